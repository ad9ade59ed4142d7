/*
 * Tracks per-process cache statistics for one attached stone through the native GCSI calls. attach
 * must run first: it loads the stat name tables once, records the stone, and sizes the pid arrays
 * and the per-pid object map. sample then takes a snapshot of the current process ids and reports
 * which are new, still running or gone since the previous sample. fetch and update are allowed
 * only after a sample; they fill one instance per pid from the native layer and rebuild the
 * name-to-value map that get reads. All of this state is static, so only one stone can be attached
 * at a time, and detach clears it.
 */
package com.obbenix.gbjstats;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbjgci.GbjGciCacheStats;
import com.obbenix.gbjgci.GbjGciInterface;
import com.obbenix.gbjgci.GbjGciPreferences;
import com.obbenix.gbjgci.GbjGciSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

//=========================================================================
//=========================================================================
public class GbjCacheStats extends GbjGciCacheStats {

    /**
     * Initial capacity of each instance's statMap; the map still grows if a type has more stats
     * than this.
     */
    private static final int MaxStatSize = 350;
    private static Logger log;

    /**
     * Stat names per cache type, with the row index being the type number; filled by the first
     * attach and kept across detach.
     */
    private static String[][] statNames;

    // Cache types, indexed by the native type number
    public static enum CacheType {
        SPCMON   ("Spcmon"),
        STONE    ("Stone"),
        PGSVR    ("Pgsvr"),
        GEM      ("Gem"),
        STATMON  ("Statmon"),
        APP      ("App");

        /**
         * Hard-coded count of the constants, kept in step with the constant list and with the
         * switch in cacheType.
         */
        protected static int length() {
            return 6;
        }

        private CacheType(String name) {
            this.typeName = name;
        }

        protected String typeName() {
            return this.typeName;
        }

        private String typeName;
    }

    /**
     * Maps a native type number back to its constant in declaration order, so cacheType(3) is GEM;
     * any number outside 0 to 5 throws IllegalArgumentException. This switch and the ordinal-based
     * lookups in the plugin generator both rely on the constants staying in this order.
     */
    protected static CacheType cacheType(int ndx) {
        switch (ndx) {
        case  0: return CacheType.SPCMON;
        case  1: return CacheType.STONE;
        case  2: return CacheType.PGSVR;
        case  3: return CacheType.GEM;
        case  4: return CacheType.STATMON;
        case  5: return CacheType.APP;
        default: throw new IllegalArgumentException();
        }
    }

    /**
     * Set by the first attach and never cleared, so an attach after detach skips GCSIinitialize
     * and reuses statNames.
     */
    private static Boolean initialized = false;

    private static String stoneName;
    private static int maxProcessCount;
    private static Boolean sampleTaken = false;
    private static long timeStamp;
    /**
     * The pid arrays share one layout: slot 0 holds the count n and slots 1 to n hold ids, which
     * is why each is sized maxProcessCount + 1. current and prior hold the last two samples; new,
     * old and dead are rebuilt by every sample.
     */
    private static long[] currentProcIds;
    private static long[] priorProcIds;
    private static long[] newProcIds;
    private static long[] oldProcIds;
    private static long[] deadProcIds;

    /**
     * One stats object per pid, created by fetch, replaced with an empty map by each attach and
     * dropped by detach.
     */
    private static Map<Long,GbjCacheStats> cacheMap = null;

    /**
     * Stat name to value for this pid, allocated on the first update and overwritten in place by
     * later ones.
     */
    Map<String,Long> statMap = null;

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public GbjCacheStats(long p) {

        // The logger is named after GbjGciSession, and the level from preferences is also set on
        // every root handler, so each new instance changes how much all loggers routed through
        // those handlers print.
        log = Logger.getLogger(GbjGciSession.class.getName());

        Level logLevel = GbjGciPreferences.logLevel("GbjCacheStats");
        log.setLevel(logLevel);

        Handler[] handlers = Logger.getLogger("").getHandlers();
        for (int i = 0; i < handlers.length; i++) {
             handlers[i].setLevel(logLevel);
        }

        pid = p;
    }

