/*
 * Loads the GemStone native link library when the class is first used, then exposes static
 * wrappers around its native entry points for login, code execution, object slot transfer, oop
 * release and shared cache statistics. Class loading reads the GEMSTONE variable or the
 * gemstone.version property to find the library and its version, and fails if neither gives a
 * version. initialize must run first: it sets the cache size, the class used for result objects
 * and the first error object. The wrappers hand the shared nextErrObj to native code and replace
 * it when a negative status is returned. The filled one is thrown, either raw or wrapped in a
 * GbjException tied to the session.
 */
package com.obbenix.gbjgci;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjSession;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * GbjGciInterface provides static methods for getting to session methods.
 * <p>
 * All exceptions are runtime exceptions and none are declared.
 */

public class GbjGciInterface {


    // ----- members -----

    public static int format = 642;    // default 64-bit

    // ------------------------------------

    public static final String GBJGCI_VERSION = "3.2.0";

    protected  static final int OK = 0;
    protected  static final int ERROR = -1;
    protected  static final int JNI_ALLOCATION_ERROR = -2;
    
    /**
     * Set from preloadSize by initialize; it holds the same byte count that is passed to the
     * native side as the cache size.
     */
    private    static int CacheSizeBytes = 0;
    /**
     * Number of 8-byte oops that fit in the preload cache; getObjs and getNamedObjs compare slot
     * ranges against it to choose between reading the cached oops and asking the native side.
     */
    private    static int CacheSizeOops = 0;
    /**
     * Recorded by initialize from its maxSessions argument.
     */
    private    static int MaxSessions = 0;

    /**
     * Set only by initialize, which accepts nothing but true, and passed to _initialize as 1 or 0.
     */
    private    static boolean isLinked = false;

    /**
     * Class that newObject instantiates for every report object; it stays null until initialize
     * stores it, so newObject fails before then.
     */
    private static Class gbjObjectClass;

    /**
     * Single instance created at class load; the private constructor prevents any other instance.
     */
    private static GbjGciInterface ignore = new GbjGciInterface();
    
    // ----- logging -----
    private static Logger log = setupLogger(GbjGciInterface.class);
    /**
     * Written as a side effect of setupLogger and shared by the logger and its console handler; it
     * has no initializer, so the value set while the log field is initialized above is not reset.
     */
    private static Level logLevel;
    
    // --------------------

    private static int KERNEL_OOPS_SIZE = 16;
    public  static final boolean isAndroid = false;
    public  static final boolean isBigEndian = false;
    public static final long OOP_NIL = /*K nil =*/ 20;
    /**
     * Array of KERNEL_OOPS_SIZE entries created by initialize and filled by _initialize;
     * initialize reads the last entry to reject big endian servers.
     */
    public  static long kernelOops[] = null;

    protected static final String GBJGCI_SHORT_VERSION = "320";

    // ----------------
    // initialization
    // ----------------
    
    // load gbjlnk library
    static
    {
        // The static block runs after the fields above it, so the logger is already set up when
        // library loading starts.
        String gemstoneEnvVal = System.getenv("GEMSTONE");
        // Throws through libLoadError when no version can be found; an exception thrown here
        // surfaces to the first user of the class as an ExceptionInInitializerError.
        String ver = gsVersion(gemstoneEnvVal);
        // The version found above becomes part of the library file name, so a wrong version makes
        // the load fail.
        loadLibrary(gemstoneEnvVal, ver);
    }
    
