/*
 * Keeps a remote GemStone session open for local Java code and adds stub mapping, client-object
 * forwarding, per-error exception handlers, observer notification and throttled polling for
 * signals. connect() first initializes the shared GCI library if needed, then logs in, sets the
 * transaction mode and builds the kernel objects, stub table, poller and handler map before it
 * marks setup as complete. execute() and perform() both check for signals first and send any
 * GbjException to handleExecutionException. That method either answers a forwarded call into a
 * local Java object or runs a registered handler, and otherwise rethrows the error.
 */
package com.obbenix.gbj;

import com.obbenix.gbjgci.GbjGciException;
import com.obbenix.gbjgci.GbjGciInterface;
import com.obbenix.gbjgci.GbjGciObject;
import com.obbenix.gbjgci.GbjGciSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.math3.fraction.BigFraction;

/*******
 * <p>
 * Description:
 * <br> Maintains a remote GemStone Session on behalf of local client access. This includes 
 * support for RPC to remote objects through Java object stubs.
 * </p>
 */
public class GbjSession 
  extends GbjGciSession 
  implements GbjObservable
{

  //Global Defaults
  private static final boolean  DEFAULT_INIT_USE_LINKED      = true;
  /**
   * These defaults are used by initializeIfNeeded() when connect() runs before any explicit call
   * to initialize().
   */
  private static final String   DEFAULT_INIT_APP_NAME        = "GbjApplication";
  private static final int      DEFAULT_INIT_BUF_SIZE        = 100000;
  private static final int      DEFAULT_INIT_PRELOAD_SIZE    = 1000;
  private static final int      DEFAULT_INIT_MAX_SESSIONS    = 1000;
  
  private static final int DEFAULT_GBJ_POLL_INTERVAL = 1000;

  /** this class stores the method, and engine which will be used to perform this execution */
  class ExceptionHandlerDetails {
    /** this object can be used for perform this */
    Object handlerObject;
    /** this method will be executed with handlerObject as receiver */
    Method handlerMethod;

    public ExceptionHandlerDetails(Object argHandlerObject,Method argHandlerMethod){
      handlerObject = argHandlerObject;
      handlerMethod = argHandlerMethod;
    }
    
  }
  /**
   * This is a process-wide guard: the GCI library is initialized once for every session, and a
   * second initialize() call throws.
   */
  private static boolean initialized = false;
  
  private String gemHost;
  private String gciHost;
  /**
   * Maps a Java Class to its GbjClientAdapter for this session; it is seeded from
   * staticAdapterRegistry at construction.
   */
  private Hashtable adapterRegistry;
  public GbjKernelObjects kernel;
  private Vector exportedClientObjects;
  public RuntimeException lastError;
  private String name;
  private Vector observers;
  private GbjParameters parameters;
  protected boolean profileServer;

  /**
   * Both vectors hold flat pairs: the stub registry holds a GemStone class name followed by its
   * stub instance, and the adapter registry holds a Class followed by its adapter.
   */
  private static Vector staticAdapterRegistry,staticStubRegistry;

  private GbjPoller poller;
  private HashMap<Integer, ExceptionHandlerDetails> exceptionMap;
  private Object toolData;
  protected GbjObject connection;
  public Object userData;
  private boolean verboseClient;
  private boolean verboseServer;
  

  public boolean isConnected() {
    return isLoggedIn();
  }
  
  public void setToolData(Object argToolData){
    toolData=argToolData;
  }
  
  public Object toolData_(){
    return toolData;
  }

  /**
   * Either flag makes checkForSignals ask the server for session signals or object-change data
   * instead of a plain poll.
   */
  public boolean monitorSessionSignals = false, objChgNotify = false;
  protected long lastSignalCheck = 0L;
  /**
   * Set only at the end of connect() and cleared by close; while it is false, checkForSignals does
   * nothing.
   */
  private boolean setupComplete = false;

  public static String version = "3.2.0";
  public int pollInterval = DEFAULT_GBJ_POLL_INTERVAL;
  private static final int commCompatibility = 50331648;

  /**
   * The result holds only the stack frames, each followed by a newline, so a throwable with an
   * empty stack gives "".
   */
  public static String stackTraceString(Throwable e){

    String errMsg;
    if(e.getMessage()==null)
      errMsg=e.getClass().getName();
    else
      errMsg=e.getClass().getName()+ ": " + e.getMessage();
    StackTraceElement[] stack = e.getStackTrace();
    StringBuilder sbStackTrace = new StringBuilder();
    for(int i=0;i<stack.length;i++) {
      sbStackTrace.append(stack[i]);
      sbStackTrace.append("\n");
    }
    return sbStackTrace.toString();
  }

  /**
   * Nothing stops the same object being added twice; lookups return the earliest match.
   */
  protected void addClientObject(Object clientObj) {
    exportedClientObjects.addElement(clientObj);
  }

  /**
   * Objects are matched by hashCode(), the same number clientObject() sent to the server, so the
   * first exported object with that hash wins and null means none.
   */
  protected Object findClientObject(int hash) {
    Enumeration e = exportedClientObjects.elements();
    while(e.hasMoreElements()) {
      Object element = e.nextElement();
      if(element.hashCode() == hash)
        return element;
    }
    return null;
  }

  /**
   * Logs out a session that is still connected when the object is finalized.
   */
  protected void finalize() {
    if(isConnected())
      logout();
  }

  protected void privNotifyObservers(String notificationMessage, Object argument) {
    if (observers != null) {
      // notify from a copy so observers may change the list while being notified
      Vector copy;
      int sz;

      copy = (Vector)observers.clone();
      sz = copy.size();
      for (int i = 0; i < sz; i++)
        ((GbjObserver)copy.elementAt(i)).update(this, notificationMessage, argument);
    }
  }
  private static Logger log = GbjGciInterface.setupLogger(GbjSession.class);
  protected void privNotifyLog(String logMessage) {
    // Verbose-only messages are both logged and sent to observers as "message"; privNotifyErr
    // below does this every time.
    if(verboseClient){
      log.info(logMessage);
      privNotifyObservers("message", logMessage);
    }
  }

  protected void privNotifyErr(String logMessage) {
    log.severe(logMessage);
    privNotifyObservers("message", logMessage);
  }

  protected GbjClientAdapter findClientAdapter(Object obj) {
    Class objClass;

    // Walks from the object's own class up through its superclasses, so the nearest registered
    // ancestor's adapter is used; interfaces are not searched.
    for (objClass = obj.getClass();
         objClass != null;
         objClass = objClass.getSuperclass()) {
      if (adapterRegistry.containsKey(objClass))
        return (GbjClientAdapter)adapterRegistry.get(objClass);
    }

    return null;
  }

  // service client transfer
  protected GbjObject handleExecutionException(GbjException ex) {
    if(isDEBUG){
      System.out.println("handleExecutionException: " + ex);
      System.out.println(stackTraceString(ex));
    }
    // The server stopped because a GemStone forwarder sent a message to a Java object: args[1] is
    // the client hash, args[2] the selector and args[3] the argument collection.
    if(ex.number == GbjGemStoneErrors.RT_ERR_CLIENT_FWD_SEND) { // client transfer
      int clientHash = ((GbjObject)ex.args[1]).intValue();
      Object clientObject = findClientObject(clientHash);
      String selector = ((GbjObject)ex.args[2]).stringValue();
      GbjGciObject argCollection = (GbjGciObject)ex.args[3];
      int size = (int)argCollection.getIndexedSize();
      GbjObject[] gbjArgs = new GbjObject[size];
      // The argument collection is read from index 1, and its elements are copied into gbjArgs.
      argCollection.getObjs(1, size, gbjArgs);
      Object[] args = new Object[size];
      for(int i=0; i<size; i++) {
        // Strings are passed to Java as String and every other argument as its cached value.
        if(gbjArgs[i].isString())
          args[i] = gbjArgs[i].stringValue();
        else
          args[i] = gbjArgs[i].cachedValue();
      }
      GbxClientInterface clientInterface = new GbxClientInterface(this, clientObject, selector, args);
      Object result = null;
      GbjObject stResult = null; // assume nil is fine
      // jvResult is handed to serverContinue and returned as the value of the interrupted
      // execution; stResult stays null if the Java call or the wrapping of its result throws.
      GbjObject jvResult = new GbjObject();
      try {
        result = clientInterface.execute();
        stResult = new GbjObject(result, this);
      }
      catch( Throwable t) {
        String errMsg;
        if(t.getMessage()==null)
          errMsg=t.getClass().getName();
        else
          errMsg=t.getClass().getName()+ ": " + t.getMessage();
        // java stack trace needs to be captured here
        String stackTrace = stackTraceString(t);
        // On failure the suspended server process is resumed in error mode with the Java message
        // and stack trace, instead of this exception being thrown locally.
        GbjGciInterface.serverContinue(this,getSessionId(), ex.process, true, stResult, jvResult, errMsg, stackTrace);
        return jvResult;
      }
      try {
        // The Java result is sent back and the suspended server process is resumed.
        GbjGciInterface.serverContinue(this,getSessionId(),ex.process,false, stResult, jvResult,null,null);
      }
      catch (GbjGciException e) {
        throw new GbjException(e);
      }
      catch (GbjException e) {
        // The continued process stops again, for example at its next message to a forwarder.
        return handleExecutionException(e);
      }
      return jvResult;
    }
    // exceptionMap exists only after connect() finishes, so errors raised during connect are
    // always rethrown.
    if(exceptionMap==null)
      throw ex;
    ExceptionHandlerDetails handler = exceptionMap.get(ex.number);
    if(handler==null)
      throw ex;
    if (isDEBUG)
      log.fine("Exception handler found for error "+ex.number);
    try {
      // The handler is called reflectively with (this session, the error), and its return value
      // becomes the result of the failed execute or perform.
      return (GbjObject) handler.handlerMethod.invoke(handler.handlerObject, new Object[] { this, ex });
    } catch (IllegalArgumentException x) {
      log.warning("Problem with exception handler set for "+ex.number);
      throw ex;
    } catch (IllegalAccessException x) {
      log.warning("Don't have public access to exception handler "+ex.number);
      throw ex;
    } catch (InvocationTargetException x) {
       log.warning("Exception thrown by exception handler "+ex.number);
      Throwable targetException = x.getTargetException();
      System.out.println("[ERROR] Error in exception handler: ");
      System.out.println(stackTraceString(targetException));
      System.out.println("[ERROR] Throwing original error.");
      throw ex;
    }
  }

  private void initStubLookup() {
    // Collection is always mapped first; the static stub pairs are then applied in the order they
    // were registered.
    mapGsToJavaClass(objectNamed("Collection"),new GbjCollection());
    try {
      if (staticStubRegistry != null) {
        int sz = staticStubRegistry.size();
        for (int i = 0; i < sz; i += 2) {
          GbjObject cls = objectNamed((String)staticStubRegistry.elementAt(i));
          // A registered class name that the server does not know stops the connect with an Error.
          if (cls == null)
            throw new Error(
              "Unable to find class "+staticStubRegistry.elementAt(i)+" for stub registration");
          mapGsToJavaClass(cls, (GbjObject)staticStubRegistry.elementAt(i + 1));
        }
      }
    }
    catch (GbjException e) {
      throw new Error("Unable to initialize stub registry: "+e.getMessage());
    }
  }

  private void initAdapters() {
    // A fresh table per session copies the static pairs, so static adapters registered after this
    // constructor runs are not seen by this session.
    adapterRegistry = new Hashtable();

    if (staticAdapterRegistry != null) {
      for (int i = 0; i < staticAdapterRegistry.size(); i += 2)
        adapterRegistry.put(staticAdapterRegistry.elementAt(i), staticAdapterRegistry.elementAt(i + 1));
    }
  }

  /**
   * pollData holds two elements: [0] a collection of session signals and [1] the changed objects.
   */
  protected void handleSignalData(GbjCollection pollData){
    GbjObject[] pollC = pollData.allElements();
    GbjObject g2gData = pollC[0];
    GbjObject ocData = pollC[1];

    if(monitorSessionSignals && kernel != null) {
      GbjObject[] g2gDataC = ((GbjCollection)g2gData).allElements();
      for(int i=0; i<g2gDataC.length; i++) {
        GbjObject[] sig = ((GbjCollection)g2gDataC[i]).allElements();
        // Each signal is a collection whose third element is its message text; that text is used
        // both as the exception message and as the notification name.
        GbjException e = new GbjException(sig[2].stringValue());
        e.category = kernel.GemStoneError;
        e.number = GbjGemStoneErrors.RT_ERR_SIGNAL_GEMSTONE_SESSION;
        e.args = sig;
        e.argCount = sig.length;
        privNotifyObservers(sig[2].stringValue(), e);
      }
    }
    if(objChgNotify && kernel != null) {
      GbjObject[] notifyObjs = ((GbjCollection)ocData).allElements();
      // An empty change list sends no "ObjChg" notification.
      if (notifyObjs.length > 0)
        notifyObservers("ObjChg", notifyObjs);
    }

  }

  protected void checkForSignals(Boolean poller){
    if(!setupComplete)
      return;
    // Checks are throttled: with pollInterval 1000 and lastSignalCheck 5000, a call at 6000 does
    // nothing (6000 < 6000 is false) and a call at 6001 runs.
    long currentTime = System.currentTimeMillis();
    if((lastSignalCheck + this.pollInterval) < currentTime) {
      lastSignalCheck = currentTime;
      if(monitorSessionSignals || objChgNotify) {
        Object[] args = new Object[2];
        args[0] = monitorSessionSignals;
        args[1] = objChgNotify;
        // A single server round trip returns both the signal and the object-change data, each
        // requested only when its flag is set.
        GbjCollection pollData = (GbjCollection) kernel.GbjGciInterface.perform("chkG2G:chkObjChg:", args, 2);
        handleSignalData(pollData);
      }
      else        
        if (poller){
          kernel.GbjGciInterface.perform("poll",null,0);
        } 
    }
  }

  public GbjSession() {
  }

  /**
   * Only this constructor builds the adapter table and export list; a session made with the
   * no-argument constructor has neither.
   */
  public GbjSession(GbjParameters sessionParameters) {
    parameters = sessionParameters;
    verboseClient = false;
    verboseServer = false;
    profileServer = false;
    initAdapters();
    exportedClientObjects = new Vector();
  }

  public static void registerStaticStub( GbjObject stubInstance, 
                                         String gemstoneClassName )
  {
	// The stub is stored after its class name so initStubLookup can read the pair at i and i + 1.
	if (staticStubRegistry == null)
	  staticStubRegistry = new Vector();

    staticStubRegistry.addElement(gemstoneClassName);
    staticStubRegistry.addElement(stubInstance);
  }
  
  public void registerStub( GbjObject stubInstance, 
                            String gemstoneClassName )
    throws GbjException
  {
    // objectNamed returns null for an unknown name, and that null is passed on as the class stub.
    registerStub( stubInstance, objectNamed(gemstoneClassName) );
  }
  
  public void registerStub( GbjObject stubInstance, GbjObject classStub )
    throws GbjException
  {
    mapGsToJavaClass(classStub, stubInstance);
  }

  /**
   * The class referred to be the className parameter must
   * be a subclass of Java.lang.Object - this is not checked.
   */
  public synchronized static void registerStaticAdapter(String className, GbjClientAdapter adapter) {
    // The class is resolved when registered; an unknown name is only logged, and no pair is added.
    try {
      Class classObj = Class.forName(className);
      if (staticAdapterRegistry == null)
        staticAdapterRegistry = new Vector(2);

      staticAdapterRegistry.addElement(classObj);
      staticAdapterRegistry.addElement(adapter);
    }
    catch (ClassNotFoundException c) {
      log.warning("Warning: unable to find "+className+" - GemStone adapter not installed");
    }
  }

  /**
   * The class referred to be the className parameter must
   * be a subclass of Java.lang.Object - this is not checked.
   */
  public synchronized void registerAdapter(String className, GbjClientAdapter adapter) {
    // Affects only this session's table and replaces any adapter already registered for the same
    // class.
    try {
      Class classObj = Class.forName(className);
      adapterRegistry.put(classObj, adapter);
    } catch (ClassNotFoundException c) {
      log.warning("Warning: unable to find "+className+" - GemStone adapter not installed");
    }
  }

  /***
   * Initializes the GbjGciInterface with the given object class
   *
   * @param preLoadedClass the object class passed to GbjGciInterface
   */
  public static synchronized void initialize(boolean useLinked, String appName, int bufSize, int preloadSize, int maxSessions, java.lang.Class preLoadedClass){
    // status is assigned but not read after this call.
    int status = 0;
    if (initialized)
      throw new GbjException("GbjSession already initialized");
    try {
      status = GbjGciInterface.initialize(useLinked, appName, bufSize, preloadSize, maxSessions, preLoadedClass);
    }
    catch(com.obbenix.gbjgci.GbjGciException e) {
      throw new GbjException(e);
    }
    catch(Throwable t) {
      t.printStackTrace();
      throw new GbjException("Problem loading GbjGciLibrary");
    }
    // Set only after the library call succeeds, so a failed initialization can be tried again.
    initialized = true;

    new BigFraction(1,3);
  }
  private static synchronized void  initializeIfNeeded(){
    // Uses the default settings only when no explicit initialize() call has run yet.
    if(!initialized){
      if (isDEBUG)
        log.fine("GbjGciInterface not initialized: defaults used.");
      initialize(DEFAULT_INIT_USE_LINKED, DEFAULT_INIT_APP_NAME, DEFAULT_INIT_BUF_SIZE, DEFAULT_INIT_PRELOAD_SIZE, DEFAULT_INIT_MAX_SESSIONS);
    }
  }
  public static void initialize(boolean useLinked, String appName, int bufSize, int preloadSize, int maxSessions){
    // GbjObject.class is passed as the preloaded class.
    initialize(useLinked, appName, bufSize, preloadSize, maxSessions, GbjObject.class);
  }
  public byte[] getBytes(GbjObject obj, long startIndex, int numBytes) {
    try {
      return super.getBytes(obj, startIndex, numBytes);
    }
    catch(com.obbenix.gbjgci.GbjGciException e) {
      throw new GbjException(this, e);
    }
  }
  public GbjObject[] getObjs(GbjObject obj, long startIndex, int numOops) {
    if (isDEBUG)
      log.fine("getObjs: startIndex "+startIndex+" numOops "+numOops);
    try {
    // The result array is sized by numOops and filled by the superclass call.
    GbjObject[] res=new GbjObject[numOops];
    super.getObjs(obj, startIndex, numOops, res);
    return res;
    }
    catch(com.obbenix.gbjgci.GbjGciException e) {
      throw new GbjException(this, e);
    }
  }
  public GbjObject[] getNamedObjs(GbjObject obj, long startIndex, int numOops) {
    try {
      GbjObject[] res=new GbjObject[numOops];
      super.getNamedObjs(obj, startIndex, numOops, res);
      return res;
    }
    catch(com.obbenix.gbjgci.GbjGciException e) {
      throw new GbjException(this, e);
    }
  }
  public synchronized void setDebugOptions(boolean verboseClient, boolean verboseServer) {
    // The logger is static, so this level change affects every session.
    this.verboseClient = verboseClient;
    if(verboseClient)
      log.setLevel(Level.FINE);
    else
      log.setLevel(Level.INFO);
    // The server flag is changed through a Smalltalk call, and the local copy is updated only if
    // that call succeeds; while disconnected, it is just stored.
    if(this.verboseServer != verboseServer) {
      if(isConnected()) {
        try {
          doit("GbjGciInterface verbose: " +verboseServer);
          this.verboseServer = verboseServer;
        }
        catch(GbjException e) {
          privNotifyErr("Unable to set server verbose option :" + e.getMessage());
        }
      }
      else
        this.verboseServer = verboseServer;
    }
  }
  public synchronized void connect() throws GbjException {
    if (isDEBUG)
        log.fine("GbjSession: connect()..");

    initializeIfNeeded();

    // Reuses the kernel from the earlier connect to fill in the error.
    if(isConnected()) { //connected already, not allowed now
      GbjException error = new GbjRuntimeException();
      error.number = GbjGemStoneErrors.GCI_ERR_ALREADY_LOGGED_IN;
      error.message = "An attempt was made to connect after a connection was already established";
      error.category = kernel.GemStoneError;
      error.argCount = 0;
      error.process = kernel.Nil;
      throw error;
    }
    if (parameters.serverName == null)
      throw new GbjException("No server name supplied");
     
    // A null gemnetName is allowed; any value other than "gcilnkobj" is refused before login.
    if ((parameters.gemnetName != null) && (!parameters.gemnetName.equals("gcilnkobj")))
        throw new GbjException("gemnetName="+parameters.gemnetName+", this jar requires gemnetName   gcilnkobj");
    
    try {
      login(parameters.serverName, parameters.gemnetName, parameters.userName, parameters.password, parameters.serverOSUserName, parameters.serverOSPassword);
    } 
    catch(com.obbenix.gbjgci.GbjGciException e) {
      throw new GbjException(e);
    }
    // Any mode other than manual or transactionless leaves the server's transaction mode
    // unchanged.
    switch(parameters.transactionMode){
      case GbjParameters.MANUAL_TRANSACTIONS:
        setManualTransactionMode();
        break;
      case GbjParameters.TRANSACTIONLESS:
        setTransactionlessMode();
        break;
      default:
        break;
    }
    exportedClientObjects = new Vector();
    // Kernel objects must exist before stubs are mapped and before Smalltalk results are read as
    // strings.
    kernel = new GbjKernelObjects(this, GbjGciInterface.kernelOops);
    initStubLookup();
    // These doit calls run while setupComplete is still false, so they skip signal polling.
    gemHost = doit("(System descriptionOfSession: (System session)) at: 3").stringValue();
    gciHost = doit("(System descriptionOfSession: (System session)) at: 11").stringValue();
    poller = new GbjPoller(this);
    exceptionMap = new HashMap(); 
    // Set last so that polling and signal checks start only once the session is fully built.
    setupComplete = true;
  }
  public void close(){
    // The poller is stopped before logout, so it cannot use a session that is closing.
    if (poller != null)
      poller.stopPoller();
    close_();
  }

  private synchronized void close_(){
    if(isDEBUG)
      log.fine("Closing connection..");
    if (!isConnected()) return;
    try {
      logout();
    }
    catch(com.obbenix.gbjgci.GbjGciException e) {
      /* DO NOTHING SINCE WE ARE CLOSING */
    }
    // Clearing this also turns checkForSignals off until the next connect.
    setupComplete = false;
  }

  public GbjObject clientObject(Object o) {
    // The server gets the object's hashCode(), and the object is kept locally so findClientObject
    // can resolve forwarded calls.
    GbjObject result = doit("GbjGciInterface clientForwarder: " + o.hashCode());
    addClientObject(o);
    return result;
  }

  public void abortTransaction() throws GbjException {
    kernel.System.perform("abortTransaction", null, 0);
    notifyObservers("abort", null);
  }

  public void rollbackTransaction() throws GbjException {
    abortTransaction();
  }

  public void beginTransaction() throws GbjException {
    kernel.System.perform("beginTransaction", null, 0);
    notifyObservers("begin", null);
  }

  public boolean commitTransaction() throws GbjException {
    boolean result = kernel.System.perform("commitTransaction", null, 0).booleanValue();
    // Observers are told "commit" only when the server reports success; a false result sends
    // nothing.
    if(result)
      notifyObservers("commit", null);
    return result;
  }

  public boolean commit() throws GbjException {
    boolean result = kernel.System.perform("commit", null, 0).booleanValue();
    if(result)
      notifyObservers("commit", null);
    return result;
  }

  public boolean commitAndReleaseLocks() throws GbjException {
    boolean result = kernel.System.perform("commitAndReleaseLocks", null, 0).booleanValue();
    if(result)
      notifyObservers("commit", null);
    return result;
  }

  public boolean inTransaction() throws GbjException {
    return kernel.System.perform("inTransaction", null, 0).booleanValue();
  }

  public void setManualTransactionMode() throws GbjException {
    doit("System transactionMode: #manualBegin");
    // Every transaction-mode change notifies observers with "abort".
    notifyObservers("abort", null);
  }

  public void setAutomaticTransactionMode() throws GbjException {
    doit("System transactionMode: #autoBegin");
    notifyObservers("abort", null);
  }

  public void setTransactionlessMode() throws GbjException {
    doit("System transactionMode: #transactionless");
    notifyObservers("abort", null);
  }

  public boolean isAutomaticTransactionModeSet() throws GbjException {
    return (doit("System transactionMode == #autoBegin").booleanValue());
  }

  public String getTransactionMode() throws GbjException {
    return kernel.System.perform("transactionMode", null, 0).stringValue();
  }

  public void setTransactionMode(String mode) throws GbjException {
    doit("System transactionMode: #" + mode);
    notifyObservers("abort", null);
  }

  public GbjObject objectNamed(String smalltalkObjectName) throws GbjException {
    // A nil result becomes Java null, so callers test for null and not isNil().
    GbjObject result=(GbjObject)super.objectNamedOrNil(smalltalkObjectName);
    if (result.isNil())
      return null;
    else
      return result;
  }

  public GbjObject execute(String smalltalkCode) throws GbjException {
    // Signals are checked before each execution; any GbjException is passed to
    // handleExecutionException, which may return a value in place of the error.
    checkForSignals(false);
    try {
      return (GbjObject)super.execute(smalltalkCode);
    }
    catch(GbjException e) {
       return handleExecutionException(e);
    }
  }


  public GbjObject perform(GbjObject receiver, String selector, GbjObject[] args, int argCount) {
    checkForSignals(false);
    try {
      return (GbjObject)super.perform(receiver, selector, args, argCount);
    }
    catch(GbjException e) {
       return handleExecutionException(e);
    }
  }


  public GbjObject doit(String smalltalkCode) throws GbjException {
    return execute(smalltalkCode) ;
  }

  public String printit(String smalltalkCode) throws GbjException {
    try{
      GbjObject result = execute(smalltalkCode);
      // The first call goes through execute's handling, and this catch covers the printString
      // call.
      result = (GbjObject)super.perform(result, "printString", null, 0);
      return result.asString() ;
    }
    catch(GbjException e) {
      return  handleExecutionException(e).asString() ;
    }
  }

  @Deprecated
  public GbjObject putInServer(Object obj) throws GbjException {
    return new GbjObject(obj, this);
  }

  public String getName() {
    if (name != null)
      return name;
    else
      return "gem:"+gemHost+"/gci:"+gciHost+"/sid:"+getSessionId();
  }

  public String getShortName() {
    return "Session: "+getSessionId();
  }

  public void setName(String newName) {
    name = newName;
  }
  
  public String toString() {
    return "GemStone Session("+getName()+")";
  }

  public void checkConnected() throws GbjException {
    GbjException error;

    if(!isConnected()) {
      error = new GbjFatalException();
      error.number = GbjGemStoneErrors.GCI_ERR_BAD_SESSION_ID;
      error.message = "An attempt was made to use a session that was not connected";
      // kernel is only set by connect(), so a session that never connected leaves both null.
      if (kernel != null) error.category = kernel.GemStoneError;
      error.argCount = 0;
      if (kernel != null) error.process = kernel.Nil;
      throw error;
    }
  }
  public void addObserver(GbjObserver obs){
    // The list is created lazily, and an observer that is already present is not added again.
    if (observers == null)
      observers = new Vector();
    if (!observers.contains(obs))
      observers.addElement(obs); 
  }

  public void removeObserver(GbjObserver obs){
    if (observers != null)
      if (observers.contains(obs))
        observers.removeElement(obs);
  }

  public void notifyObservers(String notificationMessage, Object argument){
    privNotifyObservers(notificationMessage, argument);
  }
  
  /**
   * method used for installing exceptionHandlerObject for errCode. 
   * errCode should correspond to error number. 
   * exceptionHandlerObject should have method handlerMethodName  that will take 2 input arguments of type GbjSession and GbjException 
   * and will return GbjObject 
   * @param errCode
   * @param exceptionHandlerObject
   * @param handlerMethodName
   * @throws NoSuchMethodException
   */
  public void setupExceptionHandler(int errCode, Object exceptionHandlerObject, String handlerMethodName) throws NoSuchMethodException{
    log.info(exceptionHandlerObject.getClass().getName()+"."+handlerMethodName+" will be used to handle exception "+errCode);
    // getMethod finds only a public method whose parameters are exactly (GbjSession,
    // GbjException); otherwise it throws NoSuchMethodException.
    Method handlerMethod=exceptionHandlerObject.getClass().getMethod(handlerMethodName,new Class[] { GbjSession.class, GbjException.class});
    // exceptionMap is created in connect(), so this must run after connecting; a second call for
    // the same errCode replaces the earlier handler.
    exceptionMap.put(errCode, new ExceptionHandlerDetails(exceptionHandlerObject, handlerMethod));
  }
  
}