	/**
	 * Resolves the inherited type number through cacheType, so a type outside 0 to 5 throws
	 * IllegalArgumentException.
	 */
	public String cacheTypeString() {
		return cacheType(type).typeName();
	}

    //---------------------------------------------------------------------
    // Static methods to attach to a stone.
    //---------------------------------------------------------------------
    public static int attach(String stnName) {

        // Native initialisation and the name table load happen at most once per JVM run, however
        // many times attach is called.
        if (!initialized) {
            GbjGciInterface.GCSIinitialize();
            statNames = GbjGciInterface.GCSIstatNames();
            initialized = true;
        }

        // A second attach is refused until detach clears stoneName; because this check comes after
        // initialisation, a refused call has still initialised.
        if (stoneName != null)
            throw new GbjException("Already attached");

        // The native attach returns the process capacity that sizes the map and the pid arrays
        // below.
        maxProcessCount = GbjGciInterface.GCSIattach(stnName);

        stoneName = stnName;
        cacheMap = new HashMap<Long,GbjCacheStats>(maxProcessCount);

        currentProcIds = new long[maxProcessCount + 1];
        priorProcIds   = new long[maxProcessCount + 1];

        newProcIds     = new long[maxProcessCount + 1];
        oldProcIds     = new long[maxProcessCount + 1];
        deadProcIds    = new long[maxProcessCount + 1];

        return maxProcessCount;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public static void detach() {
        // Detaching when not attached does nothing; otherwise, resetting sampleTaken forces a
        // fresh sample before the next fetch or update.
        if (stoneName != null) {
                GbjGciInterface.GCSIdetach();

            stoneName = null;
            cacheMap = null;

            currentProcIds = null;
            priorProcIds   = null;

            newProcIds = null;
            oldProcIds = null;
            deadProcIds = null;

            sampleTaken = false;
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static int lengthPids(long[] pids) {
        return (int)pids[0];
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void initializePids(long[] pids) {
        // Empties the array by zeroing its count; stale ids past the count stay in place and are
        // ignored.
        pids[0] = 0;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void initializePids(long[] pids, long[] from) {
        // Copies the count and slots 1 to n, so the source count must fit the target; both arrays
        // used here are maxProcessCount + 1 long.
        int length = (int)from[0];

        for (int i = 0; i <= length; i++) {
            pids[i] = from[i];
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static int indexOfPid(long[] pids, long pid) {
        // Scans slots 1 to n and returns the slot of the first match, or 0 when the id is absent;
        // 0 can mean not found because slot 0 always holds the count.
        int length = (int)pids[0];

        for (int i = 1; i <= length; i++) {
            if (pids[i] == pid) return i;
        }

        return 0;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static boolean containsPid(long[] pids, long pid) {
        return indexOfPid(pids, pid) != 0;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void addPid(long[] pids, long pid) {
        // Appends only absent ids, so result arrays never hold duplicates; the count is bumped
        // first and then used as the slot index.
        if (!containsPid(pids, pid)) {
            pids[0]++;
            pids[(int)pids[0]] = pid;
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void diffPids(long[] pids, long[] excluded, long[] result) {
        // Appends to result every id of pids that is not in excluded, keeping the order of pids;
        // result is not reset here.
        int length = (int)pids[0];

        for (int i = 1; i <= length; i++) {
            if (!containsPid(excluded, pids[i])) addPid(result, pids[i]);
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void cleanPids(long[] pids) {
        // Compacts the array in place and drops negative ids, with offset counting the entries
        // removed so far so that each kept id shifts left by that many. For count 4 with ids 7,
        // -1, 9, -1, the ids become 7, 9 and the count becomes 2.
        int originalLength = (int)pids[0];
        int offset = 0;
        int length = originalLength;

        for (int i = 1; i <= originalLength; i++) {
            if (pids[i] < 0) {
                offset++;
                length--;
            } else {
                pids[i-offset] = pids[i];
            }
        }
        pids[0] = length;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void returnPids(long[] pids, List<Long> results) {
        // Replaces the caller's list contents with the ids in slot order.
        results.clear();
        int length = (int)pids[0];

        if (length > 0) {
                for (int i = 1; i <= length; i++) {
                results.add(pids[i]);
            }
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private static void printPids(String title, long[] pids,
                                  List<Long> lpids) {
        // Writes the array's ids, a slash, then the list's ids on one line of standard output.
        System.out.print(title);
        int length = (int)pids[0];
        for (int i = 1; i <= length; i++) {
            System.out.print(" " + pids[i]);
        }
        System.out.print(" / ");

        for (long pid : lpids) {
            System.out.print(" " + pid);
        }
        System.out.println("");
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    // Public static methods.
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public static void sample(List<Long> newPids,
                              List<Long> oldPids,
                              List<Long> deadPids) {

        // Everything below needs the arrays that attach allocates.
        if (stoneName == null)
            throw new GbjException("GbjCacheStats not attached");

        timeStamp = System.currentTimeMillis();

        initializePids(newProcIds);
        initializePids(oldProcIds);
        initializePids(deadProcIds);

        // The previous sample is saved as prior before the native call overwrites currentProcIds
        // in the same count-first layout.
        initializePids(priorProcIds, currentProcIds);
        GbjGciInterface.GCSIsampleStats(currentProcIds);
        // Negative entries from the native sample are removed before any comparison.
        cleanPids(currentProcIds);
        // New ids are those absent last time; old ids are current minus new, that is, those seen
        // in both samples; dead ids were in the prior sample but not now. With prior 1, 2, 3 and
        // current 2, 3, 4 this gives new 4, old 2 and 3, and dead 1. On the first sample after
        // attach, prior has count 0, so every id is new.
        diffPids(currentProcIds, priorProcIds, newProcIds);
        diffPids(currentProcIds, newProcIds,   oldProcIds);
        diffPids(priorProcIds,   currentProcIds, deadProcIds);

        returnPids(newProcIds,  newPids);
        returnPids(oldProcIds,  oldPids);
        returnPids(deadProcIds, deadPids);

        // Only from here on may fetch and update run.
        sampleTaken  = true;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void update() {

        if (stoneName == null)
            throw new GbjException("GbjCacheStats not attached");

        if (!sampleTaken)
            throw new GbjException("GbjCacheStats sample not taken");

        // Only the instance that cacheMap holds for this pid may refresh, so an object from an
        // earlier attach, or one built directly with the constructor, is rejected.
        if (this != cacheMap.get(pid))
            throw new GbjException("update: supplied stats not in cacheMap");

        // The native call fills this object from the native layer; setup then turns its type and
        // its stats32 and stats64 arrays into map entries.
        GbjGciInterface.GCSIgetStats(pid, this);
        setup();
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public static GbjCacheStats fetch(long pid) {

        if (stoneName == null)
            throw new GbjException("GbjCacheStats not attached");

        if (!sampleTaken)
            throw new GbjException("GbjCacheStats sample not taken");

        // Reuses the existing object for the pid, so repeated fetches return the same instance and
        // any wrapper holding it sees the refreshed values.
        GbjCacheStats stats = cacheMap.get(pid);
        if (stats == null) {
            stats = new GbjCacheStats(pid);
            cacheMap.put(pid, stats);
        }

        stats.update();

        return stats;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public String[] statNames() {
        return statNames[type];
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private void setup() {
        if (statMap == null) {
            statMap = new HashMap<String,Long>(MaxStatSize);
        }

        // The row is consumed with one running index: the stats32 values first, cast to long, then
        // the stats64 values, so it must hold at least stats32.length plus stats64.length names.
        // With 3 and 2 entries, names 0 to 2 get the stats32 values and names 3 and 4 get the
        // stats64 values.
        String[] names = statNames[type];

        int i = 0;

        for (int j = 0; j < stats32.length; j++) statMap.put(names[i++], (long) stats32[j]);
        for (int j = 0; j < stats64.length; j++) statMap.put(names[i++], stats64[j]);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public long get(String name) throws IllegalArgumentException {
        // Unknown names throw IllegalArgumentException, which GbjJmxCacheStats converts to
        // AttributeNotFoundException. Values come from the last update, not from a fresh native
        // read.
        if (!statMap.containsKey(name))
            throw new IllegalArgumentException(name);
        return statMap.get(name);
    }
}