    /**
     * return a java.util.logging logger using this classes standard logging setup
     * @param loggerClass The Class which wants to have logging
     * @return the configured logger
     */
    public static Logger setupLogger( Class loggerClass){
        // Logger.getLogger() requires a Name based on the Class
        String fullName = loggerClass.getName();
        // The simple name selects the per-class level in the preferences, while the full name
        // identifies the logger.
        String shortName = loggerClass.getSimpleName();


        Logger log = Logger.getLogger(fullName);
        // Stored in the shared static field as well as applied below, so the last class passed
        // here decides logLevel.
        logLevel = GbjGciPreferences.logLevel(shortName);
        log.setLevel(logLevel);
        
        // The handler gets the same level as the logger, so records that pass the logger are also
        // printed to the console.
        Handler logHandler = new ConsoleHandler();
        logHandler.setFormatter(new GbjGciLogFormatter());
        logHandler.setLevel(logLevel);
        // A new console handler is added on every call, so calling this twice for one class adds a
        // second handler to that logger.
        log.addHandler(logHandler);
        return log;
    }
    /**
     * The System property `gemstone.version` may or may not be defined; if it is, it must agree with
     * the extracted version in `$GEMSTONE/version.txt`.
     *
     * @return
     */
    protected static String gsVersion(String gemstoneEnvVal)
    {
        // The property may come from the command line as -Dgemstone.version.
        Properties props = System.getProperties();
        String cmdLineVer = props.getProperty("gemstone.version");
        
        String gsVer = null;
        // Without GEMSTONE only the property can supply the version.
        if (gemstoneEnvVal != null) {
            gsVer = versionFromVersionTxt(gemstoneEnvVal);
            // Both sources present and different is treated as a fatal load error, for example a
            // property of 1.0 with a version.txt giving 1.1.
            if (cmdLineVer != null && gsVer != null && ! cmdLineVer.equals(gsVer)) {
                libLoadError("-Dgemstone.version=" + cmdLineVer + "  disagrees with  " +
                             gsVer + "  from $GEMSTONE/version.txt");
            }
        }
        
        // When version.txt gave no version, the command-line property is used instead; with
        // GEMSTONE set, version.txt wins whenever it yields a value.
        if (gsVer == null) gsVer = cmdLineVer;
        
        // Reached with null only when GEMSTONE is unset and no property was given; libLoadError
        // throws, so null is never returned.
        if (gsVer == null) libLoadError("Either -Dgemstone.version must be on command line or GEMSTONE must be defined in environment");
        
        return gsVer;
    }
    
    /**
     * extract GemStone version from GEMSTONE/version.txt
     * @param gs $GEMSTONE
     * @return gemstone version
     */
    protected static String versionFromVersionTxt(String gs) {
        // An empty but defined GEMSTONE is rejected before any file path is built from it.
        if (gs.length() == 0) libLoadError("$GEMSTONE value is of size zero.");
        
        System.out.println("[Info] $GEMSTONE = \"" + gs + "\"");
        
        BufferedReader r = null;
        try {
            // Path is the GEMSTONE directory plus /version.txt; any failure to open is reported as
            // a missing file, and libLoadError throws, so r is not null afterwards.
            r = new BufferedReader(new FileReader(gs + "/version.txt"));
        } catch (Throwable e) {
            libLoadError("$GEMSTONE/version.txt not found");
        }
        
        String line = null;
        try {
            // Only the second line is used, and the first is read and discarded; a file with one
            // line leaves line null, which fails in the parsing step below.
            r.readLine();  // skip first line
            line = r.readLine();
            r.close();
        } catch (Throwable e) {
            libLoadError("Problem reading $GEMSTONE/version.txt");
        }
        
        // first word of second line is version
        String ver = "unknown";
        try {
            // A null line raises NullPointerException here, which the catch turns into a parse
            // error.
            int i = line.indexOf(' ');
            if (i < 0) {
                ver = line;
            } else {
                // Keeps the text before the first space; for a second line of "1.2.3 extra text"
                // the version is "1.2.3", and a line with no space is used whole.
                ver = line.substring(0, line.indexOf(' '));
            }
        } catch (Throwable e) {
            libLoadError("Problem parsing $GEMSTONE/version.txt");
        }
        System.out.println("[Info] GemStone Version: " + ver);
        return ver;
    }

    
    /**
     * loadLibrary
     * 
     * System.load is used when GEMSTONE is defined, in which case either
     * -Dgemstone.version or $GEMSTONE/version.txt are used.
     * Otherwise, System.loadLibrary requires "gemstone.version" with full version.
     */
    private static void loadLibrary(String gemstoneEnvVal, String gsVer) {
        // For a version of 1.2.3 the name is gbjlnk320-1.2.3-64, combining the short interface
        // version, the GemStone version and the 64-bit marker.
        String libname = "gbjlnk" + GBJGCI_SHORT_VERSION + "-" + gsVer + "-64";
              
        Properties props = System.getProperties();
        if (gemstoneEnvVal != null) {
            String sfx = "";
            // Suffix is chosen by exact os.name match; on any other system it stays empty and the
            // file name has no extension.
            if (props.getProperty("os.name").equals("Linux")) sfx = ".so";
            if (props.getProperty("os.name").equals("Mac OS X")) sfx = ".dylib";
            
            // On Linux with version 1.2.3 this yields GEMSTONE/lib/libgbjlnk320-1.2.3-64.so as an
            // absolute path for System.load.
            String fName = gemstoneEnvVal + "/lib/lib" + libname + sfx;
            System.out.println("[Info] Loading library from $GEMSTONE/lib");
            // System.load needs the full path and does not search java.library.path.
            System.load(fName);            
        } else {
            System.out.println("LD_LIBRARY_PATH = " + System.getenv("LD_LIBRARY_PATH"));
            
            System.out.println("Loading library using java.library.path = " + props.getProperty("java.library.path"));
            
            // loadLibrary adds the platform prefix and suffix itself and searches
            // java.library.path, so only the bare name is passed.
            System.loadLibrary(libname);
         }
        
        System.out.println("[Info] Loaded Library lib" + libname);
    }
    
