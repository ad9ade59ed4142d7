// Stand-in for the object server, written for this project: primitives of String, Symbol and
// Character, and the print strings of the kernel's value objects.
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Str {
    private Str() { }

    /** The print string of a number, character, symbol, string or date/time value. */
    public static String print(Object o) {
        if (o instanceof Long || o instanceof BigInteger) return o.toString();
        if (o instanceof Double) {
            double d = (Double) o;
            if (Double.isNaN(d)) return "NaN";
            if (Double.isInfinite(d)) return d > 0 ? "PlusInfinity" : "MinusInfinity";
            return Double.toString(d).replace('E', 'e');
        }
        if (o instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) o;
            return d.toPlainString() + "s" + d.scale();
        }
        if (o instanceof Frac) return o.toString();
        if (o instanceof DecFloat) return ((DecFloat) o).v.toString().replace('E', 'f') + (((DecFloat) o).v.toString().contains("E") ? "" : "f0");
        if (o instanceof Character) return "$" + o;
        if (o instanceof Sym) return "#" + o;
        if (o instanceof StObj && ((StObj) o).str != null) return "'" + ((StObj) o).str.toString().replace("'", "''") + "'";
        return String.valueOf(o);
    }

    static StObj self(Object s) {
        if (s instanceof StObj && ((StObj) s).str != null) return (StObj) s;
        throw new StError(2094, "a String was expected", s);
    }

    static int index(Object s, Object i, int size) {
        if (!(i instanceof Long)) throw Prims.argError(i);
        long n = (Long) i;
        if (n < 1 || n > size) throw new StError(2003, "index " + n + " is out of range", s, i);
        return (int) n - 1;
    }

    public static Object size(Object s, Object[] a) { return (long) Prims.text(s).length(); }

    public static Object at(Object s, Object[] a) {
        String t = Prims.text(s);
        return t.charAt(index(s, a[0], t.length()));
    }

    public static Object atPut(Object s, Object[] a) {
        StObj o = self(s);
        if (o.invariant) throw new StError(2031, "attempt to change an invariant object", s);
        if (!(a[1] instanceof Character)) throw Prims.argError(a[1]);
        Txn.write(o);
        if (a[0] instanceof Long && (Long) a[0] == o.str.length() + 1) o.str.append((char) a[1]);
        else o.str.setCharAt(index(s, a[0], o.str.length()), (Character) a[1]);
        return a[1];
    }

    public static Object add(Object s, Object[] a) {
        StObj o = self(s);
        Txn.write(o);
        if (a[0] instanceof Character) o.str.append((char) a[0]); else o.str.append(Prims.text(a[0]));
        return a[0];
    }

    public static Object concat(Object s, Object[] a) {
        Object x = a[0];
        String t = Prims.isText(x) ? Prims.text(x) : x instanceof Character ? x.toString() : null;
        if (t == null) throw Prims.argError(x);
        return StObj.string(Prims.text(s) + t);
    }

    public static Object eq(Object s, Object[] a) {
        if (s instanceof Sym) return s == a[0];
        return Prims.isText(a[0]) && !(a[0] instanceof Sym) && Prims.text(s).equals(Prims.text(a[0]));
    }

    public static Object equalsNoCase(Object s, Object[] a) { return Prims.isText(a[0]) && Prims.text(s).equalsIgnoreCase(Prims.text(a[0])); }

    public static Object compare(Object s, Object[] a) {
        if (!Prims.isText(a[0])) throw Prims.argError(a[0]);
        return (long) Integer.signum(Prims.text(s).compareTo(Prims.text(a[0])));
    }

    public static Object hash(Object s, Object[] a) { return (long) Prims.text(s).hashCode(); }
    public static Object asSymbol(Object s, Object[] a) { return Sym.of(Prims.text(s)); }
    public static Object asString(Object s, Object[] a) { return s instanceof Sym ? StObj.string(((Sym) s).s) : s; }
    public static Object copy(Object s, Object[] a) { return s instanceof Sym ? s : StObj.string(Prims.text(s)); }
    public static Object asUppercase(Object s, Object[] a) { return like(s, Prims.text(s).toUpperCase()); }
    public static Object asLowercase(Object s, Object[] a) { return like(s, Prims.text(s).toLowerCase()); }
    public static Object reverse(Object s, Object[] a) { return like(s, new StringBuilder(Prims.text(s)).reverse().toString()); }
    public static Object trimSeparators(Object s, Object[] a) { return StObj.string(Prims.text(s).trim()); }
    public static Object printString(Object s, Object[] a) { return StObj.string(print(s)); }

    static Object like(Object s, String t) { return s instanceof Sym ? Sym.of(t) : StObj.string(t); }

    public static Object copyFromTo(Object s, Object[] a) {
        String t = Prims.text(s);
        int from = Prims.intArg(a[0]), to = Prims.intArg(a[1]);
        if (to < from) return StObj.string("");
        index(s, a[0], t.length());
        index(s, a[1], t.length());
        return StObj.string(t.substring(from - 1, to));
    }

    public static Object indexOf(Object s, Object[] a) {
        if (!(a[0] instanceof Character)) return 0L;
        return (long) Prims.text(s).indexOf((Character) a[0]) + 1;
    }

    public static Object findString(Object s, Object[] a) {
        int start = a.length > 1 ? Prims.intArg(a[1]) : 1;
        return (long) Prims.text(s).indexOf(Prims.text(a[0]), start - 1) + 1;
    }

    public static Object includesString(Object s, Object[] a) { return Prims.text(s).contains(Prims.text(a[0])); }

    public static Object replaceAll(Object s, Object[] a) { return StObj.string(Prims.text(s).replace(Prims.text(a[0]), Prims.text(a[1]))); }

    public static Object substrings(Object s, Object[] a) {
        String sep = a.length > 0 ? (a[0] instanceof Character ? a[0].toString() : Prims.text(a[0])) : " \t\r\n";
        java.util.List<Object> l = new java.util.ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (char c : Prims.text(s).toCharArray()) {
            if (sep.indexOf(c) >= 0) { if (b.length() > 0) l.add(StObj.string(b.toString())); b.setLength(0); }
            else b.append(c);
        }
        if (b.length() > 0) l.add(StObj.string(b.toString()));
        return StObj.array(l);
    }

    public static Object asNumber(Object s, Object[] a) {
        String t = Prims.text(s).trim();
        try {
            Node.MethodNode m = Parser.compile(t, null, false, null, false);
            if (m.stmts.length == 1 && m.stmts[0] instanceof Node.Lit && Num.isNum(((Node.Lit) m.stmts[0]).value)) return ((Node.Lit) m.stmts[0]).value;
        } catch (StError e) {
            // not a number
        }
        return null;
    }

    public static Object asByteArray(Object s, Object[] a) {
        StObj b = new StObj(Mem.cls("ByteArray"));
        b.bytes = Prims.bytesOf(s).clone();
        return b;
    }

    public static Object numArgs(Object s, Object[] a) { return (long) Sym.of(Prims.text(s)).numArgs(); }

    // ---------------- Character ----------------

    static char ch(Object s) {
        if (s instanceof Character) return (Character) s;
        throw new StError(2094, "a Character was expected", s);
    }

    public static Object charValue(Object s, Object[] a) { return (long) ch(s); }
    /**
     * The cast to char keeps only the low 16 bits and raises no error, so a value above 65535
     * wraps (65601 gives $A, value 65) in this stub, whereas the server's Character accepts code
     * points up to 16r10FFFF.
     */
    public static Object charFromValue(Object s, Object[] a) { return (char) Prims.intArg(a[0]); }
    public static Object charLt(Object s, Object[] a) { return ch(s) < ch(a[0]); }
    public static Object charGt(Object s, Object[] a) { return ch(s) > ch(a[0]); }
    public static Object isLetter(Object s, Object[] a) { return Character.isLetter(ch(s)); }
    public static Object isDigit(Object s, Object[] a) { return Character.isDigit(ch(s)); }
    public static Object isSeparator(Object s, Object[] a) { return Character.isWhitespace(ch(s)); }
    public static Object isVowel(Object s, Object[] a) { return "aeiouAEIOU".indexOf(ch(s)) >= 0; }
    public static Object isUppercase(Object s, Object[] a) { return Character.isUpperCase(ch(s)); }
    public static Object charUpper(Object s, Object[] a) { return Character.toUpperCase(ch(s)); }
    public static Object charLower(Object s, Object[] a) { return Character.toLowerCase(ch(s)); }
    public static Object charAsString(Object s, Object[] a) { return StObj.string(String.valueOf(ch(s))); }
    public static Object digitValue(Object s, Object[] a) { return (long) Character.digit(ch(s), 36); }

    // ---------------- dates and times ----------------

    public static Object today(Object s, Object[] a) { return java.time.LocalDate.now(); }

    public static Object now(Object s, Object[] a) {
        if (s == Mem.cls("Time")) return java.time.LocalTime.now().withNano(java.time.LocalTime.now().getNano() / 1000 * 1000);
        return java.time.OffsetDateTime.now().withNano(0);
    }

    /** Magnitude>>< and = for the Java-valued magnitudes (dates and times). */
    @SuppressWarnings("unchecked")
    public static Object lessThan(Object s, Object[] a) {
        if (!(s instanceof Comparable) || a[0] == null || s.getClass() != a[0].getClass()) throw Prims.argError(a[0]);
        return ((Comparable<Object>) s).compareTo(a[0]) < 0;
    }

    public static Object valueEquals(Object s, Object[] a) { return s.equals(a[0]); }

    public static Object valueHash(Object s, Object[] a) { return (long) s.hashCode(); }
}
