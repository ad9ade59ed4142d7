package com.obbenix.tools;

import com.obbenix.gbj.GbjCollection;
import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

import java.util.Vector;

/**
 * This is a set of methods required for System Browser, a Windowfied
 * Replacement for StandardSystemBrowser.
 * <p>
 * The idea is to move all the communication with the Server into the
 * implementation. The implementation instance is passed to the
 * browser, hence the methods located in here will be executed by the
 * implementation, providing the browser some pure java environment.
 */

public interface GbxToolsSupport {

// ---------------------------------------------------------
// General Support Functions
// ---------------------------------------------------------

  /**
   * Returns the class of the specified receiver (which can be another class
   * instance).
   * Returns null if the specified receiver cannot respond.
   */
  abstract public GbjObject classFor_(GbjObject receiver) throws GbjException;

  /**
   * Returns the name of the class of the specified receiver (which can be
   * another class instance).
   * Returns null if the specified receiver cannot respond.
   */
  abstract public GbjObject classNameFor_(GbjObject receiver) throws GbjException;
  
  /**
   * Returns the file-out source text of the given class as a Java string.
   */
  abstract public String fileOutOfClass_(GbjObject receiver) throws GbjException;

  /**
   * Returns file-out text for the single method with this selector in the given class.
   */
  abstract public String fileOutOfMethod_inClass_(String selector, GbjObject receiver) throws GbjException;

  /**
   * Returns file-out text for the given dictionary.
   */
  abstract public String fileOutOfDictionary_(GbjObject receiver) throws GbjException;

  /**
   * Returns the object's size as seen on the server, not a local Java size.
   */
  abstract public int remoteSizeOf_(GbjObject receiver) throws GbjException;

  /**
   * Looks up a class by name on the server side.
   */
  abstract public GbjObject classNamed_(String className) throws GbjException;

  /**
   * fromDict is the source dictionary and toDict the destination dictionary, in the order given by
   * the selector.
   */
  abstract public void moveClass_fromDict_toDict_(GbjObject receiver, GbjObject fromDict, GbjObject toDict) throws GbjException;

  /**
   * Returns a string array containing the name of all the
   * dictionaries in the symbol list.
   */
  abstract public java.lang.String[] dictionaryNames() throws GbjException;

  /**
   * Tests on the server whether anObject is a dictionary.
   */
  abstract public boolean isDictionary_(GbjObject anObject) throws GbjException;

  /**
   * Asks whether aCollection includes anObject.
   */
  abstract public boolean collection_includes_(GbjObject aCollection, GbjObject anObject) throws GbjException;

  /**
   * Remove a class from the dictionary provided.
   */
  abstract public void removeClass_fromDict_(GbjObject receiver, GbjObject aDict) throws GbjException;

  /**
   * Create a new protocol in the classes's protocol array, if it does not exist.
   */
  abstract public void addProtocol_toClass_(java.lang.String protocolName, GbjObject aClass) throws GbjException;

  /**
   * aClass is the class whose protocol is renamed.
   */
  abstract public void renameProtocol_to_inClass_(java.lang.String protocolName, java.lang.String newProtocolName, GbjObject aClass) throws GbjException;

  abstract public void removeProtocol_fromClass_(java.lang.String protocolName, GbjObject aClass) throws GbjException;

  /**
   * Returns the selector names defined in the given class.
   */
  abstract public java.lang.String[] selectorsForClass_(GbjObject aClass) throws GbjException;

  /**
   * Returns the protocol name that holds the selector in aClass.
   */
  abstract public java.lang.String protocolForSelector_inClass_ (java.lang.String selector, GbjObject aClass) throws GbjException;

  /**
   * Retrieve the GbxMethodHolders for all implementors of the specified selector.
   */
  abstract public GbxMethodHolder[] methodHoldersForImplementorsOf_(java.lang.String selector) throws GbjException; 

  /**
   * Holders for the methods that send the given selector.
   */
  abstract public GbxMethodHolder[] methodHoldersForSendersOf_ (java.lang.String selector) throws GbjException;

