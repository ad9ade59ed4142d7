/*
 * Holds fixed strings for the development tools: the version, the source templates shown for new
 * classes and methods, and the prompts, titles and confirmation questions of dialogs.
 * preClassDefinition is a Smalltalk subclass-creation template that stops at "inDictionary: ", so
 * a dictionary name goes after it and one of the two post strings closes the expression.
 */
package com.obbenix.gbj;

public final class GbxConstants {
  /**
   * Text used when there is no connection.
   */
  public final static String NOT_CONNECTED = "Not Connected";
  public final static String VERSION_STRING = "3.2.0";
  /**
   * Each line after the first begins with a newline and a tab, so the keywords line up under the
   * first line.
   */
  public final static String preClassDefinition = "NameOfSuperclass subclass: 'NameOfClass'\n\t" +
    "instVarNames: #(instVarName1 instVarName2)\n\t" +
    "classVars: #(ClassVarName1 ClassVarName2)\n\t" +
    "classInstVars: #(ClassInstVarName1 ClassInstVarName2)\n\t" +
    "poolDictionaries: #( )\n\t" +
    "inDictionary: ";
  /**
   * Closes a definition with an empty options array.
   */
  public final static String postClassDefinition = "\n\t" +
    "options: #( )";
  /**
   * An alternative ending that closes the definition with constraints, instancesInvariant and
   * isModifiable keywords instead of options.
   */
  public final static String postClassDefinition32 = "\n\t" +
    "constraints: #[]\n\t" +
    "instancesInvariant: false\n\t" +
    "isModifiable: false";
  public final static String noDictionaryString = "There is no dictionary selected";
  public final static String noClassString = "There is no class selected";
  public final static String noProtocolString = "There is no protocol selected";
  public final static String noMethodString = "There is no method selected";
  /**
   * Template for a new method: selector and argument names, a quoted comment, temporaries between
   * bars, then statements.
   */
  public final static String methodString = "message selector and argument names\n\t" +
    "\"comment stating purpose of message\"\n" +
    "\n\t" +
    "| temporary variable names |\n\t" +
    "statements\n";
  public final static String fileOutDictionaryString = "File out dictionary as...";
  public final static String fileOutClassString = "File out class as...";
  public final static String fileOutMethodString = "File out method as...";
  public final static String addDictionaryString = "Enter a dictionary name";
  public final static String renameDictionaryString = "Enter a new dictionary name";
  public final static String findClassString = "Enter a class name";
  public final static String addProtocolString = "Enter a protocol name";
  public final static String renameProtocolString = "Enter a new protocol name";
  public final static String moveMethodString = "Enter a destination protocol name";
  public final static String messagesString = "Find all implementors of...";
  public final static String moveClassString = "Move to dictionary...";
  public final static String instVarRefsString = "Browse references to inst var...";
  public final static String classVarRefsString = "Browse references to class var...";
  public final static String findMethodString = "Find method...";
  public final static String removeDictionaryString = "Are you sure you want to remove this dictionary?";
  public final static String removeClassString = "Are you sure you want to remove this class?";
  public final static String removeProtocolString = "Are you sure you want to remove all methods in this protocol?";
  public final static String removeMethodString = "Are you sure that you want to remove this method?";
  /**
   * Header shown when file-out text is displayed because a security exception occurred.
   */
  public final static String securityExceptionString = "*** Security Exception - file out is shown below ***";
  public final static String noSessionString = "There is no current session";
  public final static String browseImplementorsString = "Browse implementors of...";
  public final static String browseSendersString = "Browse senders of...";
  public final static String browseReferencesString = "Browse references to...";
  public final static String substringSearchString = "Browse methods including substring...";
  public final static String fontNameString = "Choose a font for the tools";
  public final static String fontSizeString = "Choose a font size";
  public final static String browseClassString = "Browse class...";
  public final static String browseHierarchyString = "Browse hierarchy...";
  /**
   * Always has the same value as VERSION_STRING, because it is assigned from it.
   */
  public final static String versionString = VERSION_STRING;
  public final static String moveVersionString = "Enter name of the class to move this version to";
  public final static String migrateInstancesString = "Migrate instances to...";
}
