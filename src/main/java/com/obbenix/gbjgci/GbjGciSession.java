/*
 * Wraps one logged-in server session and sends execute, perform and the get/put calls to the
 * static GbjGciInterface methods, each time with the current session id. Results are passed
 * through addToObjTable, which keeps an oop-to-weak-reference table and returns the stub already
 * held for an oop. Otherwise it registers the result, first cloning a Java template when
 * gsToJavaClassMap holds one for the object's class. Released stubs queue their oops in a fixed
 * buffer that is sent to the server in batches. After execute and perform, changed oops are
 * drained and their stubs notified when monitoring is on. login must succeed before other calls,
 * and logout resets all state through initialize.
 */
package com.obbenix.gbjgci;

import com.obbenix.gbj.GbjException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GbjGciSession {

  /**
   * Read once when the class loads; the flag is on whenever the GBJ_DEBUG environment variable
   * exists. Several methods copy it into a local of the same name.
   */
  public static boolean isDEBUG = System.getenv("GBJ_DEBUG") != null;
  private static Logger log = GbjGciInterface.setupLogger(GbjGciSession.class);

  ///////////////////////////////////////////////////////////////////////////
  // sessionId---------------------------------------------------------
  private int sessionId;

  /**
   * When false, notifyChangedObjects returns at once, so execute and perform never ask the server
   * for changed oops.
   */
  public boolean monitorChangedObjects = false;

  // objectTable-------------------------------------------------------
  private HashMap<Long, WeakReference<GbjGciObject>> objectTable;

  /**
   * Keys are server class oops, taken from each element's longValue in mapGsToJavaClass; values
   * are template stubs that remapObject clones for objects whose classOop matches.
   */
  private HashMap<Long, GbjGciObject> gsToJavaClassMap;

  private static final int EXPORT_SET_BATCH_SIZE = 500;
  /**
   * Pending oops for the export-set release; only the first removeFromExportSetCount entries are
   * valid.
   */
  private long[] oopsToRemoveFromExportSet;
  private int removeFromExportSetCount;
  /**
   * Counts active setupObj calls; any value above one makes setupObj throw.
   */
  private int setupObjEntryCount;

  ///////////////////////////////////////////////////////////////////////////
  // Access the GCI Interface object.  There's only one in effect for a
  // given session.

  public GbjGciObject gbjGciInterface = null;

  /////////////////////////////////////////////////////////////////////////////
  // Changed Object Notification
  private static final int NOTIFY_CHANGE_BATCH_SIZE = 200;
  /**
   * Reallocated at the start of every notifyChangedObjects call that runs.
   */
  private long[] changedObjectBuffer;

  private void objectTableInitialize() {
    objectTable = new HashMap<Long, WeakReference<GbjGciObject>>();
  }

  private GbjGciObject objectTableGet(GbjGciObject obj) {
    return objectTableGet(obj.getOop());
  }

  /**
   * Returns null in three cases: the oop was never stored, releaseObject stored a null value for
   * it, or its stub has been garbage collected.
   */
  private GbjGciObject objectTableGet(long oopValue) {
    WeakReference<GbjGciObject> ref = objectTable.get(oopValue);
    if (ref == null) {
      return null;
    }
    return ref.get();
  }

  /**
   * Throws for oop zero. It also throws when a live stub is already stored and overWrite is false.
   * A null entry or a cleared weak reference is replaced even without overWrite.
   */
  private void objectTablePut(GbjGciObject obj, boolean overWrite) {
    long oopValue = obj.getOop();
    if (isDEBUG) {
      log.finest("TablePut for " + oopValue);
    }
    if (oopValue == 0) {
      throw new GbjGciException("Object table put on oop zero");
    }
    WeakReference<GbjGciObject> ref = objectTable.get(oopValue);
    if (ref != null) {
      Object oldVal = ref.get();
      if (oldVal != null && !overWrite) {
        throw new GbjGciException("Object table already contains entry");
      }
    }
    ref = new WeakReference<GbjGciObject>(obj);
    objectTable.put(oopValue, ref);
  }

  private void objectTablePut(GbjGciObject obj) {
    objectTablePut(obj, false);
  }

  /**
   * Drops the object from the object table and queues its oop for removal
   * from the export set; queued oops are released in batches.
   */
  protected synchronized void releaseObject(GbjGciObject obj) {
    // Special objects never enter the table, so there is nothing to drop or release.
    if (obj.objType_() == GbjGciReport.OBJTYPE_SPECIAL) {
      return;
    }
    long oop = obj.getOop();
    if (isDEBUG) {
      log.finest("Releasing object " + oop);
    }
    GbjGciObject tableObj = objectTableGet(oop);
    // The entry is cleared only if it still maps to this very stub, so releasing a stale stub
    // never evicts its live replacement, nor takes the oop that it uses out of the export set.
    if (tableObj == obj) {
      objectTable.put(oop, null);
    } else if (tableObj != null) {
      return;
    }

    // This check runs after the table step, so a stub with oop zero can still have a table entry
    // cleared but is never queued.
    if (oop == 0) {
      return;
    }
    // silently quit if the session is gone
    if (sessionId == 0) {
      return;
    }
    // Example: the 500th queued oop sets the count to 500, which reaches EXPORT_SET_BATCH_SIZE.
    // The whole buffer is then passed to releaseOops and the count resets to 0. A partial batch
    // stays queued until more releases arrive.
    oopsToRemoveFromExportSet[removeFromExportSetCount] = oop;
    if (++removeFromExportSetCount >= EXPORT_SET_BATCH_SIZE) {
      if (isDEBUG) {
        log.finest("Releasing batch of oops..");
      }
      GbjGciInterface.releaseOops(this, sessionId, oopsToRemoveFromExportSet, removeFromExportSetCount);
      removeFromExportSetCount = 0;
    }
  }

  /**
   * Also used by logout. It replaces the table, the class map and the release buffer, so oops
   * still queued in a partial batch are dropped and every earlier stub then fails checkObject.
   */
  private void initialize() {
    sessionId = 0;
    setupObjEntryCount = 0;
    objectTableInitialize();
    classMapInitialize();
    oopsToRemoveFromExportSet = new long[EXPORT_SET_BATCH_SIZE];
    removeFromExportSetCount = 0;
  }

  protected synchronized void updateObjectTable(GbjGciObject obj) {
    objectTablePut(obj);
  }

  private void classMapInitialize() {
    gsToJavaClassMap = new HashMap<Long, GbjGciObject>();
  }

  /**
   * mapGsToJavaClass
   *
   * @param gsClassName String - the name of the GS class
   * @param javaExample GbjGciObject - an object to be returned as the class
   */
  public synchronized void mapGsToJavaClass(String gsClassName, GbjGciObject javaExample) {
    // The name is resolved through objectNamed, so an unknown name fails the way resolveSymbol
    // does.
    mapGsToJavaClass(this.objectNamed(gsClassName), javaExample);
  }

  /**
   * mapGsToJavaClass
   *
   * @param gsClass GbjGciObject - The GS class object
   * @param javaExample GbjGciObject - an object to be returned as the class
   */
  public synchronized void mapGsToJavaClass(GbjGciObject gsClass, GbjGciObject javaExample) {
    if (isDEBUG) {
      System.out.println("Mapping: " + gsClass + " to:" + javaExample.getClass());
    }

    GbjGciObject args[] = new GbjGciObject[1];
    args[0] = gsClass;
    // The server-side interface object, set up by login, returns an indexed collection of class
    // oops; each of them is mapped to the same template.
    GbjGciObject subclassOops = perform(gbjGciInterface,
            "allSubclassOopsFor:",
            args, 1);
    // Server indexes start at 1, so this reads elements 1 through indexedSize.
    GbjGciObject subclassOopArray[] = getObjs(subclassOops, 1, (int) subclassOops.indexedSize);
    if (isDEBUG) {
      log.finest("mapGsToJavaClass:  " + subclassOops.indexedSize + " oops to transfer");
    }
    for (int i = 0; i < subclassOopArray.length; i++) {
      GbjGciObject anObj = subclassOopArray[i];
      long key = anObj.longValue();
      if (isDEBUG) {
        String clsName = execute("(Object objectForOop: " + key + ") name").stringValue();
        System.out.println("   gsToJavaClassMap.put key " + key + " (" + clsName + ") -> " + javaExample);
      }
      // A later mapping for the same class oop replaces the earlier template.
      gsToJavaClassMap.put(key, javaExample);
    }
    // The temporary collection is only needed for this call, so its oop is queued for release
    // right away.
    releaseObject(subclassOops);
  }

  public static void waitForDebug() {
  }

  /**
   * Throws Defunct Stub unless obj is the exact stub the table holds for its oop. This covers a
   * released or collected stub, one made stale by logout, and a duplicate made outside this
   * session. Special objects are exempt.
   */
  private void checkObject(GbjGciObject obj) {
    if (obj.objType_() == GbjGciReport.OBJTYPE_SPECIAL) {
      return;
    }
    GbjGciObject otVal = objectTableGet(obj);
    if (otVal != obj) {
      if (otVal != null) {
        System.out.println("Defunct stub otVal oop " + otVal.getOop() + " obj " + obj.getOop());
      }
      waitForDebug();
      throw new GbjGciException("Defunct Stub");
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //  Changed object notification
  private void notifyChangedObjects() {
    if (!monitorChangedObjects) {
      return;
    }
    // Setup the code with each call to changed - INEFFICIENT
    boolean isDEBUG = GbjGciSession.isDEBUG;
    if (isDEBUG) {
      log.finer("Changed oops: ");
    }
    // Each changedOops call fills up to 200 oops and returns the count. The loop repeats until a
    // call returns zero, so any number of changes is drained.
    changedObjectBuffer = new long[NOTIFY_CHANGE_BATCH_SIZE];
    int count;
    do {
      count = GbjGciInterface.changedOops(this,
              this.getSessionId(),
              changedObjectBuffer,
              NOTIFY_CHANGE_BATCH_SIZE);
      for (int i = 0; i < count; i++) {
        if (isDEBUG) {
          log.finer("  " + changedObjectBuffer[i]);
        }
        GbjGciObject obj = objectTableGet(changedObjectBuffer[i]);
        // A stub that was garbage collected has no one left to notify.
        if (obj != null) {
          obj.notifyChanged();
        }
      }
    } while (count > 0);
  }

  public GbjGciSession() {
    initialize();
  }

  /**
   * Only pointer-valued objects are remapped. Example: with class oop K mapped to a template of
   * class MyStub, a plain stub whose classOop is K is replaced by a clone of the template that
   * takes its state through copyFrom. The stub placed in the table, remapped or not, is the one
   * returned.
   */
  private GbjGciObject remapObject(GbjGciObject obj) {
    if (obj.valueType == GbjGciReport.VALTYPE_OOPS) {
      GbjGciObject template = gsToJavaClassMap.get(obj.classOop);
      if (template != null && template.getClass() != obj.getClass()) {
        GbjGciObject newObj;
        try {
          newObj = (GbjGciObject) template.clone();
        } catch (CloneNotSupportedException ex) {
          throw new GbjGciException(ex.getMessage());
        }
        newObj.copyFrom(obj);
        obj = newObj;
      }
    }
    // Overwrite is allowed because addToObjTable calls this only after the lookup found no live
    // stub.
    objectTablePut(obj, true);
    return obj;
  }

  /**
   * When a live stub already exists for the oop, that stub is returned and the fresh result is
   * discarded; updateClient runs on whichever stub is returned.
   */
  private synchronized GbjGciObject addToObjTable(GbjGciObject result) {
    int objType = result.objType_();
    if (objType == GbjGciReport.OBJTYPE_SPECIAL) {
      result.setSession(this);
      return result;
    }
    GbjGciObject obj = objectTableGet(result);
    if (obj == null) {
      result = remapObject(result);
      obj = result;
    }
    if (obj.getSession() == null) {
      obj.setSession(this);
    }
    obj.updateClient();
    if (isDEBUG) {
      log.finest("addToObjTable finish: " + obj);
    }
    return obj;
  }

  protected synchronized GbjGciObject setupObj(GbjGciObject result) {
    boolean isDEBUG = GbjGciSession.isDEBUG;
    setupObjEntryCount++;
    if (setupObjEntryCount > 1) {
      throw new GbjGciException("recursion in setupObj");
    }
    GbjGciObject obj;
    try {
      // The server object is created only for stubs of unknown type or with oop zero; others are
      // just registered.
      if (result.objType_() == GbjGciReport.OBJTYPE_UNKNOWN || result.oop == 0L) {
        GbjGciInterface.setupObj(this, sessionId, result);
      }
      obj = addToObjTable(result);
      if (isDEBUG) {
        log.finest("setupObj finish: " + obj);
      }
    } finally {
      // The finally block keeps the counter balanced when the server call or registration throws,
      // so later calls are not reported as recursion.
      setupObjEntryCount--;
    }

    return obj;
  }

  // *-----------------------*
  // *-> GS interface zone <-*
  // *-----------------------*
  synchronized public void login(String serverName,
          String gemnetName,
          String userName, String password,
          String hostUserName, String hostPassword) {
    // A positive id means a login is active; a second login is refused instead of replacing it.
    if (sessionId > 0) {
      throw new GbjGciException("Session already logged in");
    }
    sessionId = GbjGciInterface.login(serverName, gemnetName, userName, password,
            hostUserName, hostPassword);

    // Establish the Gbj Interface
    Exception ex = null;
    GbjGciReport cls = null;
    try {
      cls = GbjGciInterface.resolveSymbol(this.sessionId, "GbjGciInterface");
    } catch (Exception e) {
      ex = e;
    }
    // If the interface class cannot be resolved, the session is logged out before the exception is
    // thrown, so no half-initialised login remains.
    if (ex == null && cls != null) {
      gbjGciInterface = this.addToObjTable((GbjGciObject) cls);
    } else {
      String errmsg = "GbjGciInterface not found, GBJ classes not loaded in GS/S Server";
      log.severe(errmsg);
      if (ex != null) {
        ex.printStackTrace();
      }
      logout();
      throw new GbjGciException(errmsg);
    }
  }

  synchronized public void logout() {
    GbjGciInterface.logout(sessionId);
    initialize(); // reinitialize everything to nil value
  }

  synchronized public GbjGciObject execute(String execStr) {
    GbjGciObject result = (GbjGciObject) GbjGciInterface.execute(this,
            this.getSessionId(), execStr);
    // Changed stubs are notified before the result is registered and returned.
    notifyChangedObjects();
    return addToObjTable(result);
  }

  synchronized public GbjGciObject execute(GbjGciObject execStrObj) {
    checkObject(execStrObj);
    GbjGciObject result = (GbjGciObject) GbjGciInterface.execute(this,
            this.getSessionId(), execStrObj);
    notifyChangedObjects();
    return addToObjTable(result);
  }

  synchronized public GbjGciObject perform(GbjGciObject receiver,
          String selector, GbjGciObject[] args, int numArgs) {
    // A receiver built from a Java value is created on the server first, as arguments are.
    if (receiver.getObjType() == GbjGciReport.OBJTYPE_UNKNOWN || receiver.getValType() == GbjGciReport.VALTYPE_UNKNOWN) {
      receiver = setupObj(receiver);
    }
    // Runs after setup, so a receiver set up just above is validated against its new table entry.
    checkObject(receiver);
    receiver.checkValue();
    int i;
    for (i = 0; i < numArgs; i++) {
      if (args[i].getObjType() == GbjGciReport.OBJTYPE_UNKNOWN || args[i].getValType() == GbjGciReport.VALTYPE_UNKNOWN) {
        setupObj(args[i]);
      }
    }
    GbjGciObject result = (GbjGciObject) GbjGciInterface.perform(this,
            this.getSessionId(),
            receiver, selector, args, numArgs);
    notifyChangedObjects();
    return addToObjTable(result);
  }

  synchronized public byte[] getBytes(GbjGciObject obj, long startIndex,
          int numBytes) {
    checkObject(obj);
    return GbjGciInterface.getBytes(this, sessionId, obj, startIndex,
            numBytes);
  }

  synchronized public GbjGciObject[] getObjs(GbjGciObject obj,
          long startIndex, int numObjs) {
    // Allocates exactly numObjs slots; the overload below fills them.
    GbjGciObject[] objs = new GbjGciObject[numObjs];
    getObjs(obj, startIndex, numObjs, objs);
    return objs;
  }

  // copy objects from a GS collection (indexed collection) into a provided array
  synchronized public GbjGciObject[] getObjs(GbjGciObject obj,
          long startIndex, int numObjs, GbjGciObject[] objs) {
    boolean isDEBUG = GbjGciSession.isDEBUG;
    if (isDEBUG) {
      log.fine("GbjGciSession.getObjs..");
    }
    checkObject(obj);
    obj.checkValue();
    GbjGciInterface.getObjs(this, sessionId, obj, startIndex, numObjs, objs);
    if (isDEBUG) {
      log.fine("DEBUG getObjs on " + obj);
    }
    for (int i = 0; i < numObjs; i++) {
      // Each element is replaced by the stub the table holds for its oop, so repeated reads of one
      // server object yield the same Java instance.
      objs[i] = addToObjTable(objs[i]);
      if (isDEBUG) {
        if (log.getLevel().intValue() <= Level.FINE.intValue() && i < 20) {
          log.fine("   " + objs[i]);
        }
      }
    }
    return objs;
  }

  // copy named objects of a GS object into a new array
  synchronized public GbjGciObject[] getNamedObjs(GbjGciObject obj,
          long startIndex, int numObjs) {
    GbjGciObject[] objs = new GbjGciObject[numObjs];
    getNamedObjs(obj, startIndex, numObjs, objs);
    return objs;
  }

  synchronized public GbjGciObject[] getNamedObjs(GbjGciObject obj,
          long startIndex, int numObjs, GbjGciObject[] objs) {
    checkObject(obj);
    obj.checkValue();
    GbjGciInterface.getNamedObjs(this, sessionId, obj, startIndex, numObjs,
            objs);
    for (int i = 0; i < numObjs; i++) {
      // Same canonicalisation as getObjs, applied to named instance variables.
      objs[i] = addToObjTable(objs[i]);
    }
    return objs;
  }

  synchronized public void putBytes(GbjGciObject obj, long startIndex,
          int numBytes, byte[] bytes) {
    checkObject(obj);
    GbjGciInterface.putBytes(this, sessionId, obj, startIndex, numBytes,
            bytes);
    // The local stub is told of the change directly, because the write went through this session.
    obj.notifyChanged();
  }

  synchronized public void putObjs(GbjGciObject obj, long startIndex,
          int numObjs, GbjGciObject[] objs) {
    checkObject(obj);
    GbjGciInterface.putObjs(this, sessionId, obj, startIndex, numObjs, objs);
    obj.notifyChanged();
  }

  synchronized public void putNamedObjs(GbjGciObject obj, long startIndex,
          int numObjs, GbjGciObject[] objs) {
    checkObject(obj);
    GbjGciInterface.putNamedObjs(this, sessionId, obj, startIndex, numObjs,
            objs);
    obj.notifyChanged();
  }

  /**
   * objWithOop
   *
   * @param oopValue long
   * @return GbjGciObject
   */
  synchronized public GbjGciObject objWithOop(long oopValue) {
    boolean isDEBUG = GbjGciSession.isDEBUG;
    GbjGciObject obj = objectTableGet(oopValue);

    // Only a missing or collected entry leads to a server call. The new stub is stored without
    // overwrite, which cannot conflict, because the lookup found no live stub.
    if (obj == null) {
      obj = (GbjGciObject) GbjGciInterface.objWithOop(this, sessionId, oopValue);
      obj.setSession(this);
      objectTablePut(obj);
      if (isDEBUG) {
        log.finer("objWithOop new: " + obj.getOop());
      }
    } else {
      if (isDEBUG) {
        log.finer("objWithOop found in table: " + obj.getOop());
      }
    }
    return obj;
  }

  synchronized public boolean isKindOf(GbjGciObject obj, GbjGciObject cls) {
    // Both stubs must be the current table entries, or Defunct Stub is thrown before the server is
    // asked.
    checkObject(obj);
    checkObject(cls);
    if (isDEBUG) {
      log.fine("isKindOf: " + obj.oop + " / " + cls.oop);
    }
    return GbjGciInterface.isKindOf(this, sessionId, obj, cls);
  }

  /**
   * objectNamed
   *
   * @param name String
   * @return GbjGciObject
   */
  public GbjGciObject objectNamed(String name) {
    boolean isDEBUG = GbjGciSession.isDEBUG;
    if (isDEBUG) {
      log.info("objectNamed " + name);
    }
    // Not synchronized itself; registration of the result is, because addToObjTable is
    // synchronized.
    GbjGciReport val = GbjGciInterface.resolveSymbol(this.sessionId, name);
    GbjGciObject res = this.addToObjTable((GbjGciObject) val);
    if (isDEBUG) {
      log.info("objectNamed " + name + " = " + res);
    }
    return res;
  }

  /**
   * objectNamedOrNil
   *
   * @param name String
   * @return GbjGciObject
   */
  public GbjGciObject objectNamedOrNil(String name) {
    boolean isDEBUG = GbjGciSession.isDEBUG;
    if (isDEBUG) {
      log.info("objectNamedOrNil " + name);
    }
    // Same path as objectNamed, but through resolveSymbolOrNil.
    GbjGciReport val = GbjGciInterface.resolveSymbolOrNil(this.sessionId, name);
    GbjGciObject res = this.addToObjTable((GbjGciObject) val);
    if (isDEBUG) {
      log.info("objectNamedOrNil " + name + " = " + res);
    }
    return res;
  }

  /**
   * checks that we are still logged in by sending resolveSymbol for Globals to
   * the GCI.
   *
   * @return <code>true</code> if we are still logged in
   */
  public boolean isLoggedIn() {
    // No server call is made without a positive session id.
    if (sessionId <= 0) {
      return false;
    }
    try {
      GbjGciReport val = GbjGciInterface.resolveSymbolOrNil(this.sessionId, "Globals");
      // Logged in means the server answered and the returned oop equals this fixed value; any
      // other oop yields false.
      return val.getOop() == 207361L;
    } catch (GbjException e) {
      return false;
    }
  }

  public int getSessionId() {
    return sessionId;
  }

  @Override
  public int hashCode() {
    // Example: session id 3 gives 3 * 77 + 13 = 244, and the modulo leaves it at 244.
    return (sessionId * 77 + 13) % Integer.MAX_VALUE;
  }

  public void checkErrors() {
    // Sends the current session id, which is 0 once logout or a failed login has run initialize.
    GbjGciInterface.checkErrors(sessionId);
  }
}