  /**
   * Holders for the methods matched by the given substring.
   */
  abstract public GbxMethodHolder[] methodHoldersForSubstring_ (java.lang.String substring) throws GbjException;

  /**
   * Return an array of methods that references the global name.
   */
  abstract public GbxMethodHolder[] methodHoldersForReferencesTo_(java.lang.String name) throws GbjException;

  /**
   * Return an array of methods for a class which references the named instance variable.
   */  
  abstract public GbxMethodHolder[] methodHoldersForRefsToInstVar_inClass_(java.lang.String name, GbjObject aClass) throws GbjException;

  /**
   * Return an array of methods for a class which references the named class variable.
   */  
  abstract public GbxMethodHolder[] methodHoldersForRefsToClassVar_inClass_(java.lang.String name, GbjObject aClass) throws GbjException;

  /**
   * Return an array of methods that references the specified class.
   */
  abstract public GbxMethodHolder[] methodHoldersForRefsToClass_(GbjObject aClass) throws GbjException;

  /**
   * Returns the message selectors sent from the named method of aClass.
   */
  abstract public java.lang.String[] messagesInMethod_inClass_ (java.lang.String selector, GbjObject aClass) throws GbjException;

  /**
   * Moves the method into the named protocol of aClass.
   */
  abstract public void moveMethod_to_inClass_ (java.lang.String selector, java.lang.String protocol, GbjObject aClass) throws GbjException;

  /**
   * Removes the method with this selector from aClass.
   */
  abstract public void removeMethod_fromClass_ (java.lang.String selector, GbjObject aClass) throws GbjException;

  /**
   * Accept the incoming class text and return any updated targets.
   */
  abstract public GbjObject[] acceptClassText_oldClass_ (java.lang.String text, GbjObject oldClass) throws GbjException;

  /**
   * Returns the comment text of the target class.
   */
  abstract public java.lang.String commentForClass_(GbjObject target) throws GbjException;

  /**
   * Return an array of class holders for the receiver and its superclasses.
   */
  abstract public GbxClassHolder[] classHoldersFor_(GbjObject target) throws GbjException;

  /**
   * Return an array of dictionary holders for all the dictionaries
   * in the current symbol list.
   */
  abstract public GbxDictionaryHolder[] dictionaryHolders() throws GbjException;

  /**
   * Return an array of method holders for the specified
   * class and protocol.
   */
  abstract public GbxMethodHolder[] methodHoldersFor_inProtocol_ (GbjObject target, java.lang.String protocol) throws GbjException;

  /**
   * Like methodHoldersFor_inProtocol_, limited to the given tree level; the two-argument form is
   * the depth 1 case.
   */
  abstract public GbxMethodHolder[] methodHoldersFor_inProtocol_toLevel_ (GbjObject target, java.lang.String protocol, int level) throws GbjException;

  /**
   * Answers an array of Protocol name strings, considering only a tree depth of 1.
   */
  public abstract String[] protocolHoldersFor_(GbjObject target) throws GbjException;
  
  /**
   * Answers an array of Protocol name strings for the receiving class
   * at the specified tree level.
   */
  public abstract String[] protocolHoldersFor_toLevel_(GbjObject target, int level) throws GbjException;

  /**
   * Return a dictionary holder based on the specified
   * dictionary in the symbol list.
   */
  abstract public GbxDictionaryHolder dictionaryHolderFor_(GbjObject target) throws GbjException;

  /**
   * index is the position in the symbol list where the new dictionary named aName is added.
   */
  abstract public GbjObject addDict_at_(java.lang.String aName, int index) throws GbjException;

  /**
   * The boolean result reports whether the rename was done.
   */
  abstract public boolean renameDictionary_as_(GbjObject aDictionary, java.lang.String aName) throws GbjException;

  /**
   * Removes aDictionary from the symbol list.
   */
  abstract public void removeDictionary_(GbjObject aDictionary) throws GbjException;

  /**
   * Return the class definition for the specified class.
   */
  abstract public java.lang.String classDefinitionFor_(GbjObject target) throws GbjException;

