// Stand-in for the object server's cache statistics interface (GCSI), written for this project.
// The six _GCSI natives (Gci delegates to them) describe the stand-in's own processes: the stone,
// the shared page cache monitor (spcmon) and one gem per logged-in session, with counters that the
// stand-in's work moves (the hooks below are called where logins, message sends, objects handed to
// a client, objects created, commits and aborts happen). The first session of the JVM is the
// linked gem and gets this JVM's pid; the others, and the stone and spcmon, get pids above
// /proc/sys/kernel/pid_max, so that kill -9 from the monitor can never hit another program.
// The stone stops serving once bin/stopstone has written run/<stone>.stopped in the stand-in's
// folder after the stone started: it ends its sessions, refuses logins and leaves the samples.
// Removing the file lets it serve again.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Gcsi {
    private Gcsi() { }

    /** Counter slots, in Session.counts and TOTAL. */
    public static final int SENDS = 0, READ = 1, WRITTEN = 2, COMMITS = 3, ABORTS = 4, FAILED = 5;
    static final long[] TOTAL = new long[6];
    static long logins, objects, samples;
    static final long START = System.currentTimeMillis();
    static final int MAX_PROCESSES = 100;

    /** Statistic names by process type: 32-bit ones, then 64-bit ones. */
    static final String[][] N32 = {{"ProcessCount"}, {"SessionCount"}, {}, {"InTransaction"}, {}, {}};
    static final String[][] N64 = {{"ObjectCount", "ObjectsRead", "ObjectsWritten"},
        {"LoginCount", "CommitCount", "FailedCommitCount", "AbortCount"}, {"ObjectsRead", "ObjectsWritten"},
        {"CommitCount", "AbortCount", "MessageSends", "ObjectsRead", "ObjectsWritten"}, {"SampleCount"},
        {"ObjectsRead", "ObjectsWritten"}};

    private static String attached;
    /** The processes of the last sample by pid: type, name, sid, stats32, stats64 as they were then. */
    private static Map<Long, Object[]> snapshot = new HashMap<>();

    // ---------------- hooks ----------------

    /** Session's constructor: counts the login (refused while the stone is stopped); answers the session's counters. */
    public static long[] login() {
        if (stopped()) throw new StError(4065, "Stone '" + Gci.STONE + "' not found, unable to connect to it");
        logins++;
        return new long[TOTAL.length];
    }

    /** Counts one event for the session of the running process. */
    public static void count(int what) { count(Interp.session(), what); }

    public static void count(Session s, int what) {
        TOTAL[what]++;
        if (s != null && s.counts != null) s.counts[what]++;
    }

    /** Mem: a new object got its oop; written by the session that made it. */
    public static void created() {
        objects++;
        Session s = Interp.session();
        if (s != null) count(s, WRITTEN);
    }

    // ---------------- the stone's state ----------------

    /** The stand-in's folder: the parent of lib/, which holds this class's jar. */
    static File folder() {
        try {
            return new File(Gcsi.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
        } catch (Exception e) {
            return new File(System.getenv("GEMSTONE"));
        }
    }

    static File stopFile(String stone) { return new File(folder(), "run/" + stone + ".stopped"); }

    /** True once stopstone has stopped this stone; its sessions end then. */
    static synchronized boolean stopped() {
        if (stopFile(Gci.STONE).lastModified() < START) return false;
        for (Session s : new ArrayList<>(Gci.SESSIONS.values())) end(s);
        return true;
    }

    static void end(Session s) {
        for (StProcess p : new ArrayList<>(s.stopped)) p.terminate();
        Gci.SESSIONS.remove(s.id);
    }

    // ---------------- the natives ----------------

    private static int fail(Object errObj, int number, String text) {
        Report.error(errObj, number, text, Mem.OOP_NIL, null, null, null);
        return -1;
    }

    public static int _GCSIinitialize(Object errObj) {
        Mem.boot();
        return 0;
    }

    public static int _GCSIstatNames(String[][] names, Object errObj) {
        for (int t = 0; t < N32.length; t++) {
            List<String> l = new ArrayList<>(List.of(N32[t]));
            l.addAll(List.of(N64[t]));
            names[t] = l.toArray(new String[0]);
        }
        return 0;
    }

    public static synchronized int _GCSIattach(String stone, Object errObj) {
        if (attached != null) return fail(errObj, 2318, "already attached to stone " + attached);
        if (!Gci.STONE.equals(stone) || stopped()) return fail(errObj, 4065, "Stone '" + stone + "' not found, unable to attach to its cache");
        attached = stone;
        return MAX_PROCESSES;
    }

    public static synchronized int _GCSIdetach(Object errObj) {
        attached = null;
        snapshot = new HashMap<>();
        return 0;
    }

    public static synchronized int _GCSIsampleStats(long[] pids, Object errObj) {
        if (attached == null) return fail(errObj, 2318, "not attached to a stone");
        samples++;
        Map<Long, Object[]> m = new java.util.LinkedHashMap<>();
        if (!stopped()) {
            long base = pidMax();
            TreeMap<Integer, Session> sessions = new TreeMap<>(Gci.SESSIONS);
            long[] t = TOTAL;
            m.put(base + 1, proc(1, Gci.STONE, 0, new int[]{sessions.size()}, new long[]{logins, t[COMMITS], t[FAILED], t[ABORTS]}));
            int n = Math.min(sessions.size() + 2, Math.min(MAX_PROCESSES, pids.length - 1));
            m.put(base + 2, proc(0, "spcmon", 0, new int[]{n}, new long[]{objects, t[READ], t[WRITTEN]}));
            for (Session s : sessions.values()) {
                if (m.size() >= n) break;
                long[] c = s.counts;
                int inTransaction = Txn.of(s).inTxn ? 1 : 0;
                m.put(s.id == 1 ? ProcessHandle.current().pid() : base + 2 + s.id, proc(3, "gem" + s.id, s.id,
                        new int[]{inTransaction}, new long[]{c[COMMITS], c[ABORTS], c[SENDS], c[READ], c[WRITTEN]}));
            }
        }
        snapshot = m;
        int i = 0;
        for (long pid : m.keySet()) pids[++i] = pid;
        pids[0] = i;
        return i;
    }

    private static Object[] proc(int type, String name, long sid, int[] s32, long[] s64) {
        return new Object[]{type, name, sid, s32, s64};
    }

    public static synchronized int _GCSIgetStats(long pid, Object stats, Object errObj) {
        Object[] p = snapshot.get(pid);
        if (p == null) return fail(errObj, 2318, "no process with pid " + pid + " in the last sample");
        Report.set(stats, "type", p[0]);
        Report.set(stats, "name", p[1]);
        Report.set(stats, "pid", pid);
        Report.set(stats, "sid", p[2]);
        Report.set(stats, "stats32", ((int[]) p[3]).clone());
        Report.set(stats, "stats64", ((long[]) p[4]).clone());
        return 0;
    }

    static long pidMax() {
        try {
            return Long.parseLong(Files.readAllLines(Paths.get("/proc/sys/kernel/pid_max")).get(0).trim());
        } catch (Exception e) {
            return 1L << 22;
        }
    }

    // ---------------- primitives of System (kernel/35stats.st) ----------------

    public static Object currentSessions(Object self, Object[] a) {
        List<Object> ids = new ArrayList<>();
        for (int id : new TreeMap<>(Gci.SESSIONS).keySet()) ids.add((long) id);
        return StObj.array(ids);
    }

    public static Object stopSession(Object self, Object[] a) {
        Session s = a[0] instanceof Long ? Gci.SESSIONS.get(((Long) a[0]).intValue()) : null;
        if (s != null) end(s);
        return self;
    }

    public static Object stoneVersionReport(Object self, Object[] a) {
        StObj d = new StObj(Mem.cls("Dictionary"));
        String version;
        try {
            version = Files.readAllLines(new File(folder(), "version.txt").toPath()).get(1).split(" ")[0];
        } catch (Exception e) {
            throw new StError(2318, "cannot read version.txt: " + e);
        }
        String[][] entries = {{"gsVersion", version}, {"osName", System.getProperty("os.name")},
            {"nodeName", Prims.host()}, {"stoneName", Gci.STONE}};
        for (String[] e : entries) Mem.at(d, StObj.string(e[0]), StObj.string(e[1]));
        return d;
    }

    /** Sessions that take the signaled abort error (6009), and the static handlers each installed. */
    static final java.util.Set<Session> ABORT_ERROR = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    static final Map<Session, List<Object[]>> HANDLERS = new java.util.WeakHashMap<>();

    public static Object enableSignaledAbortError(Object self, Object[] a) {
        ABORT_ERROR.add(Prims.session());
        return self;
    }

    /** Exception category:number:do:, a handler of the session for that error; answers the handler's block. */
    public static Object staticHandler(Object self, Object[] a) {
        HANDLERS.computeIfAbsent(Prims.session(), k -> new ArrayList<>()).add(new Object[]{a[0], a[1], a[2]});
        return a[2];
    }

    /** The session's static handler block for an error number, or null. */
    public static Object staticHandler(Session s, int number) {
        for (Object[] h : HANDLERS.getOrDefault(s, List.of())) if (h[1] == null || ((Number) h[1]).intValue() == number) return h[2];
        return null;
    }
}
