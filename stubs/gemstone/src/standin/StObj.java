// Stand-in for the object server, written for this project: a heap object of the stand-in's
// Smalltalk. Which of the slot holders is used depends on the format of its class.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StObj {
    public StClass cls;
    /** Named instance variables. */
    public Object[] iv;
    /** Indexed pointer slots (format "indexed") or members (format "nsc"). */
    public ArrayList<Object> items;
    /** Characters of a String (format "string"). */
    public StringBuilder str;
    /** Bytes of a byte object (format "bytes"). */
    public byte[] bytes;
    /** Dictionaries (format "dict"): normalized key to Association. */
    public LinkedHashMap<Object, StObj> map;
    /** A Java value this object stands for, where its class needs one. */
    public Object extra;
    public boolean invariant;
    /** The transaction that created it (see Txn): private to that transaction while it lasts. */
    public Object txn;

    public StObj() { }

    public StObj(StClass c) {
        cls = c;
        txn = Txn.born();
        if (c == null) return;
        iv = new Object[c.instSize()];
        switch (c.format) {
            case "indexed": case "nsc": items = new ArrayList<>(); break;
            case "string": str = new StringBuilder(); break;
            case "bytes": bytes = new byte[0]; break;
            case "dict": map = new LinkedHashMap<>(); break;
            default: break;
        }
    }

    public static StObj string(String s) {
        StObj o = new StObj(Mem.cls("String"));
        o.str.append(s);
        return o;
    }

    public static StObj array(java.util.Collection<?> c) {
        StObj o = new StObj(Mem.cls("Array"));
        o.items.addAll(c);
        return o;
    }

    public static StObj array(Object... elems) {
        return array(java.util.Arrays.asList(elems));
    }

    /** Number of indexed slots (or members, characters, bytes). */
    public int basicSize() {
        if (items != null) return items.size();
        if (str != null) return str.length();
        if (bytes != null) return bytes.length;
        if (map != null) return map.size();
        return 0;
    }

    public StObj newAssoc(Object key, Object value) {
        StObj a = new StObj(Mem.cls("Association"));
        a.iv[0] = key;
        a.iv[1] = value;
        return a;
    }

    /** Dictionary key normalization: strings by content, other objects by identity or value. */
    public static Object key(Object k) {
        if (k instanceof StObj && ((StObj) k).str != null) return ((StObj) k).str.toString();
        if (k == null || k instanceof Sym || k instanceof Number || k instanceof Character
                || k instanceof Boolean || k instanceof java.time.temporal.Temporal) return k == null ? Mem.NIL_KEY : k;
        return new Ident(k);
    }

    static final class Ident {
        final Object o;
        Ident(Object o) { this.o = o; }
        @Override public boolean equals(Object x) { return x instanceof Ident && ((Ident) x).o == o; }
        @Override public int hashCode() { return System.identityHashCode(o); }
    }
}