  /**
   * Get source code at the selector in the specified class.
   * The target can be either the class itself which will return the specified
   * class method's code or the class of the targetted object.
   */
  abstract public java.lang.String sourceCodeAt_inClass_(java.lang.String selector, GbjObject target) throws GbjException;

  /**
   * Compile the specified target with the method text and category.
   */
  abstract public Vector compile_classified_class_(java.lang.String methodText, java.lang.String category, GbjObject targetClass) throws GbjException;

  /**
   * This method return an array of GbxClassHolders for a supplied class.
   * The first entry in the array will be for the supplied class, following
   * entries will be for superclasses up the chain to Object.
   */
  abstract public GbxClassHolder[] classHierarchyHoldersFor_(GbjObject anObject) throws GbjException;

  /**
   * Return the class history of the specified class.
   */
  abstract public GbjObject classHistoryFor_(GbjObject anObject) throws GbjException;

  /**
   * Return the dictionary holder for the specified class in
   * the current symbol list.
   */
  abstract public GbxDictionaryHolder dictionaryForClass_(GbjObject anObject) throws GbjException;

  /**
   * This method return an array of GbxClassHolders for a supplied class's version history.
   * The first entry in the array will be for the supplied class, following
   * entries will be for older classes in the version history
   */
  abstract public GbxClassHolder[] classVersionHoldersFor_(GbjObject target) throws GbjException;

  /**
   * Return a printable or source string depending on the object.
   * The class of the object expected will either be a method or a class.
   * For method, the source code is returned. For any other object,
   * then printString is used.
   */
  abstract public java.lang.String sourceStringFor_(GbjObject target) throws GbjException;

  /**
   * Return the activation holders of the supplied process, up to the
   * specified number of levels.
   */
  abstract public GbxActivationHolder[] activationHoldersFor_maxLevels_ (GbjObject target, int level) throws GbjException; 

  /**
   * Return a string for the printString of the supplied argument.
   */
  abstract public java.lang.String printStringFor_ (GbjObject target) throws GbjException;

  /**
   * Return a set of object holders for the supplied object, up to the specified number of objects.
   */
  abstract public GbxObjectHolder[] objectHoldersFor_maxObjects_(GbjObject target, int maxObjects) throws GbjException; 

  /**
   * Return a set of object holders for the array of names and values supplied.
   */
  abstract public GbxObjectHolder[] objectHoldersForNames_values_ (GbjObject names, GbjObject values) throws GbjException;
  /**
   * Return a class and its meta class based on its class name. A GemStone exception will
   * be returned if the class cannot be found.
   * @param className
   * @return an array of class and meta class otherwise a GemStone exception
   */
  abstract public GbjObject[] infoForClassNamed_(String className) throws GbjException;

  /**
   * Return the name of a class.
   */
  abstract public String nameOf_(GbjObject anObject) throws GbjException;

  /**
   * Returns the class taken from the given object, on the server side.
   */
  abstract public GbjObject thisClass_(GbjObject anObject) throws GbjException;

  /**
   * Indexed access to the object on the server. The index base is set by the implementation.
   */
  abstract public GbjObject at_(GbjObject anObject, int index) throws GbjException;

  /**
   * File in the code contained in the String.
   */
  abstract public void fileInString_(String aSource) throws GbjException;

  /**
   * Return array of strings for the list of symbols that match the pattern
   */
  abstract public String[] symbolsMatching_(String aPattern) throws GbjException;

  /**
   * Return array of strings for the class names that match the pattern.
   */
  abstract public String[] classNamesMatching_(String aPattern) throws GbjException;

  /**
   * Unlike the other methods, this one declares no GbjException, so callers need not handle one.
   */
  abstract public String[] stringContentsOf_(GbjCollection aCollection);

  /**
   * names and values give the bindings visible to the evaluated text. printPrompt controls whether
   * a prompt is printed.
   */
  abstract public GbjObject evaluate_inContext_names_values_printing_(String aString, GbjObject context, GbjObject names, GbjObject values, boolean printPrompt) throws GbjException;