    private static void libLoadError(String msg) {
        System.out.println("ERROR " + msg);
        // GbjGciException is unchecked, so callers and the static block need no throws clause.
        throw new GbjGciException(msg);
    }    

    /**
     * Builds a report object from the class given to initialize; the native setup and fetch calls
     * then fill it in place.
     */
    private static GbjGciReport newObject()
    {
        try {
            // newInstance needs an accessible no-argument constructor and a subclass of
            // GbjGciReport, or the cast fails.
            return (GbjGciReport)gbjObjectClass.newInstance();
        } catch (Exception e) {
            // Any failure, including a null class before initialize, is turned into a generic
            // GbjGciException; the cause is only logged when debugging.
            if (GbjGciSession.isDEBUG) log.fine("newObject exception: " + e.getMessage());
            throw new GbjGciException("Problem generating Object");
        }
    }

    // ----- private operations -----
    private GbjGciInterface() {
    }
    
    // ------------- CORE -------------
    
    private synchronized static native int _initialize(
                        int isLinked, String gbjlnkName, int gemLongs, int cacheBytes, int debugC, int quiet, long[] kernelOops, 
                        GbjGciException errObj);
    
    /**
     * Each native entry point is static synchronized, so it locks the class object and at most one
     * runs at a time; each takes a GbjGciException that the native side fills when it returns a
     * negative status.
     */
    private synchronized static native int _gciVersion(
                        String version[],
                        GbjGciException errObj);
    
    private synchronized static native int _login(
                        String stoneName,               // ex. 'gs64stone'
                        String gemService,
                        String username,                // ex. 'DataCurator'
                        String password,
                        String HostUserName, // relative to current host
                        String HostPassword, // relative to current host
                        GbjGciException errObj);
    
    private synchronized static native int _logout(                        
                        int sessionId,
                        GbjGciException errObj);
    
    private synchronized static native int _checkErrors(                       
                        int sessionId,
                        GbjGciException errObj);
    
    private synchronized static native int _setupReport(                       
                        int sessionId,
                        GbjGciReport obj,
                        GbjGciException errObj);
    
    private synchronized static native int _executeString(                       
                        int sessionId,
                        String execStr,
                        GbjGciReport result,
                        GbjGciException errObj);
    
    private synchronized static native int _executeObject(                       
                        int sessionId,
                        GbjGciReport execStrObj,
                        GbjGciReport result,
                        GbjGciException errObj);
    
    private synchronized static native int _perform(
                        int sessionId,
                        GbjGciReport receiver,
                        String selector,
                        GbjGciReport args[],
                        int numArgs,
                        GbjGciReport result,
                        GbjGciException errObj);
    
    private synchronized static native int _getBytes(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numBytesToGet,
                        byte  byteBuffer[],
                        GbjGciException errObj);
    
    private synchronized static native int _getObjs(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numSlotsToGet,
                        GbjGciReport objBuffer[],
                        GbjGciException errObj);

    private synchronized static native int _getNamedObjs(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numSlotsToGet,
                        GbjGciReport objBuffer[],
                        GbjGciException errObj);

    private synchronized static native int _putBytes(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numBytesToPut,
                        byte  byteBuffer[],
                        GbjGciException errObj);

    private synchronized static native int _putObjs(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numObjsToPut,
                        GbjGciReport objsBuffer[],
                        GbjGciException errObj);

    private synchronized static native int _putNamedObjs(
                        int sessionId,
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numObjsToPut,
                        GbjGciReport objsBuffer[],
                        GbjGciException errObj);

    private synchronized static native int _isKindOf(
                        int sessionId,
                        GbjGciReport obj,
                        GbjGciReport aClass,
                        GbjGciException errObj);

