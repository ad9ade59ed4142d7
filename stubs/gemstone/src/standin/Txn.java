// Stand-in for the object server, written for this project: transactions, locks, signals between
// sessions and changed-object tracking.
//
// Model: the heap holds the committed state. Each session keeps, per object it wrote (or whose
// newer committed state it must not see yet), an entry whose holder carries the other version of
// the object's slots. While a GCI call of the session runs, its versions are swapped into the
// objects (enter) and swapped out again when the call ends (leave), so other sessions never see
// uncommitted writes and a session sees the committed state as of its last begin/abort/commit.
// Commit fails on a write-write conflict: an object it wrote was committed by another session
// after its view began. Objects created in the current transaction are private and not tracked.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Txn {
    /** Serializes the GCI calls of all sessions (the swapping relies on it). */
    static final Object LOCK = new Object();
    /** Number of the last commit. */
    public static long commitNo;
    private static final List<Object[]> LOG = new ArrayList<>();   // {Long commitNo, Session, IdentityHashMap written}
    private static final Map<Session, Txn> STATES = new HashMap<>();
    private static final IdentityHashMap<Object, Object[]> LOCKS = new IdentityHashMap<>();  // obj -> {Sym kind, List<Session>}
    private static Session active;
    private static int depth;

    private final Session session;
    private Object token = new Object();
    private long begin = commitNo;
    boolean inTxn = true;
    private final IdentityHashMap<StObj, Entry> entries = new IdentityHashMap<>();
    private Object conflicts;
    final ArrayDeque<Object> signals = new ArrayDeque<>();
    final IdentityHashMap<Object, Object> notifySet = new IdentityHashMap<>();
    final LinkedHashMap<Object, Object> signaled = new LinkedHashMap<>();
    private final LinkedHashMap<Long, Long> held = new LinkedHashMap<>();
    /** Tokens of the transactions that committed: their new objects belong to the committed state. */
    private static final java.util.WeakHashMap<Object, Object> COMMITTED = new java.util.WeakHashMap<>();

    private static final class Entry {
        final StObj holder;
        boolean written;
        Entry(StObj holder) { this.holder = holder; }
    }

    private Txn(Session s) { session = s; }

    static Txn of(Session s) {
        synchronized (STATES) { return STATES.computeIfAbsent(s, Txn::new); }
    }

    // ---------------- GCI call boundaries ----------------

    static void enter(Session s) {
        if (s == null) return;
        if (depth++ == 0) {
            active = s;
            for (Map.Entry<StObj, Entry> e : of(s).entries.entrySet()) swap(e.getKey(), e.getValue().holder);
        }
    }

    static void leave(Session s) {
        if (s == null || --depth > 0) return;
        Txn t = of(s);
        for (Map.Entry<StObj, Entry> e : t.entries.entrySet()) swap(e.getKey(), e.getValue().holder);
        active = null;
        if (!Gci.SESSIONS.containsKey(s.id)) {   // logged out: its writes are dropped, its locks go
            t.entries.clear();
            synchronized (STATES) { STATES.remove(s); }
            LOCKS.values().removeIf(l -> unlock(l, s));
        }
    }

    private static void swap(StObj x, StObj h) {
        Object[] iv = x.iv; x.iv = h.iv; h.iv = iv;
        ArrayList<Object> items = x.items; x.items = h.items; h.items = items;
        StringBuilder str = x.str; x.str = h.str; h.str = str;
        byte[] bytes = x.bytes; x.bytes = h.bytes; h.bytes = bytes;
        LinkedHashMap<Object, StObj> map = x.map; x.map = h.map; h.map = map;
        boolean inv = x.invariant; x.invariant = h.invariant; h.invariant = inv;
    }

    private static StObj copy(StObj x) {
        StObj h = new StObj();
        h.iv = x.iv == null ? null : x.iv.clone();
        h.items = x.items == null ? null : new ArrayList<>(x.items);
        h.str = x.str == null ? null : new StringBuilder(x.str);
        h.bytes = x.bytes == null ? null : x.bytes.clone();
        h.map = x.map == null ? null : new LinkedHashMap<>(x.map);
        h.invariant = x.invariant;
        return h;
    }

    // ---------------- hooks ----------------

    /** The transaction token of a new object: objects created in the current transaction are private. */
    static Object born() {
        Session s = active;
        return s == null ? null : of(s).token;
    }

    /** Called before an object's slots change. */
    public static void write(StObj o) {
        Session s = active;
        if (s == null || o == null) return;
        Txn t = of(s);
        if (o.txn == t.token) return;
        t.entries.computeIfAbsent(o, x -> new Entry(copy(x))).written = true;
    }

    /** A report of o went to the session's client: its state as first handed out is remembered. */
    static void filled(Session s, Object o, long oop) {
        if (s != null && o instanceof StObj && !of(s).held.containsKey(oop)) of(s).held.put(oop, print(o));
    }

    private static long print(Object o) {
        if (!(o instanceof StObj)) return 0;
        StObj x = (StObj) o;
        long h = x.invariant ? 1 : 0;
        if (x.iv != null) for (Object e : x.iv) h = 31 * h + id(e);
        if (x.items != null) for (Object e : x.items) h = 31 * h + id(e);
        if (x.str != null) h = 31 * h + x.str.toString().hashCode();
        if (x.bytes != null) h = 31 * h + java.util.Arrays.hashCode(x.bytes);
        if (x.map != null) for (StObj a : x.map.values()) h = 31 * h + id(a);
        return h;
    }

    private static long id(Object e) { return Mem.isSpecial(e) ? Mem.oopOf(e) : System.identityHashCode(e); }

    /** Oops the client holds whose objects changed since they were handed out or last listed. */
    static int changedOops(Session s, long[] buffer, int max) {
        int n = 0;
        for (java.util.Iterator<Map.Entry<Long, Long>> it = of(s).held.entrySet().iterator(); it.hasNext() && n < max; ) {
            Map.Entry<Long, Long> e = it.next();
            if (!s.exported.contains(e.getKey())) { it.remove(); continue; }
            long p = print(Mem.objAt(e.getKey()));
            if (p != e.getValue()) { e.setValue(p); buffer[n++] = e.getKey(); }
        }
        return n;
    }

    // ---------------- transactions ----------------

    private static Txn current() { return of(Interp.session()); }

    private static boolean auto(Session s) { return s.transactionMode.s.equals("autoBegin"); }

    /** Drops the session's versions: the committed state is seen again. */
    private void reset() {
        for (Map.Entry<StObj, Entry> e : entries.entrySet()) swap(e.getKey(), e.getValue().holder);
        entries.clear();
        token = new Object();
        begin = commitNo;
        inTxn = auto(session);
    }

    public static Object abort(Object self, Object[] a) {
        current().reset();
        Gcsi.count(Gcsi.ABORTS);
        return self;
    }

    public static Object beginTransaction(Object self, Object[] a) {
        Txn t = current();
        t.reset();
        t.inTxn = true;
        return self;
    }

    public static Object inTransaction(Object self, Object[] a) { return current().inTxn; }

    public static Object setMode(Object self, Object[] a) {
        Prims.setTransactionMode(self, a);
        current().reset();
        return self;
    }

    public static Object conflicts(Object self, Object[] a) {
        Txn t = current();
        if (t.conflicts == null) t.conflicts = result("success", null);
        return t.conflicts;
    }

    private static StObj result(String r, List<Object> ww) {
        StObj d = new StObj(Mem.cls("SymbolDictionary"));
        Mem.at(d, Sym.of("commitResult"), Sym.of(r));
        if (ww != null) Mem.at(d, Sym.of("Write-Write"), StObj.array(ww));
        return d;
    }

    private static boolean committedSince(Txn t, Object x) {
        for (Object[] r : LOG) if ((Long) r[0] > t.begin && r[1] != t.session && ((IdentityHashMap<?, ?>) r[2]).containsKey(x)) return true;
        return false;
    }

    /** System commitTransaction: false when another session committed an object this one wrote. */
    public static Object commit(Object self, Object[] a) {
        Txn t = current();
        if (!t.inTxn) throw new StError(2030, "the session is not in a transaction and cannot commit");
        IdentityHashMap<Object, Object> written = new IdentityHashMap<>();
        List<Object> ww = new ArrayList<>();
        for (Map.Entry<StObj, Entry> e : t.entries.entrySet()) {
            if (!e.getValue().written) continue;
            written.put(e.getKey(), e.getKey());
            if (committedSince(t, e.getKey())) ww.add(e.getKey());
        }
        if (!ww.isEmpty()) {
            t.conflicts = result("failure", ww);
            Gcsi.count(Gcsi.FAILED);
            return false;
        }
        LOG.add(new Object[]{++commitNo, t.session, written});
        Gcsi.count(Gcsi.COMMITS);
        List<Txn> others;
        synchronized (STATES) { others = new ArrayList<>(STATES.values()); }
        long oldest = commitNo;
        for (Txn u : others) {
            if (u == t) continue;
            oldest = Math.min(oldest, u.begin);
            for (Object x : written.keySet()) {
                if (!u.entries.containsKey(x)) u.entries.put((StObj) x, new Entry(copy(t.entries.get(x).holder)));
                if (u.notifySet.containsKey(x)) u.signaled.put(x, x);
            }
        }
        final long keep = oldest;
        LOG.removeIf(r -> (Long) r[0] <= keep);
        for (Map.Entry<StObj, Entry> e : t.entries.entrySet()) {
            if (!e.getValue().written) swap(e.getKey(), e.getValue().holder);
        }
        t.entries.clear();
        COMMITTED.put(t.token, t.token);
        t.token = new Object();
        t.begin = commitNo;
        t.inTxn = auto(t.session);
        t.conflicts = result("success", null);
        return true;
    }

    public static Object commitAndReleaseLocks(Object self, Object[] a) {
        Object ok = commit(self, a);
        if (Boolean.TRUE.equals(ok)) LOCKS.values().removeIf(l -> unlock(l, Interp.session()));
        return ok;
    }

    /** Object>>isCommitted: a kernel object or one created in a transaction that committed. */
    public static Object isCommitted(Object self, Object[] a) {
        return self instanceof StObj && (((StObj) self).txn == null || COMMITTED.containsKey(((StObj) self).txn));
    }

    /** Object>>isWritten: created or changed by the session in its current transaction. */
    public static Object isWritten(Object self, Object[] a) {
        Txn t = current();
        Entry e = self instanceof StObj ? t.entries.get(self) : null;
        return self instanceof StObj && (((StObj) self).txn == t.token || e != null && e.written);
    }

    // ---------------- locks ----------------

    @SuppressWarnings("unchecked")
    private static boolean unlock(Object[] l, Session s) {
        ((List<Session>) l[1]).remove(s);
        return ((List<Session>) l[1]).isEmpty();
    }

    /** Locks x for the session; false when another session's lock is in the way. */
    @SuppressWarnings("unchecked")
    private static boolean lock(Object x, Sym kind, Session s) {
        if (Mem.isSpecial(x)) throw new StError(2027, "a special object cannot be locked", x);
        Object[] l = LOCKS.get(x);
        if (l != null) {
            List<Session> holders = (List<Session>) l[1];
            boolean others = holders.size() > (holders.contains(s) ? 1 : 0);
            if (others && (kind.s.equals("read") ? !l[0].equals(kind) : true)) return false;
            if (!holders.contains(s)) holders.add(s);
            l[0] = kind;
        } else {
            LOCKS.put(x, new Object[]{kind, new ArrayList<>(List.of(s))});
        }
        return true;
    }

    private static Sym kind(Object[] a) { return (Sym) a[1]; }

    /** System readLock: / writeLock: / exclusiveLock: (the kind is the primitive's last argument). */
    public static Object lockOne(Object self, Object[] a) {
        Session s = Interp.session();
        if (!lock(a[0], kind(a), s)) throw new StError(2075, "the lock on " + Prims.describe(a[0]) + " was denied", a[0]);
        if (committedSince(of(s), a[0])) throw new StError(2074, "the locked object was changed by another session", a[0]);
        return self;
    }

    /** System readLockAll: / writeLockAll: / exclusiveLockAll: on a collection's elements. */
    public static Object lockAll(Object self, Object[] a) {
        Session s = Interp.session();
        List<Object> denied = new ArrayList<>(), dirty = new ArrayList<>();
        for (Object x : Coll.items(a[0])) {
            if (!lock(x, kind(a), s)) denied.add(x);
            else if (committedSince(of(s), x)) dirty.add(x);
        }
        if (!denied.isEmpty() || !dirty.isEmpty()) {
            throw new StError(2073, "not every lock was granted", StObj.array(denied), StObj.array(dirty));
        }
        return self;
    }

    public static Object removeLock(Object self, Object[] a) {
        Object[] l = LOCKS.get(a[0]);
        if (l != null && unlock(l, Interp.session())) LOCKS.remove(a[0]);
        return self;
    }

    public static Object removeLockAll(Object self, Object[] a) {
        for (Object x : Coll.items(a[0])) removeLock(self, new Object[]{x});
        return self;
    }

    // ---------------- signals and notification ----------------

    public static Object sendSignal(Object self, Object[] a) {
        Session to = Gci.SESSIONS.get(Prims.intArg(a[1]));
        if (to == null) throw new StError(2318, "no session with id " + a[1], a[1]);
        of(to).signals.add(StObj.array((long) Interp.session().id, a[0], StObj.string(Prims.text(a[2]))));
        return self;
    }

    public static Object nextSignal(Object self, Object[] a) { return current().signals.poll(); }

    /** GbjGciInterface chkG2G:chkObjChg:, the poller's question: the signals and the changed notify-set objects. */
    public static Object poll(Object self, Object[] a) {
        Txn t = current();
        List<Object> sig = new ArrayList<>(), chg = new ArrayList<>();
        if (Boolean.TRUE.equals(a[0])) { sig.addAll(t.signals); t.signals.clear(); }
        if (Boolean.TRUE.equals(a[1])) { chg.addAll(t.signaled.keySet()); t.signaled.clear(); }
        return StObj.array(StObj.array(sig), StObj.array(chg));
    }

    public static Object notify(Object self, Object[] a) {
        if (Boolean.TRUE.equals(a[1])) current().notifySet.put(a[0], a[0]); else current().notifySet.remove(a[0]);
        return a[0];
    }

    public static Object signaledObjects(Object self, Object[] a) {
        Txn t = current();
        StObj r = StObj.array(new ArrayList<>(t.signaled.keySet()));
        t.signaled.clear();
        return r;
    }

    // ---------------- client forwarders ----------------

    /** A message a client forwarder does not understand goes to its Java object: error 2336. */
    public static Object forward(Object self, Object[] a) {
        StObj exc = new StObj(Mem.cls("ClientForwarderSend"));
        exc.iv[0] = StObj.string("a message to a client forwarder: #" + a[0]);
        exc.iv[1] = 2336L;
        exc.iv[2] = StObj.array(self, ((StObj) self).iv[0], a[0], a[1]);
        return Interp.signal(exc);
    }
}