  /**
   * Get the source code for a method instance.
   */
  abstract public String sourceCodeForMethod_(GbjObject anObject) throws GbjException;

  /**
   * Reset the class organizer
   */
   
  abstract public void resetClassOrganizer() throws GbjException;
  
  /**
   * Provide the receiver with information about the specified error.
   */
  abstract public GbjObject[] errorInfoFrom_(GbjObject anObject) throws GbjException;
  
  /**
   * Returns the instances of the class as one server object, not as a Java array.
   */
  abstract public GbjObject instancesOf_(GbjObject aClass) throws GbjException;
  
  /**
   * Migrate all of the instances of a class to a new version of that class.
   */
  abstract public void migrateInstancesOf_to_(GbjObject oldClass, GbjObject newClass) throws GbjException;
  
  /**
   * Removes the receiver class from its class history.
   */
  abstract public void removeFromClassHistory_(GbjObject receiver) throws GbjException;

  /**
   * Makes receiver a version of oldVesionClass and reports success as a boolean.
   */
  abstract public boolean makeClass_aVersionOf_(GbjObject receiver, GbjObject oldVesionClass) throws GbjException;
  
  /**
   * Answers the current transaction conflicts.
   */
  abstract public GbjObject transactionConflicts() throws GbjException;

  /**
   * Store an object into another object at the given index or key.
   */
  abstract public void storeObject_intoObject_atIndex_atKey_isNamedSlot_ (GbjObject newValue,
        GbjObject target, int destinationIndex, GbjObject destinationKey, boolean isNamed) throws GbjException; 

  /**
   * Return an array of instance variable names for the specified class.
   */
  abstract public java.lang.String[] instVarNamesInClass_(GbjObject receiver) throws GbjException;

  /**
   * Return an array of class variable names for the specified class.
   */
  abstract public java.lang.String[] classVarNamesInClass_(GbjObject receiver) throws GbjException;

  /**
   * Trim the stack of the specified process to the specified level.
   * @param processOop the oop of the process.
   * @param level the stack level to trim to.
   */
  abstract public void trimStackOf_toLevel_(GbjObject processOop, int level) throws GbjException;

  /**
   * Continue the supplied suspended process.
   */
  abstract public GbjObject continueProcess_(GbjObject processOop, GbjSession session) throws GbjException;

  // Step-over runs a message or statement. Sends off to other objects will be considered as part of
  // the next statement or message and not broken into its smallest bytecode form.
  abstract public GbjObject stepOverInProcess_(GbjObject processOop) throws GbjException;

  // Same as stepOverInProcess_, but the level of stack to run to is provided
  abstract public GbjObject stepOverInProcess_inFrame_(GbjObject processOop, int frame) throws GbjException;

  // Unlike step-over above, this steps into the smallest bytecode within the program.
  abstract public GbjObject stepIntoInProcess_(GbjObject processOop) throws GbjException;

  // Add/modify a breakpoint in the specified method at the specified bytecodeOffset.
  abstract public void setBreakIn_at_(GbjObject method, int bytecodeOffset) throws GbjException;

  /**
   * Get all the methods with a breakpoint in them.
   * @return an array of holders for methods with breakpoints.
   */
  abstract public GbxMethodHolder[] methodHoldersForBreakpoints() throws GbjException;

  // Remove all the breakpoints from all methods.
  abstract public void removeAllBreaks() throws GbjException;

  // Enable all the breakpoints from all methods.
  abstract public void enableAllBreaks() throws GbjException;

  // Disable all the breakpoints from all methods.
  abstract public void disableAllBreaks() throws GbjException;

  // Remove the specified breakpoint from the given method.
  abstract public void removeBreakpoint_inMethod_(int breakpoint, GbjObject aMethod) throws GbjException;

  // Enable the specified breakpoint from the given method.
  abstract public void enableBreakpoint_inMethod_(int breakpoint, GbjObject aMethod) throws GbjException;

  // Disable the specified breakpoint from the given method.
  abstract public void disableBreakpoint_inMethod_(int breakpoint, GbjObject aMethod) throws GbjException;

};