    private synchronized static native int _releaseOops(                        
                        int sessionId,
                        long oopBuffer[],
                        int numOops,
                        GbjGciException errObj);
    
    private synchronized static native int _changedOops(                        
                        int sessionId,
                        long oopBuffer[],
                        int numOops,
                        GbjGciException errObj);
    
    private synchronized static native int _continue(                        
                        int sessionId,
                        GbjGciReport process,
                        boolean sendResultsAndGetNewProcess,
                        GbjGciReport stResult,
                        GbjGciReport jvResult,
                        String errMsg,
                        String errStack,
                        GbjGciException errObj);
       
    private synchronized static native int _GCSIinitialize(GbjGciException errObj);
    private synchronized static native int _GCSIstatNames(String[][] statNames, GbjGciException errObj);
    private synchronized static native int _GCSIattach(String stoneName, GbjGciException errObj);
    private synchronized static native int _GCSIdetach(GbjGciException errObj);
    private synchronized static native int _GCSIsampleStats(long[] pids, GbjGciException errObj);
    private synchronized static native int _GCSIgetStats(long gsKey, GbjGciCacheStats stats, GbjGciException errObj);

    private synchronized static native int _resolveSymbol(int sessionId, String objName, GbjGciReport result, GbjGciException errObj);
    private synchronized static native int _resolveSymbolOrNil(int sessionId, String objName, GbjGciReport result, GbjGciException errObj);

    // exception that any next routine call will throw  (except initialize)
    private static GbjGciException nextErrObj;

    
    // ----- "minimum surface area" methods that don't need to be public -----

    protected static int login(                        
                        String stoneName,
                        String gemService,
                        String username,
                        String password,
                        String HostUserName,
                        String HostPassword) {
    	log.fine("GbjGciInterface: calling _login.." + GbjGciSession.isDEBUG);
        // The pre-made exception is taken first, because a failed call leaves the native error
        // details in that same object.
        GbjGciException errObj = nextErrObj;
        int sessionId = _login(stoneName, gemService, username, password,
                HostUserName, HostPassword, errObj);
        // A session id of zero or less means login failed, unlike the other wrappers, which test
        // only for negative status.
        if (sessionId <= 0) {
            // The filled exception is about to be thrown, so a fresh one is installed for the next
            // native call.
            nextErrObj = new GbjGciException(); // lazy
            throw errObj;
        }
        return sessionId;
    }

    protected static void logout(                        
                        int sessionId) {
        GbjGciException errObj = nextErrObj;
        int status = _logout(sessionId, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw errObj;
        }
    }
    
    protected static void checkErrors(                       
                        int sessionId) {
        GbjGciException errObj = nextErrObj;
        int status = _checkErrors(sessionId, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw errObj;
        }
    }
    
    // ------------------- high-level functions ------------------------

	protected static GbjGciReport execute (
                        GbjGciSession sess,
                        int sessionId, 
                        String execStr)
    {
        // The result object is created empty and filled by the native call, so it must exist
        // before the call.
        GbjGciReport result = newObject();
        GbjGciException errObj = nextErrObj;
        int status = _executeString(sessionId, execStr, result, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            // The session is cast to GbjSession, so sess must also be a GbjSession instance or a
            // ClassCastException is thrown instead.
            throw new GbjException((GbjSession) sess, errObj);
        }
        return result;
    }
    
