package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class GbjMethodListBrowser extends GbjMethodBrowser {
   String initialSelection;
void initialSelection_(String aString) {
    initialSelection = aString;
}
/** Constructs a GbjMethodListBrowser. */
public
GbjMethodListBrowser() {
}
/**
	* Constructs a GbjMethodListBrowser using
	* session and launcher.
	* @param session
	* @param launcher
	*/
public
GbjMethodListBrowser(GbjSession session, GbjLauncher launcher) {
    super(session, launcher);
}
/**
 * Opens a method list browser and selects
 * the text of the given selector.
 * @param aCollection
 * @param labelString
 * @param selector
 * @param aSession
 * @param aLauncher
 */
protected void openListBrowserOn_label_initialSelection_session_launcher_(GbxMethodHolder [] aCollection,String labelString,String selector,GbjSession aSession,GbjLauncher aLauncher) {
    label = labelString;
    session_(aSession);
    launcher = aLauncher;
    initialSelection_(selector);
    on_(aCollection);
    displayWindow();
}
/** Opens a method list browser.
Does not select a method.
labelString is the title of the tool;
aSession is the session to get methods from. */
protected void
openListBrowserOn_label_session_launcher_(GbxMethodHolder [] aCollection,String labelString,GbjSession aSession,GbjLauncher aLauncher) {
    openListBrowserOn_label_initialSelection_session_launcher_(aCollection,labelString,null,aSession,aLauncher);
}
/**
 * Gets the method protocol used by the currently
 * selected method.
 */
String selectedProtocol() {
    if (selectedMethod() == null)
	return null;
    else
	return selectedMethod().protocol();
}



/**
 * Compiles the supplied source code against
 * the currently selected method.
 * @param aString
 */
boolean compileMethod(String aString) {
    // The vector is read as flag at 0, method proxy at 1 and selector at 2; an empty vector counts
    // as a failed compile with no error shown.
    Vector methodInfo = compile_classified_class_(aString,selectedProtocol(),selectedClassOrMetaclass());
    if (methodInfo.isEmpty()) return false;
    boolean noError = ((Boolean) methodInfo.elementAt(0)).booleanValue();
    if (! noError) {
	showCompilerErrorArray(methodInfo);
	return false;
    }
    String newSelector = (String) methodInfo.elementAt(2);
    // The held proxy is only swapped when the selector is unchanged, so compiling a method under a
    // new name leaves the listed entry pointing at the old method.
    if (selectedMethod().selector().equals(newSelector)) {
	selectedMethod().proxy_((GbjObject)methodInfo.elementAt(1));
	// Resetting the position to -1 stops resetText from highlighting a stale offset in the
	// recompiled source.
	selectedMethod().textPosition = -1;
    }
    return true;
}



/**
 * Removes the selected method from the
 * base system. 
 */
protected void finishRemoveMethod() {
    try {
	// If the server removal throws, the list is left as it was, so the display never drops a
	// method that still exists.
	serverSupport().removeMethod_fromClass_(selectedMethod().name(),methodClassProxy());
	methodList = (GbxMethodHolder[])removeMethodSelectionFromList_andArray_(methods,methodList);
    } 
    catch (GbjException e) {
	processError_(e);
    }
    // The text is reset even after a failed removal, so the workspace always matches the current
    // selection.
    resetText();
}
/**
 * Moves the selected method to a new protocol.
 */
void finishMoveMethod() {
    // Trimming means a name of only spaces is treated as no choice and nothing is moved.
    String newProtocol = listSelected.trim();
    if (newProtocol == null || newProtocol.length() == 0) return;
    String oldProtocol = methodProtocol();
    methodMoveProtocol = newProtocol;
    GbjObject thisClass = methodClassProxy();
    try {
	// Moving into the protocol the method already has is a no-op; a protocol that does not exist
	// is created first, because the move needs an existing target.
	if (protocolExists_(newProtocol)) {
	    if (newProtocol.equals(oldProtocol))
		return;
	} 
	else {
	    serverSupport().addProtocol_toClass_(newProtocol,thisClass);
	}
	serverSupport().moveMethod_to_inClass_(selectedMethod().name(),
					       newProtocol,thisClass);
    } 
    catch (GbjException e) {
	processError_(e);
    }
}
/**
 * Gets the currently selected class.
 */
protected GbxClassHolder selectedClass() {			    
    GbjObject aClass;
    String aName;
    if (selectedMethod() == null) {
	// With nothing selected a holder for Nil named "Unknown" is returned rather than null, so
	// callers never need a null check.
	aClass = getSession().kernel.Nil;
	aName = "Unknown";
    } 
    else {
	aClass = selectedMethod().remoteClass();
	aName = selectedMethod().remoteClassName();
    }
    return new GbxClassHolder(aName,aClass);
}
/**
 * Gets the currently selected
 * nonmetaclass.
 */
protected GbjObject selectedNonMetaclass() {				    
    if (selectedMethod() == null)
	return null;
    GbjObject cls = selectedMethod().remoteClass();
    try {
	return serverSupport().thisClass_(cls);
    } 
    catch (GbjException e) {
	processError_(e);
	return null;
    } 
}

/**
 * Returns the class of the selected method,
 * which may be a metaclass.
 */
GbjObject selectedClassOrMetaclass() {
    // Throws if nothing is selected; compileMethod relies on a selection being present.
    return selectedMethod().remoteClass();
}
/**
 * Overrides superclass definition
 * for MethodBrowser.
 * Display source for currently
 * selected method.
 */
String text () {
    GbxMethodHolder mthHolder = selectedMethod();
    String src;
    if (mthHolder != null) {
	// A holder without a proxy uses its stored source text instead of asking the server.
	if (mthHolder.proxy() == null) 
	    src = mthHolder.sourceCode;
	else
	    try {
		src = serverSupport().sourceCodeForMethod_(mthHolder.proxy());
	    } 
	    catch (GbjException e) {
		processError_(e);
		// On a server error an empty string is shown so the workspace still gets text.
		src = new String();
	    }
    } 
    else
	src = new String();
    return src;
}
void resetText() {
	super.resetText();
	// Highlights the selector only when an initial selection was given and the method has a known
	// text position.
	if ((initialSelection != null) && (selectedMethod() != null)) {
		int start = selectedMethod().textPosition;
		if (start != -1) {
			// For a keyword selector the highlight stops at the first colon; otherwise it covers
			// the whole selector. With start 10 and "at:put:", stop is 2 and characters 9 to 12
			// are selected, so start is treated as 1-based.
			int stop = initialSelection.indexOf(':');
			if (stop == -1)
				stop = (initialSelection.length() - 1);
			workspace.requestFocus();
			workspace.select((start-1),(start+stop));
		}
	}
} 
void on_(GbxMethodHolder [] aList) {
    methodList_method_(aList,null);
}



/**
 * Overrides superclass definition of initUI.
 * Defines GUI for Method List Browser.
 */
protected void initUI() {
    setTitle("GBJ Method List Browser");
    workspace = new JTextArea();
    createActionTable(workspace);
    makeActionPretty();
    workspace.addMouseListener(this);
    sScroll = new JScrollPane(workspace);
    symbolDictionaries = new JList();
    classes = new JList();
    protocol = new JList();
    methods = new JList();
    mScroll = new JScrollPane();
    mScroll.setViewportView(methods);
    methods.addMouseListener(this);
    methods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    initMenuBar();
    initPopupMenu();
    setJMenuBar(menuBar);
    content = getContentPane();
    content.setLayout(new BorderLayout());
    JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				     mScroll,sScroll);
    pane.setDividerLocation(.25);
    pane.setLastDividerLocation(20);
    pane.setDividerSize(4);
    addWindowListener(this);
    initOtherPopups();
    if (mainFont != null)
	updateFont(mainFont);
    updateTabSize(tabsize);
    updateWordWrap(wrap);
    FontMetrics fontMetrics = getFontMetrics(workspace.getFont());
    // The method list is sized to about seven text lines of the workspace font.
    int height = (fontMetrics.getHeight()*7);
    mScroll.setPreferredSize(new Dimension(300,height));
    sScroll.setPreferredSize(new Dimension(300,300));
    ySize = getHeight();
    xSize = getWidth();
    content.add(pane,BorderLayout.CENTER);
}
/**
 * Left empty so resizing does not trigger the superclass reaction.
 */
public void componentResized(ComponentEvent componentEvent) {}
/**
 * Registers the window with the launcher and displays it.
 */
protected void displayWindow() {
    setWindowID(launcher.getGlobalWindowID());
    setTitle(label);
    launcher.registerWindow(this);
    launcher.addWindowMenu(this);
    // Window ID, title and launcher registration are set first so the superclass shows a window
    // that is already registered.
    super.displayWindow(); // this sets window up
}
}
