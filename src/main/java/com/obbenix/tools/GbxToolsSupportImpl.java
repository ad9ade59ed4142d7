package com.obbenix.tools;

import com.obbenix.gbj.GbjCollection;
import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjIterator;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;
import com.obbenix.gbjgci.GbjGciException;
import com.obbenix.gbjgci.GbjGciInterface;

import java.util.HashMap;
import java.util.Vector;

class GbxToolsSupportImpl extends GbjObject implements GbxToolsSupport {
    private GbjObject serverObj;
    private HashMap<GbjObject, GbjObject[]> classInfoTable = new HashMap<>(); // cached classInfo

    public GbxToolsSupportImpl(GbjSession aSession) throws GbjException {
	super();

        // Every call in this class is sent to this server-side object, created once per session.
        serverObj = aSession.doit("GbjToolsInterface new");
    }

    /**
     * Method classFor
     * @param aClass
     * @return GbjObject - the class
     */
    public GbjObject classFor_(GbjObject aClass) throws GbjException {
	return serverObj.sendMsg("classFor:", aClass);
    }

    /**
     * Method classNameFor
     * @param anObject
     * @return GbjObject - the class name
     */
    public GbjObject classNameFor_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("classNameFor:", anObject);
    }

    /**
     * Method fileOutOfClass
     * @param aClass
     * @return String - the filed out class
     */
    public String fileOutOfClass_(GbjObject aClass) throws GbjException {
	return serverObj.sendMsg("fileOutClass:", aClass).stringValue();
    }

    /**
     * Method fileOutOfMethod_inClass
     * @param aSelector
     * @param aClass
     * @return String - the filed out method
     */
    public String fileOutOfMethod_inClass_(String aSelector, GbjObject aClass) throws GbjException {
	return serverObj.sendMsg(
	    "fileOutMethod:", aSelector, 
	    "inClass:", aClass
	).stringValue();
    }
    
    public String fileOutOfDictionary_(GbjObject aDict) throws GbjException {
	return serverObj.sendMsg("fileOutDict:", aDict).stringValue();
    }

    /**
     * Method remoteSizeOf
     * @param anObject
     * @return int - size of object
     */
    public int remoteSizeOf_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("sizeOf:", anObject).intValue();
    }

    /**
     * Method classNamed
     * @param aClassName
     * @return GbjObject - corresponding GbjClass
     */
    public GbjObject classNamed_(String aClassName) throws GbjException {
	return serverObj.sendMsg("classNamed:", aClassName);
    }

    /**
     * Method moveClass
     * @param aClass   - Client Class Proxy
     * @param fromDict - Dictionary Proxy
     * @param toDict   - Dictionary Proxy
     */
    public void moveClass_fromDict_toDict_(
        GbjObject aClass, GbjObject fromDict, GbjObject toDict
    ) throws GbjException {

	// Storing null rather than removing still makes the next classHoldersFor_ refetch, since a
	// null lookup counts as a miss.
	classInfoTable.put(fromDict, null); // invalidate infoTable cache
	classInfoTable.put(toDict  , null);

	serverObj.sendMsg(
            "moveClass:", aClass, 
	    "fromDict:" , fromDict, 
	    "toDict:"   , toDict  
	);
    }

    /**
     * Method dictionaryNames
     * @return String[] - dictionary names
     */
    public String[] dictionaryNames() throws GbjException {
        GbjCollection aCollection = 
	    (GbjCollection)serverObj.sendMsg("dictionaryNames");
        return stringContentsOf_(aCollection);
    }

    /**
     * Method isDictionary
     * @param  anObject - object to test
     * @return boolean  - true if object is a kind of SymbolDictionary 
     */
    public boolean isDictionary_(GbjObject anObject) throws GbjException {

	// The class is looked up by name on each call, so the test uses whatever the session resolves
	// at that moment.
	GbjObject dict = 
	    serverObj.getSession().objectNamed("SymbolDictionary");

	return serverObj.sendMsg(
           "isObject:", anObject,
           "aKindOf:" , dict
	).booleanValue();
    }

    /**
     * Method collection_includes
     * @param anObject - collection
     * @param element 
     * @return boolean
     */
    public boolean collection_includes_(GbjObject anObject, GbjObject element) 
	throws GbjException {

	return serverObj.sendMsg(
           "doesCollection:", anObject,
           "include:", element
	).booleanValue();
    }

    /**
     * Method removeClass
     * @param aClass   Client Class Proxy
     * @param aDict    Dictionary Proxy
     */
    public void removeClass_fromDict_(
        GbjObject aClass, GbjObject aDict
    ) throws GbjException {

	// Drop the cached class info for this dictionary so the removed class no longer shows.
	classInfoTable.put(aDict, null); // invalidate infoTable cache

	serverObj.sendMsg(
	    "removeClass:", aClass,
	    "fromDict:" , aDict
	);
    }

    /**
     * Method addProtocol
     * @param  newProtocol   e.g. "new protocol"
     * @param  aClass        Client Class Proxy
     */
    public void addProtocol_toClass_(
        String newProtocol, GbjObject aClass
    ) throws GbjException {

        serverObj.sendMsg(
	   "addProtocol:", newProtocol, 
           "toClass:", aClass
	 );
    }
    
    /**
     * Method renameProtocol 
     * Server renames the indicated protocol in the class.
     * @param  oldName  old protocol name, String
     * @param  newName  new protocol name, String
     * @param  aClass   client server class proxy
     */
    public void renameProtocol_to_inClass_(
        String oldName, String newName, GbjObject aClass
    ) throws GbjException {

	serverObj.sendMsg(
	   "renameProtocol:", oldName, 
           "to:", newName,
	   "class:", aClass
	);
    }
    
    /**
     * Method removeProtocol 
     * Server removes the indicated protocol from the class
     * @param aProtocol  protocol name
     * @param aClass     Client Class Proxy
     */
    public void removeProtocol_fromClass_(
        String aProtocol, GbjObject aClass
    ) throws GbjException {

	serverObj.sendMsg(
	    "removeProtocol:", aProtocol, 
            "fromClass:", aClass
	);
    }
    
    /**
     * Method selectorsForClass
     * @param aClass - a client class proxy
     * @return String[] - like array of Smalltalk Strings
     */
    public String[] selectorsForClass_(GbjObject aClass) throws GbjException {
        GbjCollection aProxy = (GbjCollection)
             serverObj.sendMsg("selectorsForClass:", aClass);
        return stringContentsOf_(aProxy);
    }

    /**
     * Method protocolForSelector
     * @param aSelector - a client selector
     * @param aClass - a client class proxy
     * @return String
     */
    public String protocolForSelector_inClass_(
        String aSelector, GbjObject aClass
    ) throws GbjException {

	return serverObj.sendMsg(
                "protocolOfSelector:", aSelector, 
                "inClass:", aClass
	).stringValue();
    }

    /**
     * Method implementorsOf
     * @param selector
     */
    public GbxMethodHolder[] methodHoldersForImplementorsOf_(String selector) 
	throws GbjException {
	// Each implementor comes back as 6 flat elements: method, selector, class, class name, print
	// string, category.
	GbjObject[] anArray =
	    proxiesForMessage_arg_("implementorInfoForSelector:", selector);
        // A trailing partial record is dropped from the size by integer division, but the loop
        // would still read it and go out of range.
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/6];
        for(int i=0; i<anArray.length; i+=6) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();

	    // Implementor records carry no source position, so -1 is passed.
	    methods[i/6] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, -1, null);
        }
	return methods;
    }

    /**
     * Method sendersOf
     * @param selector
     */
    public GbxMethodHolder[] methodHoldersForSendersOf_(String selector) 
	throws GbjException {
	// Sender records are 7 elements: the 6 implementor fields plus a source position.
	GbjObject[] anArray =
	    proxiesForMessage_arg_("senderInfoForSelector:", selector);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/7];
        for(int i=0; i<anArray.length; i+=7) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();
	    int position = anArray[i+6].intValue();

	    methods[i/7] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, position, null);
        }
	return methods;
    }

    /**
     * Method substringSearch
     * @param substring
     */
    public GbxMethodHolder[] methodHoldersForSubstring_(String substring) 
	throws GbjException {
	// Search results use the same 7-element layout as sender records, including a position.
	GbjObject[] anArray =
	    proxiesForMessage_arg_("substringSearch:", substring);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/7];
        for(int i=0; i<anArray.length; i+=7) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();
	    int position = anArray[i+6].intValue();

	    methods[i/7] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, position, null);
        }
	return methods;
    }

    /**
     * Method referencesTo
     * @param aSymbol
     */
    public GbxMethodHolder[] methodHoldersForReferencesTo_(String aSymbol) 
	throws GbjException {
	// Reference records use the same 7-element layout with a position.
	GbjObject[] anArray =
	    proxiesForMessage_arg_("referencesTo:", aSymbol);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/7];
        for(int i=0; i<anArray.length; i+=7) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();
	    int position = anArray[i+6].intValue();

	    methods[i/7] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, position, null);
        }
	return methods;
    }

    /**
     * Method referencesToInstVar_inClass
     * @param ivName  instance variable name
     * @param aProxy  class proxy
     */
    public GbxMethodHolder[] methodHoldersForRefsToInstVar_inClass_(
	String ivName, GbjObject aProxy
    ) throws GbjException {

	// Instance variable reference records are 6 elements with no position, so -1 is passed.
	GbjObject[] anArray =
	    proxiesForMessage_arg_message_arg_(
	       "referencesToInstVar:", ivName,
               "startingClass:", aProxy);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/6];
        for(int i=0; i<anArray.length; i+=6) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();

	    methods[i/6] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, -1, null);
        }
	return methods;
    }

    /**
     * Method referencesToClassVar_inClass
     * @param cvName  class variable name
     * @param aProxy  class proxy
     */
    public GbxMethodHolder[] methodHoldersForRefsToClassVar_inClass_(
	String cvName, GbjObject aProxy
    ) throws GbjException {

	// Class variable reference records are 6 elements with no position.
	GbjObject[] anArray =
	    proxiesForMessage_arg_message_arg_(
	       "referencesToClassVar:", cvName,
               "startingClass:", aProxy);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/6];
        for(int i=0; i<anArray.length; i+=6) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();

	    methods[i/6] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, -1, null);
        }
	return methods;
    }

    /**
     * Method referencesToClass
     * @param aProxy  class proxy
     */
    public GbxMethodHolder[] methodHoldersForRefsToClass_(GbjObject aProxy) 
	throws GbjException {
	// Class reference records are 6 elements with no position.
	GbjObject[] anArray =
	    proxiesForMessage_arg_("referencesToClass:", aProxy);
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/6];
        for(int i=0; i<anArray.length; i+=6) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();

	    methods[i/6] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, -1, null);
        }
	return methods;
    }

    /**
     * Method messagesIn
     * @param aSelector
     * @param aClass
     */
    public String[] messagesInMethod_inClass_(String aSelector, GbjObject aClass)
        throws GbjException {

        GbjCollection selectorsProxy = (GbjCollection)serverObj.sendMsg(
            "messagesIn:", aSelector, "class:", aClass
	);
        return stringContentsOf_(selectorsProxy);
    }

    /**
     * Method moveMethod 
     * @param aSelector    selector
     * @param newProtocol  protocol
     * @param aClass       Client Class Proxy
     */
    public void moveMethod_to_inClass_(
        String aSelector, String newProtocol, GbjObject aClass
    ) throws GbjException {

	serverObj.sendMsg(
	    "moveMethod:", aSelector, 
            "to:", newProtocol,
	    "inClass:", aClass
	);
    }
    
    /**
     * Method removeMethod 
     * Server removes the indicated method from the class
     * @param aSelector  selector
     * @param aClass     Client Class Proxy
     */
    public void removeMethod_fromClass_(
        String aSelector, GbjObject aClass
    ) throws GbjException {

	serverObj.sendMsg(
	    "removeSelector:", aSelector,
            "fromClass:", aClass
	);
    }
    
    /**
     * Method acceptClassText
     * @param aString - class definition text
     * @param oldClass - a client class proxy
     * @return GbjObject[] - result info proxies
     */
    public GbjObject[] acceptClassText_oldClass_(
	String aString, GbjObject oldClass) throws GbjException {

	// Accepting class text may create or change classes in any dictionary, so the whole cache is
	// discarded rather than single entries.
	classInfoTable = new HashMap<>();    // reset our clases cache

	GbjObject infoProxy = serverObj.sendMsg(
           "acceptClassText:", aString,
           "oldClass:",        oldClass
	);
        return new GbjIterator(infoProxy).remainingElements();
    }
    
    /**
     * Method commentForClass 
     * @param aClass - a client class proxy
     * @return String - class comment
     */
     public String commentForClass_(GbjObject aClass) throws GbjException {
        return serverObj.sendMsg("commentForClass:", aClass).stringValue();
     }

    /**
     * Method classHolders - returns class holders of a dictionary
     * @param anObject - a client SymbolDictionary proxy
     * @return GbxClassHolder[] - class holders
     */
    public GbxClassHolder[] classHoldersFor_(GbjObject anObject) 
	throws GbjException {

	// Class info records are 5 elements; slot i+1 is not read here because the name comes from
	// classNames.
	final int structSize = 5;
	GbjCollection classNamesProxy = 
	    (GbjCollection) serverObj.sendMsg(
	       "classNamesForDictionary:", anObject
	    );
        // Class names are always fetched fresh, while the other fields may come from the cache, so
        // names and cached records are matched by position.
        String[] classNames = stringContentsOf_(classNamesProxy);

	// Class info proxies per dictionary are cached here and reused until a move, remove, accept of
	// class text, file-in, class version change or reset of the class organizer invalidates them.
	GbjObject[] classInfoProxies = classInfoTable.get(anObject);
	// A null entry means either never fetched or invalidated by put(dict, null), and both trigger
	// a fresh fetch.
	if (classInfoProxies == null) {
 
	    classInfoProxies = proxiesForMessage_arg_(
		"classInfoForDictionary:", anObject
	    );
	    classInfoTable.put(anObject, classInfoProxies);
	}

        GbxClassHolder[] holders =
	    new GbxClassHolder[classInfoProxies.length/structSize];

	for (int i = 0; i < classInfoProxies.length; i += structSize) {

	    GbjObject classProxy     = classInfoProxies[i];
	    // The name comes from the separately fetched name list, not from slot i+1 of the record;
	    // record i/structSize must line up with name i/structSize, or the index goes out of range
	    // if the lists differ in length.
	    String    className      = classNames[i/structSize];
	    int    classVersion        = classInfoProxies[i+2].intValue();
	    int    versionCount        = classInfoProxies[i+3].intValue();
	    GbjObject metaclassProxy = classInfoProxies[i+4];

            holders[i/structSize] = new GbxClassHolder(
		className, classProxy, 
		classVersion, versionCount, 
		metaclassProxy
	    );
        }
	return holders;
    }

    /**
     * Method dictionaryHolders
     * @return dictionaryHolders
     */
    public GbxDictionaryHolder[] dictionaryHolders() throws GbjException {

        // The dictionary info reply alternates dictionary proxy and name.
        GbjObject[] dictProxies= proxiesForMessage_("dictionaryInfo");
        GbxDictionaryHolder[] holders = 
	    new GbxDictionaryHolder[dictProxies.length/2];
        for(int i=0; i<dictProxies.length; i+=2) {
	    GbjObject dictProxy = dictProxies[i];
	    String dictName = dictProxies[i+1].stringValue();
	    holders[i/2] = new GbxDictionaryHolder(dictName, dictProxy);
        }
	return holders;
    }

    /**
     * Method methodHolders - returns methodHolders  
     * @param anObject - Class Proxy
     * @param aProtocol - protocol name
     * @return GbxMethodHolder[] - 
     */
    public GbxMethodHolder[] methodHoldersFor_inProtocol_(
	GbjObject anObject, String aProtocol) throws GbjException {

	// Each returned element is a selector string; the holders get no method proxy.
	GbjObject[] selectorProxies = proxiesForMessage_arg_message_arg_(
	   "selectorsIn:", aProtocol, 
           "class:", anObject);

        GbxMethodHolder[] holders = 
	    new GbxMethodHolder[selectorProxies.length];

	for (int i = 0; i < selectorProxies.length; i++) {

            String selectorName = selectorProxies[i].stringValue();
            holders[i] = new GbxMethodHolder(selectorName, null);
        }
	return holders;
    }

    /**
     * Method methodHolders - returns methodHolders  
     * @param anObject - a client class proxy
     * @param protocol - protocol name
     * @param aLevel   - from level to fault up to
     * @return GbxMethodHolder[] 
     */
    public GbxMethodHolder[] methodHoldersFor_inProtocol_toLevel_(
	GbjObject anObject, String protocol, int aLevel
    ) throws GbjException {

	// Method info records are 6 elements: method, selector, class, class name, print string,
	// category.
	GbjObject[] anArray =
	    proxiesForMessage_arg_message_arg_message_arg_(
		  "methodInfoForClass:", anObject, 
                  "inProtocol:", protocol,
                  "toLevel:", aLevel);
        GbxMethodHolder[] methods = new GbxMethodHolder[anArray.length/6];

        for (int i=0; i < anArray.length; i += 6) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();

	    methods[i/6] = new GbxMethodHolder(
		aSelector, method, aClass, className, 
		printString, category, -1, null);
        }
	return methods;
    }

    /**
     * Method protocolHolders  - returns all protocols of the class
     * @param anObject - Class Proxy
     * @return String[]
     */
    public String[] protocolHoldersFor_(GbjObject anObject) 
	throws GbjException {

        GbjObject[] protocolProxies = proxiesForMessage_arg_(
           "protocolNamesInClass:", anObject
        );

        String[] holders = new String[protocolProxies.length];
	for (int i = 0; i < protocolProxies.length; i++) {

            holders[i] = protocolProxies[i].stringValue();
        }
	return holders;
    }

    /**
     * Method protocolHolders  - returns all protocols
     * from and above the mentioned level of the class
     * @param anObject - Class Proxy
     * @param aLevel - from level to fault up to
     * @return String[] 
     */
    public String[] protocolHoldersFor_toLevel_(
	GbjObject anObject, int aLevel
    ) throws GbjException {

        GbjObject[] protocolProxies = proxiesForMessage_arg_message_arg_(
           "protocolNamesInClass:", anObject, 
           "toLevel:", aLevel);

        String[] holders = new String[protocolProxies.length];
	for (int i = 0; i < protocolProxies.length; i++) {

            holders[i] = protocolProxies[i].stringValue();
        }
	return holders;
    }

    /**
     * Method dictionaryHolderForClass returns dictionary of class
     * @param anObject  class proxy
     * @return GbxDictionaryHolder
     */
    public GbxDictionaryHolder dictionaryHolderFor_(GbjObject anObject)
        throws GbjException {

	GbjObject[] elements = proxiesForMessage_arg_(
           "dictionaryInfoForClass:", anObject
	);
	if (elements.length == 0) {
	    return null;
	}

	// An empty reply means the class has no dictionary; otherwise the name comes first and the
	// proxy second.
	String dictName        = elements[0].stringValue();
        GbjObject dictProxy = elements[1];
	return new GbxDictionaryHolder(dictName, dictProxy);
    }

    /**
     * Method addDict
     * @param  aString  String with name of dict
     * @param  index    position of the new dict
     * @return GbjObject added proxy
     */
    public GbjObject addDict_at_(String aString, int index) throws GbjException {
	return serverObj.sendMsg(
          "addDict:", aString, 
          "at:", Integer.valueOf(index)
	);
    }

    /**
     * Method renameDictionary
     * @param  aDictionary  proxy to Dictionary
     * @param  aString      String with name of dict
     */
    public boolean renameDictionary_as_(GbjObject aDictionary, String aString) 
	throws GbjException {

	return serverObj.sendMsg(
          "renameDict:", aDictionary, 
          "as:", aString
	).booleanValue();
    }

    /**
     * Method removeDictionary
     * @param  aProxy  proxy to Dictionary
     */
    public void removeDictionary_(GbjObject aProxy) throws GbjException {
	serverObj.sendMsg("removeDict:", aProxy);
    }

    /**
     * Method classDefinitionFor
     * @param anObject  class proxy
     * @return String   class definition
     */
    public String classDefinitionFor_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("definitionForClass:", anObject).stringValue();
    }

    /**
     * Method sourceCodeAt 
     * @param selector  source selector to locate
     * @param aClass    source class to search
     * @return String   returned source
     */
    public String sourceCodeAt_inClass_(String selector, GbjObject aClass) 
	throws GbjException {

	return serverObj.sendMsg(
           "sourceCodeAt:", selector,
           "inClass:", aClass
	).stringValue();
    }

    /**
     * Method compile - returns result  
     * @param source - source
     * @param aProtocol - protocol
     * @param aClass - server class proxy
     * @return Vector - success flag followed by the result or the error info
     */
    public Vector compile_classified_class_(
        String source, String aProtocol, GbjObject aClass
    ) throws GbjException {

        Vector aVector = new Vector<>();
	GbjObject[] result = proxiesForMessage_arg_message_arg_message_arg_(
             "compile:", source,
             "class:", aClass,
             "category:", aProtocol);

	// The first element says whether compiling succeeded and decides the layout of the rest.
	boolean noError = result[0].booleanValue();
	aVector.addElement(noError);

	if (noError) {
	    // On success the vector holds the flag, a result proxy and two strings.
	    aVector.addElement(result[1]);
	    aVector.addElement(result[2].stringValue());
	    aVector.addElement(result[3].stringValue());
        } else {
	    // On failure the vector holds the flag, an error string and an int.
	    aVector.addElement(result[1].stringValue());
	    aVector.addElement(result[2].intValue());
        }
	return aVector;
    }

    /**
     * Method classHierarchyHolders - returns classHierarchyHolders  
     * @param anObject - a client class proxy
     * @return GbxClassHolder[] 
     */
    public GbxClassHolder[] classHierarchyHoldersFor_(GbjObject anObject) 
	throws GbjException {

	final int structSize = 7;

	// Hierarchy records are 7 elements: class, name, version, size, indent level, instance
	// variable names and metaclass.
	GbjObject[] classInfoProxies = proxiesForMessage_arg_(
		"hierarchyListForClass:", anObject);

        GbxClassHolder[] holders =
	    new GbxClassHolder[classInfoProxies.length/structSize];

	for (int i = 0; i < classInfoProxies.length; i += structSize) {

	    GbjObject    classProxy     = classInfoProxies[i];
	    String    className      = classInfoProxies[i+1].stringValue();
	    int    classVersion        = classInfoProxies[i+2].intValue();
	    int    versionCount        = classInfoProxies[i+3].intValue();
	    int    indentLevel         = classInfoProxies[i+4].intValue();
	    String    ivNames        = classInfoProxies[i+5].stringValue();
	    GbjObject metaclassProxy = classInfoProxies[i+6];

            holders[i/structSize] = new GbxClassHolder(
		className, classProxy,
		classVersion, versionCount,
		indentLevel, ivNames,
		false, metaclassProxy);
        }
	return holders;
    }

    /**
     * Method classHistoryFor 
     * @param aClass
     * @return GbjObject 
     */
    public GbjObject classHistoryFor_(GbjObject aClass) throws GbjException {
	return serverObj.sendMsg("classHistoryFor:", aClass);
    }

    /**
     * Method dictionaryForClass 
     * @param aClassProxy
     * @return class dictionary holder
     */
    public GbxDictionaryHolder dictionaryForClass_(GbjObject aClassProxy) 
	throws GbjException {

        GbjObject[] info = 
	    proxiesForMessage_arg_("dictionaryInfoForClass:", aClassProxy);
	// An empty reply gives null; a non-empty one is read as name then dictionary proxy.
	if (info.length < 1) {
	    return null;
	} else {
	    return new GbxDictionaryHolder(info[0].stringValue(), info[1]);
	}
    }

    /**
     * Method classVersionHolders - returns classVersionHolders  
     * @param anObject - proxy of a ClassHistory
     * @return GbxClassHolder[] 
     */
    public GbxClassHolder[] classVersionHoldersFor_(GbjObject anObject) 
	throws GbjException {

	final int structSize = 5;

	// Version records are 5 elements: class, name, version, size, metaclass.
	GbjObject[] classInfoProxies = proxiesForMessage_arg_(
		"classVersionInfoForHistory:", anObject);

        GbxClassHolder[] holders =
	    new GbxClassHolder[classInfoProxies.length/structSize];

	for (int i = 0; i < classInfoProxies.length; i += structSize) {

	    GbjObject    classProxy     = classInfoProxies[i];
	    String    className      = classInfoProxies[i+1].stringValue();
	    int    classVersion        = classInfoProxies[i+2].intValue();
	    int    versionCount        = classInfoProxies[i+3].intValue();
	    GbjObject metaclassProxy = classInfoProxies[i+4];
            holders[i/structSize] = new GbxClassHolder(
		className, classProxy, 
		classVersion, versionCount, 
		metaclassProxy);
        }
	return holders;
    }

    /**
     * Method sourceStringFor - returns source string  
     * @param anObject - a client method proxy
     * @return sourceString 
     */
    public String sourceStringFor_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("sourceStringFor:", anObject).stringValue();
    }

    /**
     * Method stackInfoForProcess:toLevel: - returns activation stack
     * @param aProcess - a client process proxy
     * @param maxLevels - number of levels to fetch
     * @return GbxActivationHolder[] 
     */
    public GbxActivationHolder[] activationHoldersFor_maxLevels_(
        GbjObject aProcess, int maxLevels
    ) throws GbjException {

	GbjObject stackInfoProxy = serverObj.sendMsg(
           "stackInfoForProcess:", aProcess,
           "toLevel:", Integer.valueOf(maxLevels)
	);
        GbjObject[] stackInfoProxies =
                  new GbjIterator(stackInfoProxy).remainingElements();

        // Each activation is 11 elements; the print string is passed twice to the holder.
        GbxActivationHolder[] holders = 
	     new GbxActivationHolder[stackInfoProxies.length/11];

        for(int i=0; i<stackInfoProxies.length; i+=11) {

	    String aPrintString        = stackInfoProxies[i].stringValue();
	    GbjObject     aMethod   = stackInfoProxies[i+1];
	    GbjObject     aClass    = stackInfoProxies[i+2];
	    String     className    = stackInfoProxies[i+3].stringValue();
	    GbjObject     receiver  = stackInfoProxies[i+4];
	    String     aSelector    = stackInfoProxies[i+5].stringValue();
	    String     aProtocol    = stackInfoProxies[i+6].stringValue();
	    int     textPosition    = stackInfoProxies[i+7].intValue();
	    int     endPoint        = stackInfoProxies[i+8].intValue();
	    GbjObject     argNames  = stackInfoProxies[i+9];
	    GbjObject     args      = stackInfoProxies[i+10];

	    holders[i/11] = new GbxActivationHolder(
		aPrintString, aMethod, aPrintString,
		aClass,  className, receiver,
		aSelector, aProtocol,
		textPosition, endPoint,
		argNames, args
	    );
        }
	return holders;
    }

    /**
     * Method printStringFor - returns printString  
     * @param anObject
     * @return String
     */
    public String printStringFor_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("printStringFor:", anObject).stringValue();
    }

    /**
     * Method objectHoldersFor_maxObjects_ - returns objectHolders  
     * @param proxy
     * @param max
     * @return GbxObjectHolder[] 
     */
    public GbxObjectHolder[] objectHoldersFor_maxObjects_(
        GbjObject proxy, int max
    ) throws GbjException {

	GbjObject objectInfoProxy = serverObj.sendMsg(
           "objectInfoFor:", proxy,
           "max:", Integer.valueOf(max)
	);
        GbjObject[] objectInfoProxies = 
	   new GbjIterator(objectInfoProxy).remainingElements();
        // The holder count is length/5 rounded down; the extra count and size elements do not add
        // a holder.
        GbxObjectHolder[] holders =
	    new GbxObjectHolder[objectInfoProxies.length/5];

        // The reply is a flat array: a 5-element record for the object itself, then the named-slot
        // count, then namedSize 5-element records, then the indexed-slot count, then indexed
        // records, and the remote size as the very last element.
        int    slotIndex           = objectInfoProxies[0].intValue();
        GbjObject slotObject        = objectInfoProxies[1];
        String aString             = objectInfoProxies[2].stringValue();
        GbjObject objProxy          = objectInfoProxies[3];
        String className           = objectInfoProxies[4].stringValue();

        holders[0] = new GbxObjectHolder(
           aString, objProxy, true, slotIndex, slotObject, className
	);
	// Keep the self holder so its fetched and remote sizes can be set once those counts are read
	// further on.
	GbxObjectHolder selfHolder = holders[0];  // necc to capture size

        int namedSize = objectInfoProxies[5].intValue();
        // Named records start at index 6, so they end before namedSize*5 + 6; for example 2 named
        // slots occupy indices 6 to 15 and the indexed count sits at 16.
        int lastNamedIndex = namedSize*5+ 6;

        // Record i lands in holders[i/5]; with the self record at index 0, the first named record
        // at i=6 goes to holders[1], i=11 to holders[2], and so on.
        for(int i=6;i<lastNamedIndex;i+=5) {
            slotIndex    = objectInfoProxies[i].intValue();
            slotObject   = objectInfoProxies[i+1];
            aString      = objectInfoProxies[i+2].stringValue();
            objProxy     = objectInfoProxies[i+3];
            className    = objectInfoProxies[i+4].stringValue();
            holders[i/5] = new GbxObjectHolder(
                aString, objProxy, true, slotIndex, slotObject, className
            );
        }

        // The element right after the named records holds the indexed size, which is recorded on
        // the self holder rather than turned into a holder.
        int idxSize         = objectInfoProxies[lastNamedIndex].intValue();
        selfHolder.fetchedSize   = idxSize; // set the size of fetched obj

        // Indexed records start one past the indexed count and stop before the final element,
        // which holds the remote size.
        for(int i=lastNamedIndex+1; i<objectInfoProxies.length-1; i+=5) {    // indexed elements
            slotIndex    = objectInfoProxies[i].intValue();
            slotObject   = objectInfoProxies[i+1];
            aString      = objectInfoProxies[i+2].stringValue();
            objProxy     = objectInfoProxies[i+3];
            className    = objectInfoProxies[i+4].stringValue();
            // With indexed records starting at lastNamedIndex+1, i/5 keeps counting on from the
            // named holders; for example with 2 named slots the first indexed record at i=17 goes
            // to holders[3].
            holders[i/5] = new GbxObjectHolder(
                aString, objProxy, false, slotIndex, slotObject, className
            );
        }
        // The last element of the reply is the object's size on the server.
        selfHolder.remoteSize = objectInfoProxies[objectInfoProxies.length-1].intValue();

	return holders;
    }

    /**
     * Method objectHoldersForNames_values_- returns objectHolders  
     * @param names  - ReadStream of Strings
     * @param values - ReadStream of corresponding values
     * @return GbxObjectHolder[] 
     */
    public GbxObjectHolder[] objectHoldersForNames_values_(
	GbjObject names, GbjObject values) throws GbjException {

	GbjObject objectInfoProxy = serverObj.sendMsg(
           "objectInfoForNames:", names,
           "values:", values
	);
        GbjObject[] objectInfoProxies = 
	     new GbjIterator(objectInfoProxy).remainingElements();

        GbxObjectHolder[] holders       = 
	     new GbxObjectHolder[objectInfoProxies.length/5];
        int    slotIndex;
        GbjObject slotObject;
        String aString;
        GbjObject objProxy;
        String className;
        for(int i=0; i<objectInfoProxies.length; i+=5) {
            slotIndex = objectInfoProxies[i].intValue();
            slotObject = objectInfoProxies[i+1];
            aString = objectInfoProxies[i+2].stringValue();
            objProxy = objectInfoProxies[i+3];
            className = objectInfoProxies[i+4].stringValue();
            holders[i/5] = new GbxObjectHolder(
		aString, objProxy, true, slotIndex, slotObject,className
	    );
        }
	return holders;
   }

    /**
     * Method infoForClassNamed. 
     * @param aClassName
     * @return GbjObject[]  - array of proxies
     */
    public GbjObject[] infoForClassNamed_(String aClassName) 
	throws GbjException {

	GbjObject infoProxy = serverObj.sendMsg("infoForClassNamed:", aClassName);
        return new GbjIterator(infoProxy).remainingElements();
    }

    public String nameOf_(GbjObject anObject) throws GbjException {
	return serverObj.sendMsg("nameOf:", anObject).stringValue();
    }

    public GbjObject thisClass_(GbjObject aClass) throws GbjException {	
	return serverObj.sendMsg("thisClass:", aClass);
    }

    /**
     * Method at_ - return instance   
     * @param anObject
     * @param index
     * @return GbjObject 
     */
    public GbjObject at_(GbjObject anObject, int index)
	throws GbjException {
	return serverObj.sendMsg(
           "object:", anObject,
           "at:", Integer.valueOf(index)
	);
    }

    /**
     * Method fileInString:  files in argument on server  
     * @param aString
     */
    public void fileInString_(String aString) throws GbjException {
	classInfoTable = new HashMap<>();    // filed-in source may define classes in any dictionary
	serverObj.sendMsg("fileInString:", aString);
    }

    /**
     * Method symbolsMatching:  array of matching server selectors 
     * @param sel  - str beginning - case insensitive
     * @return String[]
     */
    public String[] symbolsMatching_(String sel) throws GbjException {
        GbjCollection selectorCollectionProxy = 
	    (GbjCollection)serverObj.sendMsg("symbolsMatching:", sel);
        return stringContentsOf_(selectorCollectionProxy);
    }

    /**
     * Method classNamesMatching:  array of matching server class names
     * @param aClassName  - str beginning - case insensitive
     * @return String[]
     */
    public String[] classNamesMatching_(String aClassName) 
	throws GbjException {

        GbjCollection classCollectionProxy = 
	    (GbjCollection)serverObj.sendMsg(
		"classNamesMatching:", aClassName
	    );
        return stringContentsOf_(classCollectionProxy);
    }

    /**
     * Method stringContentsOf_ - returns the collection's strings
     * @param collectionProxy
     * @return String[] 
     */
    public String[] stringContentsOf_(GbjCollection collectionProxy) {

        /*******
         * packed format: two chars holding the number of strings
	 * (high, low), followed by the strings, each terminated by '\0'
         *******/

        String packed =
	    serverObj.sendMsg("packStrings:", collectionProxy).stringValue();

        // The first two chars hold the string count, high then low, so the count is at most 65535;
        // for example chars 0x01 and 0x02 give 1*256 + 2 = 258 strings.
        int size = packed.charAt(0)*256 + packed.charAt(1);
        String[] anArray = new String[size];
        // Strings start after the two count chars.
        int start = 2;
        for (int i = 0; i < size; i++) {
	    // Each string ends at the next '\0' after start; the loop relies on the server sending
	    // exactly size terminators, and a missing one makes indexOf return -1 and substring throw.
	    int end = packed.indexOf(0, start);
	    anArray[i] = packed.substring(start, end);
	    // Step past the terminator so the next string starts right after it; two adjacent
	    // terminators yield an empty string.
	    start = end+1;
        }
	return anArray;
    }

    /**
     * Method evaluate - returns anObject  
     * @param aString - source to evaluate
     * @param context
     * @param names
     * @param values
     * @param printing
     * @return GbjObject 
     */
    public GbjObject evaluate_inContext_names_values_printing_(
	String aString, GbjObject context, 
	GbjObject names, GbjObject values, boolean printing) 
        throws GbjException {

        return serverObj.sendMsg(
           "evaluate:", aString,
           "inContext:", context,
           "names:", names,
           "values:", values,
           "printing:", Boolean.valueOf(printing));
    }

    /**
     * Method sourceCode - returns source string  
     * @param anObject
     * @return String 
     */
    public String sourceCodeForMethod_(GbjObject anObject) throws GbjException {
        return serverObj.sendMsg(
           "sourceStringFor:", anObject
	).stringValue();
    }

    /**
     * Method resetClassOrganizer 
     * reset classOrganizer on the server
     */
    public void resetClassOrganizer() throws GbjException {
	classInfoTable = new HashMap<>();    // classes defined elsewhere are read again
	serverObj.sendMsg("resetClassOrganizer");
    }

    /**
     * Method errorInfoFrom
     * @param errorArray
     * @return error info array
     */
    public GbjObject[] errorInfoFrom_(GbjObject errorArray) throws GbjException {

	GbjObject infoProxy = 
	    serverObj.sendMsg("errorInfoFrom:", errorArray);
        return new GbjIterator(infoProxy).remainingElements();
    }

    /**
     * Method instancesOf - returns all instances of the class  
     * @param aClass
     * @return instances
     */
    public GbjObject instancesOf_(GbjObject aClass) throws GbjException {
        return serverObj.sendMsg("instancesOf:", aClass);
    }

    /**
     * Method migrateInstancesOf 
     * @param fromClass
     * @param toClass
     */
    public void migrateInstancesOf_to_(
	GbjObject fromClass, GbjObject toClass) throws GbjException {

	serverObj.sendMsg("migrateInstancesOf:", fromClass, "to:", toClass);
    }

    /**
     * Method removeFromClassHistory 
     * @param aClass
     */
    public void removeFromClassHistory_(GbjObject aClass) throws GbjException {
	classInfoTable = new HashMap<>();    // the cached versions change
	serverObj.sendMsg("removeFromClassHistory:", aClass);
    }

    /**
     * Method makeClass 
     * @param aClass
     * @param targetClass
     */
    public boolean makeClass_aVersionOf_(
        GbjObject aClass, GbjObject targetClass
    ) throws GbjException {

	classInfoTable = new HashMap<>();    // the cached versions change
	return serverObj.sendMsg(
           "makeClass:", aClass, 
           "aVersionOf:", targetClass
	).booleanValue();
    }

    /**
     * Method transactionConflicts 
     * @return GbjObject
     */
    public GbjObject transactionConflicts() throws GbjException {
        // Evaluated with no context, names or values and without printing.
        return evaluate_inContext_names_values_printing_(
        	"System transactionConflicts", null,
		null, null, false
	);
    }

    // instance variable access methods

    /**
     * Method storeObject_intoObject_atIndex_atKey_isNamedSlot_ 
     *    Put 'newValue' into 'slot' with 'aKey' of 'anObject'
     * @param slotObject newValue
     * @param anObject
     * @param slot
     * @param aKey
     * @param isNamedSlot
     */
    public void storeObject_intoObject_atIndex_atKey_isNamedSlot_(
	GbjObject slotObject, GbjObject anObject, 
	int slot, GbjObject aKey, boolean isNamedSlot) throws GbjException {

        serverObj.sendMsg(
           "storeObject:", slotObject,
           "intoObject:", anObject,
           "atIndex:",    Integer.valueOf(slot),
           "atKey:",      aKey,
           "isNamedSlot:",Boolean.valueOf(isNamedSlot));
    }

    
    /**
     * Method :  String array of instance variable names in this class
     * @param aClass
     * @return String[] of names
     */
    public String[] instVarNamesInClass_(GbjObject aClass) throws GbjException {
        GbjCollection aCollection = (GbjCollection)
            serverObj.sendMsg("instVarNamesInClass:", aClass);
        return stringContentsOf_(aCollection);
    }
    
    /**
     * Method :  String array of class variable names in this class
     * @param aClass
     * @return String[] of names
     */
    public String[] classVarNamesInClass_(GbjObject aClass) throws GbjException {
        GbjCollection aCollection = (GbjCollection)
            serverObj.sendMsg("classVarNamesInClass:", aClass);
        return stringContentsOf_(aCollection);
    }
    
    public GbjObject[] proxiesForMessage_(String msg) throws GbjException {
	GbjObject infoProxy = serverObj.sendMsg(msg);
        return new GbjIterator(infoProxy).remainingElements();
    }
    
    public GbjObject[] proxiesForMessage_arg_(String msg, Object arg) 
	throws GbjException {
	GbjObject infoProxy = serverObj.sendMsg(msg, arg);
        return new GbjIterator(infoProxy).remainingElements();
    }
    
    public GbjObject[] proxiesForMessage_arg_message_arg_(
	String msg1, Object arg1, String msg2, Object arg2
    ) throws GbjException {
	GbjObject infoProxy = serverObj.sendMsg(msg1, arg1, msg2, arg2);
        return new GbjIterator(infoProxy).remainingElements();
    }
    
    public GbjObject[] proxiesForMessage_arg_message_arg_message_arg_(
	String msg1, Object arg1, 
	String msg2, Object arg2, 
	String msg3, Object arg3
    ) throws GbjException {
	GbjObject infoProxy = 
	    serverObj.sendMsg(msg1, arg1, msg2, arg2, msg3, arg3);
        return new GbjIterator(infoProxy).remainingElements();
    }

    /**
     * Method trimStackOf:toLevel:
     * @param aProcess - trimmable process 
     * @param aLevel   - level to trim to 
     */
    public void trimStackOf_toLevel_(GbjObject aProcess, int aLevel)
        throws GbjException {

        serverObj.sendMsg(
           "trimStackOf:", aProcess,
           "toLevel:", Integer.valueOf(aLevel));
    }

    /**
     * Method continueProcess 
     * @param aProcess 
     * @param  session    the current client session
     */

    public GbjObject continueProcess_(
        GbjObject aProcess, GbjSession session
    ) throws GbjException {

        GbjObject stResult = null;
        // The continue call writes its result into this fresh object, which is returned.
        GbjObject jvResult = new GbjObject();

        try {
            GbjGciInterface.serverContinue(session, session.getSessionId(),
		aProcess, false, stResult, jvResult, null, null);
        } catch (GbjGciException e) {
            // GCI failures are rethrown as GbjException tied to this session.
            throw new GbjException(session, e);
        }

	return jvResult;
    }

    /**
     * Method stepOverInProcess: into top frame and return object 
     * @param aProcess 
     */
    public GbjObject stepOverInProcess_(GbjObject aProcess) throws GbjException {
        return serverObj.sendMsg("stepOverInProcess:", aProcess);
    }

    /**
     * Method stepOverInProcess:inFrame:
     * @param aProcess 
     * @param aLevel 
     */
    public GbjObject stepOverInProcess_inFrame_(
        GbjObject aProcess, int aLevel) throws GbjException {

        return serverObj.sendMsg(
           "stepOverInProcess:", aProcess, 
           "inFrame:", Integer.valueOf(aLevel));
    }


    /**
     * Method stepIntoInProcess:
     * @param aProcess 
     */
    public GbjObject stepIntoInProcess_(GbjObject aProcess) throws GbjException {
        return serverObj.sendMsg("stepIntoInProcess:", aProcess);
    }

    public void setBreakIn_at_(GbjObject aMethod, int position)
        throws GbjException {

        serverObj.sendMsg(
           "setBreakIn:", aMethod,
           "at:", Integer.valueOf(position));
    }

    public GbxMethodHolder[] methodHoldersForBreakpoints() throws GbjException {
	// Breakpoint records are 9 elements: the 6 method fields plus position, end position and step
	// point.
	GbjObject[] anArray =
	    proxiesForMessage_("breakpointInfo");
        GbxMethodHolder[] methods =
	    new GbxMethodHolder[anArray.length/9];
        for(int i=0; i<anArray.length; i+=9) {
	    GbjObject method = anArray[i];
	    String aSelector = anArray[i+1].stringValue();
	    GbjObject aClass = anArray[i+2];
	    String className = anArray[i+3].stringValue();
	    String printString = anArray[i+4].stringValue();
	    String category = anArray[i+5].stringValue();
	    int position = anArray[i+6].intValue();
	    int endPosition = anArray[i+7].intValue();
	    int stepPoint = anArray[i+8].intValue();
	    methods[i/9] =
		new GbxMethodHolder(aSelector, method, aClass, className, 
		printString, category, position, endPosition, stepPoint, null);
        }
	return methods;
    }

    public void removeAllBreaks() throws GbjException {
        serverObj.sendMsg("removeAllBreaks");
    }

    public void enableAllBreaks() throws GbjException {
        serverObj.sendMsg("enableAllBreaks");
    }

    public void disableAllBreaks() throws GbjException {
        serverObj.sendMsg("disableAllBreaks");
    }

    public void removeBreakpoint_inMethod_(
	int stepPoint, GbjObject aMethod) throws GbjException {

        serverObj.sendMsg(
           "removeBreakpoint:", Integer.valueOf(stepPoint), 
           "inMethod:", aMethod);
    }

    public void enableBreakpoint_inMethod_(
	int stepPoint, GbjObject aMethod) throws GbjException {

        serverObj.sendMsg(
           "enableBreakpoint:", Integer.valueOf(stepPoint), 
           "inMethod:", aMethod);
    }

    public void disableBreakpoint_inMethod_(
	int stepPoint, GbjObject aMethod) throws GbjException {

        serverObj.sendMsg(
           "disableBreakpoint:", Integer.valueOf(stepPoint), 
           "inMethod:", aMethod);
    }

}