    protected static GbjGciReport execute (                        
                        GbjGciSession sess,
                        int sessionId,
                        GbjGciReport execStrObj)
    {
        GbjGciReport result = newObject();
        GbjGciException errObj = nextErrObj;
        int status = _executeObject(sessionId, execStrObj, result, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
        return result;
    }

    protected static GbjGciReport perform(                        
                        GbjGciSession sess,
                        int sessionId,
                        GbjGciReport receiver,
                        String selector,
                        GbjGciReport args[],
                        int numArgs)
    {
        GbjGciReport result = newObject();
        GbjGciException errObj = nextErrObj;
        int status = _perform(sessionId, receiver, selector, args, numArgs, result,
                errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
        return result;
    }
    
    protected static byte[] getBytes( 
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numBytesToGet) {
        
        // A zero count returns null without any check or native call; callers must handle null as
        // well as an empty read.
        if (numBytesToGet == 0) return null;
        // type 1: byte object
        if (obj.objType_() != GbjGciReport.OBJTYPE_BYTE)    throw new GbjException("Invalid obj type for getBytes()");
        // Indexes are 1-based and the range must end within indexedSize; with indexedSize 10,
        // startIdx 8 and 3 bytes the end is 10 and passes, while 4 bytes gives 11 and throws.
        if (startIdx <= 0 || startIdx + numBytesToGet - 1 > obj.indexedSize)    throw new GbjException("startIndex/numBytes out of range in getBytes()");
        
        // The native side writes into this buffer, which is sized exactly to the requested count.
        byte [] bytes = new byte[numBytesToGet];
        GbjGciException errObj = nextErrObj;
        int status = _getBytes(sessionId, obj, startIdx, numBytesToGet, bytes, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
        // A short read is an error, not a partial result, so the array returned is always fully
        // filled.
        if (status != numBytesToGet) throw new GbjException("getBytes(): number returned not same as requested");
        return bytes;
    }
    
    protected static int getObjs (
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numSlotsToGet,
                        GbjGciReport objs[])
    {
    	boolean isDEBUG = GbjGciSession.isDEBUG;
    	if (isDEBUG) {
    		log.fine("GbjGciInterface.getObjs.");
    		log.fine("startIndex: " + startIdx);
    		log.fine("numObjs: " + numSlotsToGet);
    	}

        int status = 0;

        // Zero or negative counts return 0 before any type or range check.
        if (numSlotsToGet <= 0)
        	return 0;

        // Only pointer-style objects, plain oop or NSC, have slots that hold other objects.
        int objType = obj.objType_();
        // types 0 and 2: pointer objects
        if (objType != GbjGciReport.OBJTYPE_OOP && objType != GbjGciReport.OBJTYPE_NSC) {
        	throw new GbjException("Invalid obj type for getObjs()");
        }
        // Same 1-based end check as getBytes, against indexedSize: indexedSize 5 with startIdx 3
        // allows up to 3 slots.
        if (startIdx <= 0 || startIdx + numSlotsToGet - 1 > obj.indexedSize) {
        	throw new GbjException("startIndex/numObjs out of range in getObjs()");
        }
        // The caller's array must hold every slot; it is filled from index 0.
        if (numSlotsToGet > objs.length) {
        	throw new GbjException("numObjs out of range for objs in getObjs()");
        }
        
        // The cache keeps named slots first and indexed slots after them; when named slots, start
        // and count together stay under CacheSizeOops, the cached oops are used instead of a fetch
        // call.
        if (obj.namedSize + startIdx + numSlotsToGet < CacheSizeOops) 
        { // entire range is within obj's cache
        	// Indexed slot startIdx sits after the named slots; with namedSize 3 and startIdx 2, j
        	// is 4, so 4 slots read cache entries 4 to 7.
        	int j = obj.namedSize + (int)startIdx - 1; // in cache
        	if (isDEBUG) {
        		log.fine("getObjs: out of cache starting at " + j);
        		log.fine("getObjs: " + numSlotsToGet + " to transfer");
        	}
        	// Each cached oop still goes through objWithOop, which makes one native setup call per
        	// element.
        	long valOops[] = obj.valueOops();
        	for (int i = 0; i < numSlotsToGet; i++, j++) {
        		if (isDEBUG) log.fine("getObjs: element " + i);
        		objs[i] = objWithOop(sess, sessionId, valOops[j]);
        	}
        	status = numSlotsToGet;
        	
        } else { // range not within obj's cache, fetch through GCI
            if (isDEBUG) log.fine("getObjs: from GCI starting at " + startIdx);
        	// Empty report objects are made first so the native fetch has objects to store the
        	// oops in.
        	for (int i = 0; i < numSlotsToGet; i++) {
        		objs[i] = newObject();
        	}
            GbjGciException errObj = nextErrObj;
            // A positive status is the number of slots fetched, and it must equal the requested
            // count.
            status = _getObjs(sessionId, obj, startIdx, numSlotsToGet, objs, errObj);
            if (status < 0) {
                nextErrObj = new GbjGciException(); // lazy
                throw new GbjException((GbjSession) sess, errObj);
            }
            // A partial fetch is treated as failure, so on success every element of objs up to
            // numSlotsToGet is set.
            if (status != numSlotsToGet) throw new GbjException((GbjSession) sess, "getObjs(): number returned not same as requested");

            // The fetched objects only carry their oops, so each needs a setup call before its
            // other fields are valid.
            for (int i = 0; i < numSlotsToGet; i++) {
            	setupObj(sess, sessionId, objs[i]);
            }
        }
        return status;
    }
    
    protected static int getNamedObjs (
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numSlotsToGet,
                        GbjGciReport objs[])
    {
        int status = 0;

        if (numSlotsToGet <= 0)
            return 0;

        int objType = obj.objType_();
        // Named slots exist only on pointer-style objects, the same two types accepted by getObjs.
        if (objType != GbjGciReport.OBJTYPE_OOP && objType != GbjGciReport.OBJTYPE_NSC)    throw new GbjException((GbjSession) sess, "Invalid obj type for getNamedObjs()");
        // Named slots are checked against namedSize; with namedSize 5, startIdx 1 and 3 slots the
        // end is 3 and passes.
        if (startIdx < 0 || startIdx + numSlotsToGet - 1 > obj.namedSize)
            throw new GbjException((GbjSession) sess, "startIndex/numObjs out of range in getNamedObjs()");
        if (numSlotsToGet > objs.length)
            throw new GbjException("numObjs out of range for objs in getNamedObjs()");
        
        // Named slots sit at the front of the cache, so no namedSize offset is added; startIdx 2
        // with 3 slots gives 5, compared with CacheSizeOops.
        if (startIdx + numSlotsToGet < CacheSizeOops) 
        { // entire range is within obj's cache
        	// startIdx 2 maps to cache entry 1 because cache entries start at 0.
        	int j = (int)startIdx - 1; // in cache
        	long valOops[] = obj.valueOops();
        	for (int i = 0; i < numSlotsToGet; j++, i++) {
                objs[i] = objWithOop(sess, sessionId, valOops[j]);
        	}
        	status = numSlotsToGet;
        	
        } else { // range not within obj's cache, fetch through GCI
        	// Objects are made empty before the native call, as in getObjs, so the native side can
        	// write oops into them.
        	for (int i = 0; i < numSlotsToGet; i++) {
        		objs[i] = newObject();
        	}
            GbjGciException errObj = nextErrObj;
            status = _getNamedObjs(sessionId, obj, startIdx, numSlotsToGet, objs, errObj);
            if (status < 0) {
                nextErrObj = new GbjGciException(); // lazy
                throw new GbjException((GbjSession) sess, errObj);
            }

            if (status != numSlotsToGet) throw new GbjException((GbjSession) sess, "getNamedObjs(): number returned not same as requested");

            // As in getObjs, the fetched objects only carry their oops and are set up afterwards.
            for (int i = 0; i < numSlotsToGet; i++) {
            	setupObj(sess, sessionId, objs[i]);
            }
        }
        return status;
    }
    
    protected static void putBytes (
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numBytesToPut,
                        byte  byteBuffer[]) {
        
        // Nothing to write; this returns before any checks, so a null buffer is accepted when the
        // count is zero.
        if (numBytesToPut == 0) return;
        // The count may not exceed the buffer, so a shorter count writes only a prefix of
        // byteBuffer.
        if (numBytesToPut > byteBuffer.length) throw new GbjException("numBytes too large in putBytes()");
        if (obj.objType_() != GbjGciReport.OBJTYPE_BYTE)    throw new GbjException("Invalid obj type for putBytes()");
        // Only the start is checked, and it may be one past the end, allowing appends: with
        // indexedSize 10, startIdx 11 passes and 12 throws.
        if (startIdx <= 0 || startIdx - 1 > obj.indexedSize)
            throw new GbjException("startIndex/numBytes out of range in putBytes()");
        
        GbjGciException errObj = nextErrObj;
        int status = _putBytes(sessionId, obj, startIdx, numBytesToPut, byteBuffer, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
    }

    protected static void putObjs (
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numObjsToPut,
                        GbjGciReport objsBuffer[])
    {
        if (numObjsToPut <= 0)
            return;

        int objType = obj.objType_();
        if (objType != GbjGciReport.OBJTYPE_OOP && objType != GbjGciReport.OBJTYPE_NSC)    throw new GbjException("Invalid obj type for putObjs()");
        // Like putBytes, only the start is checked against indexedSize, so a start one past the
        // end is accepted, and the count is not checked against objsBuffer.
        if (startIdx < 0 || startIdx - 1 > obj.indexedSize)
            throw new GbjException("startIndex/numObjs out of range in putNamedObjs()");
        
        GbjGciException errObj = nextErrObj;
        int status = _putObjs(sessionId, obj, startIdx, numObjsToPut, objsBuffer, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
    }
    
    protected static void putNamedObjs (
                        GbjGciSession sess,
                        int sessionId, 
                        GbjGciReport obj,             
                        long  startIdx,
                        int   numObjsToPut,
                        GbjGciReport objsBuffer[])
    {
        if (numObjsToPut <= 0)
            return;

        int objType = obj.objType_();
        if (objType != GbjGciReport.OBJTYPE_OOP && objType != GbjGciReport.OBJTYPE_NSC)    throw new GbjException("Invalid obj type for putNamedObjs()");
        // Unlike putObjs the whole written range must fit in the named slots: namedSize 4 with
        // startIdx 2 allows up to 3 objects.
        if (startIdx < 0 || startIdx + numObjsToPut - 1 > obj.namedSize)
            throw new GbjException("startIndex/numObjs out of range in putNamedObjs()");
        
        GbjGciException errObj = nextErrObj;
        int status = _putNamedObjs(sessionId, obj, startIdx, numObjsToPut, objsBuffer, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
    }
    
    /**
     * Turns a raw oop into a report object: a new object gets the oop and then the native setup
     * fills in its remaining fields.
     */
    protected static GbjGciReport objWithOop(GbjGciSession sess, int sessionId, long oopValue) {
    	GbjGciReport obj = newObject();
        // The oop must be set before setupObj, which reports on the object identified by it.
        obj.oop = oopValue;
        setupObj( sess, sessionId, obj);
        return obj;
    }
    
    protected static boolean isKindOf(GbjGciSession sess, int sessionId, GbjGciReport obj, GbjGciReport cls) {
        GbjGciException errObj = nextErrObj;
        int status = _isKindOf(sessionId, obj, cls, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
        // Any positive status means true and 0 means false; negative statuses were thrown above.
        return status != 0;
    }

    protected static boolean isString(GbjGciReport obj) {
        return obj.isString();
    }

    protected static void setupObj(GbjGciSession sess, int sessionId, GbjGciReport obj)
    {
        GbjGciException errObj = nextErrObj;
        // The native call fills the given report object in place from its oop, so obj.oop must
        // already be set.
        int status = _setupReport(sessionId, obj, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new  GbjException((GbjSession) sess, errObj);
        }
    }
    
    protected static void releaseOops( 
                        GbjGciSession sess,
                        int sessionId, 
                        long oopBuffer[],
                        int numOops) {
        
        GbjGciException errObj = nextErrObj;
        // numOops tells the native side how many leading entries of oopBuffer to release.
        int status = _releaseOops(sessionId, oopBuffer, numOops, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
    }
    
    protected static int changedOops( 
                        GbjGciSession sess,
                        int sessionId, 
                        long oopBuffer[],
                        int maxOops) {
        
        GbjGciException errObj = nextErrObj;
        // maxOops bounds how many oops the native side writes into oopBuffer; the non-negative
        // count says how many entries are valid.
        int count = _changedOops(sessionId, oopBuffer, maxOops, errObj);
        if (count < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException((GbjSession) sess, errObj);
        }
        return count;
    }

    // ------------- CONFIGURATION -------------

    public static int initialize(boolean useLinked, String appName, int bufSize, int preloadSize, int maxSessions, Class objectClass)
    {
        // A false flag is rejected at once, so isLinked is true after any initialize that gets
        // past this line.
        if (!useLinked) throw new GbjGciException("only linked configuration supported with gbjlnk jar");
        isLinked = useLinked;
        int debugC = GbjGciPreferences.debugC();

        CacheSizeBytes = preloadSize;
        // Oops are 8 bytes each, so a preload of 1024 bytes gives a cache of 128 oops for the
        // getObjs checks.
        CacheSizeOops = preloadSize / 8;
        MaxSessions = maxSessions;
        gbjObjectClass = objectClass;
        
        // This creates the first shared error object; before initialize nextErrObj is null, so
        // earlier wrapper calls pass null to the native side.
        nextErrObj = new GbjGciException(); // lazy
        // A new array is made on each initialize, and the native call fills it before the endian
        // check reads it.
        kernelOops = new long[KERNEL_OOPS_SIZE];
        int quiet = 1;
        GbjGciException errObj = nextErrObj;
        // Both buffer sizes are passed as given; debugC comes from the preferences and quiet is
        // fixed at 1.
        int status = _initialize(isLinked ? 1 : 0, appName, bufSize, preloadSize, debugC, quiet, kernelOops, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        // A positive last entry means a big endian server, which is rejected after native
        // initialization has already succeeded.
        if (kernelOops[KERNEL_OOPS_SIZE-1] > 0) { // last entry flags a big endian server
            throw new GbjException("big endian server not supported");
        }
        return status;
    }

    public static int getFormat() {
    	// Always 642 regardless of the public format field.
    	return 642;
    }
    
    public static String gciVersion() {
        // One-element array that the native side fills with the version string.
        String[] version = new String[1];
        GbjGciException errObj = nextErrObj;
        int status = _gciVersion(version, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        // Returns whatever the native side put in slot 0; a native success that leaves it unset
        // returns null.
        return version[0];
    }
    
    
    public static void serverContinue(
    	GbjSession sess,
        int sessionId,
        GbjGciReport process,
        boolean errFlag,
        GbjGciReport stResult,
        GbjGciReport jvResult,
        String errMsg,
        String errStack)
    {
        GbjGciException errObj = nextErrObj;
        // errFlag is passed in the native sendResultsAndGetNewProcess position, with both result
        // objects and the error text.
        int status = _continue(sessionId, process, errFlag, stResult, jvResult, errMsg, errStack, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(sess, errObj);
        }
    }
    
    public static void GCSIinitialize() {
        GbjGciException errObj = nextErrObj;
        int status = _GCSIinitialize(errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
    }
    
    public static String[][] GCSIstatNames() {
    	// Room for 20 rows; the native side supplies each row array, and rows it does not fill
    	// stay null.
    	String[][] statNames = new String[20][];
        GbjGciException errObj = nextErrObj;
    	int status = _GCSIstatNames(statNames, errObj);
    	if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
    	}
    	return statNames;
    }

    public static int GCSIattach(
        String stoneName)
    {
        GbjGciException errObj = nextErrObj;
        // A non-negative result is the maximum process count, returned to the caller rather than a
        // status.
        int maxProcesses = _GCSIattach(stoneName, errObj);
        if (maxProcesses < 0) {
            nextErrObj = new GbjGciException(); 
            throw new GbjException(errObj);
        }
        return maxProcesses;
    }
    
    public static void GCSIdetach() {
        GbjGciException errObj = nextErrObj;
        int status = _GCSIdetach( errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
    }
    
    public static int GCSIsampleStats(long[] processIds)
    {
        GbjGciException errObj = nextErrObj;
        // A non-negative result is returned as the count; processIds is handed to the native side
        // as a buffer.
        int count = _GCSIsampleStats(processIds, errObj);
        if (count < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        return count;
    }

    public static GbjGciCacheStats GCSIgetStats(long pid, GbjGciCacheStats stats)
    {
        GbjGciException errObj = nextErrObj;
        int status = _GCSIgetStats(pid, stats, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        return stats;
    }

    public static GbjGciCacheStats GCSIgetStats(int index)
    {
        GbjGciCacheStats stats = new GbjGciCacheStats();
        // The int index is widened to long and used as the pid argument of the other overload with
        // a new stats object.
        return GCSIgetStats(index, stats);
    }
    
    protected static GbjGciReport resolveSymbol( 
                        int sessionId, 
                        String objName) {
    	if (GbjGciSession.isDEBUG)
    		log.fine("resolveSymbol " + objName);
        // As in execute, the result is created before the call and filled in place by the native
        // side.
        GbjGciReport result = newObject();
        GbjGciException errObj = nextErrObj;
        // Failure is wrapped in a GbjException without a session, since this method takes only the
        // session id.
        int status = _resolveSymbol(sessionId, objName, result, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        return result;
    }

    protected static GbjGciReport resolveSymbolOrNil( 
                        int sessionId, 
                        String objName) {
    	if (GbjGciSession.isDEBUG)
    		log.fine("resolveSymbol " + objName);
        GbjGciReport result = newObject();
        GbjGciException errObj = nextErrObj;
        // Same flow as resolveSymbol through a different native entry point; the debug message
        // logs the same resolveSymbol text.
        int status = _resolveSymbolOrNil(sessionId, objName, result, errObj);
        if (status < 0) {
            nextErrObj = new GbjGciException(); // lazy
            throw new GbjException(errObj);
        }
        return result;
    }
    
}
