// Stand-in for the object server, written for this project: a Symbol (unique, invariant).
package standin;

import java.util.concurrent.ConcurrentHashMap;

public final class Sym {
    private static final ConcurrentHashMap<String, Sym> TABLE = new ConcurrentHashMap<>();
    public final String s;

    private Sym(String s) { this.s = s; }

    public static Sym of(String s) { return TABLE.computeIfAbsent(s, Sym::new); }

    /** Number of arguments a message with this selector takes. */
    public int numArgs() {
        if (s.isEmpty()) return 0;
        char c = s.charAt(0);
        if (!Character.isLetter(c) && c != '_') return 1;
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == ':') n++;
        return n;
    }

    @Override public String toString() { return s; }
}
