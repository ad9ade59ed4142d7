// Stand-in for the object server, written for this project: primitives of the collections
// (indexed pointer objects, byte objects, unordered collections and dictionaries).
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Coll {
    private Coll() { }

    static StObj obj(Object s) {
        if (s instanceof StObj) return (StObj) s;
        throw new StError(2012, Prims.describe(s) + " is not indexable", s);
    }

    static void checkWrite(StObj o) {
        if (o.invariant) throw new StError(2031, "attempt to change an invariant object", o);
        Txn.write(o);
    }

    public static Object size(Object s, Object[] a) {
        if (Prims.isText(s)) return (long) Prims.text(s).length();
        return s instanceof StObj ? (long) ((StObj) s).basicSize() : 0L;
    }

    public static Object at(Object s, Object[] a) {
        StObj o = obj(s);
        if (o.str != null) return Str.at(s, a);
        if (o.bytes != null) return (long) (o.bytes[Str.index(s, a[0], o.bytes.length)] & 0xFF);
        if (o.items == null || o.cls.format.equals("nsc")) throw new StError(2012, Prims.describe(s) + " is not indexable", s);
        return o.items.get(Str.index(s, a[0], o.items.size()));
    }

    public static Object atPut(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        if (o.str != null) return Str.atPut(s, a);
        if (o.bytes != null) {
            if (!(a[1] instanceof Long) || (Long) a[1] < 0 || (Long) a[1] > 255) throw Prims.argError(a[1]);
            o.bytes[Str.index(s, a[0], o.bytes.length)] = (byte) (long) (Long) a[1];
            return a[1];
        }
        if (o.items == null || o.cls.format.equals("nsc")) throw new StError(2012, Prims.describe(s) + " is not indexable", s);
        if (a[0] instanceof Long && (Long) a[0] == o.items.size() + 1 && !o.cls.inheritsFrom(Mem.cls("OrderedCollection"))) o.items.add(a[1]);
        else o.items.set(Str.index(s, a[0], o.items.size()), a[1]);
        return a[1];
    }

    public static Object setSize(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        int n = Prims.intArg(a[0]);
        if (o.items != null) { while (o.items.size() > n) o.items.remove(o.items.size() - 1); while (o.items.size() < n) o.items.add(null); }
        else if (o.str != null) { if (o.str.length() > n) o.str.setLength(n); while (o.str.length() < n) o.str.append(' '); }
        else if (o.bytes != null) o.bytes = java.util.Arrays.copyOf(o.bytes, n);
        return s;
    }

    static List<Object> items(Object s) {
        StObj o = obj(s);
        if (o.items != null) return o.items;
        if (o.map != null) { List<Object> l = new ArrayList<>(); for (StObj as : o.map.values()) l.add(as.iv[1]); return l; }
        if (o.str != null) { List<Object> l = new ArrayList<>(); for (char c : o.str.toString().toCharArray()) l.add(c); return l; }
        if (o.bytes != null) { List<Object> l = new ArrayList<>(); for (byte b : o.bytes) l.add((long) (b & 0xFF)); return l; }
        throw new StError(2012, Prims.describe(s) + " is not a collection", s);
    }

    /** Collection>>do: over a snapshot of the elements. */
    public static Object doAll(Object s, Object[] a) {
        Block b = Prims.block(a[0]);
        for (Object e : new ArrayList<>(s instanceof Sym ? items(StObj.string(((Sym) s).s)) : items(s))) Interp.callBlock(b, e);
        return s;
    }

    public static Object add(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        if (o.str != null) return Str.add(s, a);
        if (o.items == null) throw new StError(2007, "#add: should not be implemented in " + o.cls, s);
        if (o.cls.format.equals("nsc")) {
            String k = o.cls.name.s;
            boolean identity = k.startsWith("Identity");
            boolean set = !o.cls.inheritsFrom(Mem.cls("Bag")) && !o.cls.inheritsFrom(Mem.cls("IdentityBag"));
            if (set) for (Object x : o.items) if (identity ? (Boolean) Prims.identical(x, new Object[]{a[0]}) : Prims.equal(x, a[0])) return a[0];
            if (a[0] == null && set) return null;
        } else if (!o.cls.inheritsFrom(Mem.cls("OrderedCollection"))) {
            throw new StError(2007, "#add: should not be implemented in " + o.cls, s);
        }
        o.items.add(a[0]);
        return a[0];
    }

    public static Object addFirst(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        o.items.add(0, a[0]);
        return a[0];
    }

    public static Object removeIndex(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        return o.items.remove(Str.index(s, a[0], o.items.size()));
    }

    public static Object insertAt(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        int i = Prims.intArg(a[1]);
        if (i < 1 || i > o.items.size() + 1) throw new StError(2003, "index " + i + " is out of range", s, a[1]);
        o.items.add(i - 1, a[0]);
        return a[0];
    }

    /** Removes the first element equal (or identical, when the argument is true) to a[0]; answers its index or 0. */
    public static Object removeOne(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        boolean identity = a.length > 1 && Boolean.TRUE.equals(a[1]);
        for (int i = 0; i < o.items.size(); i++) {
            Object x = o.items.get(i);
            if (identity ? (Boolean) Prims.identical(x, new Object[]{a[0]}) : Prims.equal(x, a[0])) { o.items.remove(i); return (long) i + 1; }
        }
        return 0L;
    }

    // ---------------- dictionaries ----------------

    static StObj dict(Object s) {
        StObj o = obj(s);
        if (o.map == null) throw new StError(2094, "a dictionary was expected", s);
        return o;
    }

    public static Object dictAtPut(Object s, Object[] a) {
        StObj d = dict(s);
        checkWrite(d);
        Mem.at(d, a[0], a[1]);
        return a[1];
    }

    public static Object associationAt(Object s, Object[] a) { return dict(s).map.get(StObj.key(a[0])); }

    public static Object removeKey(Object s, Object[] a) {
        StObj d = dict(s);
        checkWrite(d);
        StObj as = d.map.remove(StObj.key(a[0]));
        // An absent key makes this stub answer the receiver, unlike GemStone, where removeKey:
        // reports an error when no entry has that key.
        return as == null ? s : as.iv[1];
    }

    public static Object keys(Object s, Object[] a) {
        StObj set = new StObj(Mem.cls("Set"));
        for (StObj as : dict(s).map.values()) set.items.add(as.iv[0]);
        return set;
    }

    public static Object associations(Object s, Object[] a) { return StObj.array(new ArrayList<Object>(dict(s).map.values())); }

    public static Object includesKey(Object s, Object[] a) { return dict(s).map.containsKey(StObj.key(a[0])); }

    // ---------------- sorting ----------------

    /** Sorts the receiver's elements in place with a two-argument block (or ascending when nil). */
    public static Object sortWith(Object s, Object[] a) {
        StObj o = obj(s);
        checkWrite(o);
        Block b = a[0] == null ? null : Prims.block(a[0]);
        Object[] v = o.items.toArray();
        mergeSort(v, new Object[v.length], 0, v.length, b);
        o.items.clear();
        o.items.addAll(java.util.Arrays.asList(v));
        return s;
    }

    private static void mergeSort(Object[] v, Object[] tmp, int from, int to, Block b) {
        if (to - from < 2) return;
        int mid = (from + to) / 2;
        mergeSort(v, tmp, from, mid, b);
        mergeSort(v, tmp, mid, to, b);
        int i = from, j = mid, k = from;
        while (i < mid && j < to) {
            Object le = b == null ? Interp.send(v[i], "<=", v[j]) : Interp.callBlock(b, v[i], v[j]);
            tmp[k++] = Boolean.TRUE.equals(le) ? v[i++] : v[j++];
        }
        while (i < mid) tmp[k++] = v[i++];
        while (j < to) tmp[k++] = v[j++];
        System.arraycopy(tmp, from, v, from, to - from);
    }
}
