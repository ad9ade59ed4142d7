// Stand-in for the object server, written for this project: a class or metaclass. Methods keep
// their source text and category, so browsers, senders and implementors can work on them.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StClass extends StObj {
    public Sym name;
    public StClass superclass;
    /** For a metaclass: the class it describes. */
    public StClass thisClass;
    public boolean isMeta;
    /** Instance variables this class adds to its superclass's. */
    public List<String> instVarNames = new ArrayList<>();
    /** "pointer", "indexed", "nsc", "string", "bytes", "dict" or "special" (no instances). */
    public String format = "pointer";
    public final LinkedHashMap<Sym, Method> methods = new LinkedHashMap<>();
    /** Class variables: name to Association (shared by the class and its metaclass). */
    public LinkedHashMap<Object, StObj> classVars = new LinkedHashMap<>();
    public String category;
    public String comment;
    public List<Object> pools = new ArrayList<>();

    public int instSize() {
        return instVarNames.size() + (superclass == null ? 0 : superclass.instSize());
    }

    public List<String> allInstVarNames() {
        List<String> l = superclass == null ? new ArrayList<>() : superclass.allInstVarNames();
        l.addAll(instVarNames);
        return l;
    }

    public Method lookup(Sym sel) {
        for (StClass c = this; c != null; c = c.superclass) {
            Method m = c.methods.get(sel);
            if (m != null) return m;
        }
        return null;
    }

    public boolean inheritsFrom(StClass other) {
        for (StClass c = this; c != null; c = c.superclass) if (c == other) return true;
        return false;
    }

    /** The class itself for a class, the described class for a metaclass. */
    public StClass theNonMeta() { return isMeta ? thisClass : this; }

    public String nameString() { return isMeta ? thisClass.name.s + " class" : name.s; }

    @Override public String toString() { return nameString(); }
}
