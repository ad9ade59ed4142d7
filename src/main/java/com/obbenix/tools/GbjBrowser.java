/*
 * Shows four linked lists (dictionaries, their classes, the protocols of the chosen class side,
 * and that protocol's methods) with the selection's text below, and turns menu and popup commands
 * into calls on the server support object. Selection flows one way: each reset method refills one
 * list from the server, selects the entry that matches a wanted name or proxy, then resets the
 * next list down, ending in method_, which refreshes the text. The updating flag brackets every
 * list change the browser makes itself, so the selection events it causes don't start that chain
 * again. Server errors go to processError_ and are mostly replaced by an empty result, so one
 * failed call leaves empty lists rather than a broken window. Subclasses replace hooks such as
 * getClassList, text and acceptText, and isMethodBrowser switches compileMethod and findMethod to
 * their method browser paths.
 */
package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;
import com.obbenix.gbj.GbxConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>GbjBrowser</code> is the GBJ system browser: the dictionaries of the symbol list, their
 * classes (instance or class side), the protocols of the selected class and their methods, with
 * the source of the selection in the text area below. Accepting the text compiles a method or a
 * class definition. Its Dictionary, Class, Protocol and Method menus, which are also the popups
 * of the lists, reach the server side support of the tools (<code>GbxToolsSupport</code>) with
 * the prompts of <code>GbxConstants</code>; the method queries open a
 * <code>GbjMethodListBrowser</code>.
 * <p>
 * The hierarchy browser, the method browser, the method list browser and the debugger are its
 * subclasses: they build their own window in <code>initUI</code> from the fields below and
 * refine the hooks (<code>getClassList</code>, <code>text</code>, <code>acceptText</code>,
 * <code>postAcceptForClass_</code>, ...).
 * @see GbjLauncher
 */
public class GbjBrowser extends GbxTool implements ListSelectionListener, FocusListener, ComponentListener {

/**
 * The lists, their scroll panes, and the instance / class side buttons.
 */
	JList symbolDictionaries, classes, protocol, methods;
	JScrollPane dScroll, cScroll, pScroll, mScroll, sScroll;
	ButtonGroup instOrClass;
	JRadioButton instanceRB, classRB;
	JPanel buttonPanel;

	JMenu dictionaryMenu, classMenu, protocolMenu, methodMenu;
	JCheckBoxMenuItem inheritedItem;
	JPopupMenu dictionaryPopUp, classPopUp, protocolPopUp, methodPopUp;

/**
 * The window size last seen by componentResized.
 */
	int xSize, ySize;

/**
 * The contents of the lists and their selections.
 */
	GbxDictionaryHolder[] dictionaryList = new GbxDictionaryHolder[0];
	GbxClassHolder[] classList = new GbxClassHolder[0];
	String[] protocolList = new String[0];
	GbxMethodHolder[] methodList = new GbxMethodHolder[0];
	GbxDictionaryHolder dictionary;
	GbxClassHolder selectedClass;
	String selectedProtocol;
	GbxMethodHolder method;

/**
 * The text area shows the class comment instead of the definition.
 */
	boolean showComment = false;

/**
 * The answer of the last prompt or list dialog, and the protocol the last moved method went to.
 */
	String listSelected;
	String methodMoveProtocol;

/**
 * Set while the lists are filled by the browser itself, whose selection events are then ignored.
 */
	private boolean updating = false;

	/**
	 * Builds nothing here: no window, session or launcher is set by this constructor.
	 */
	public GbjBrowser() {
		super();
	}

/**
 * Opens a system browser on the session and lists it in the launcher's Window menu.
 */
	public GbjBrowser(GbjSession aSession, GbjLauncher aLauncher) {
		super();
		session = aSession;
		launcher = aLauncher;
		// The lists must exist before update fills them; without a session the menus are disabled
		// instead.
		initUI();
		if (session != null) {
			update();
			enableUI();
		} else {
			disableUI();
		}
		// The launcher is used even when the session is null, so it must not be null here.
		setWindowID(launcher.getGlobalWindowID());
		setTitle(defaultTitle());
		launcher.registerWindow(this);
		launcher.addWindowMenu(this);
		// The window is shown last, after its lists have been filled from the server.
		displayWindow();
	}

// ======= Building the window ===============

	protected void initUI() {
		setTitle("GBJ System Browser");
		workspace = new JTextArea();
		createActionTable(workspace);
		makeActionPretty();
		initMenuBar();
		initPopupMenu();
		setJMenuBar(menuBar);
		content = getContentPane();
		content.setLayout(new BorderLayout());
		addWindowListener(this);

		// browserList registers this browser as selection, mouse and focus listener of each list,
		// which drives valueChanged, showPopup and focusGained.
		symbolDictionaries = browserList();
		classes = browserList();
		protocol = browserList();
		methods = browserList();
		dScroll = new JScrollPane(symbolDictionaries);
		cScroll = new JScrollPane(classes);
		pScroll = new JScrollPane(protocol);
		mScroll = new JScrollPane(methods);
		sScroll = new JScrollPane(workspace);

		instOrClass = new ButtonGroup();
		instanceRB = new JRadioButton("Instance");
		classRB = new JRadioButton("Class");
		instOrClass.add(instanceRB);
		instOrClass.add(classRB);
		instanceRB.setActionCommand("Instance");
		classRB.setActionCommand("Class");
		// Instance side is the default; selectedClassOrMetaclass reads classRB each time, and the
		// two buttons' action commands send actionPerformed to rebuild the protocols.
		instanceRB.setSelected(true);
		instanceRB.addActionListener(this);
		classRB.addActionListener(this);

		// The class list over the two side buttons, as in the hierarchy browser.
		buttonPanel = new JPanel(new GridBagLayout());
		// BOTH fill with weighty 1 lets the class list take all extra height, while the buttons
		// below get weighty 0 and keep their natural height.
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weighty = 1;
		constraint.weightx = 1;
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(cScroll, constraint);
		constraint.weighty = 0;
		// RELATIVE makes the Instance button the next-to-last cell of the row, and the REMAINDER
		// below ends that row with the Class button.
		constraint.gridwidth = GridBagConstraints.RELATIVE;
		buttonPanel.add(instanceRB, constraint);
		constraint.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(classRB, constraint);

		// The dictionary list sits beside the class panel and the protocol list beside the method
		// list; both pairs go side by side, and the whole row goes above the source.
		JSplitPane s1 = splitPane(JSplitPane.HORIZONTAL_SPLIT, dScroll, buttonPanel, .5);
		JSplitPane s2 = splitPane(JSplitPane.HORIZONTAL_SPLIT, pScroll, mScroll, .5);
		JSplitPane s3 = splitPane(JSplitPane.HORIZONTAL_SPLIT, s1, s2, .5);
		// A resize weight of .3 gives the lists 30 percent of any extra height and the text area
		// 70 percent.
		JSplitPane s4 = splitPane(JSplitPane.VERTICAL_SPLIT, s3, sScroll, .3);
		content.add(s4, BorderLayout.CENTER);

		// The font is applied before the list height is measured below, so that height follows the
		// font in use.
		updateFont(mainFont);
		updateTabSize(tabsize);
		updateWordWrap(wrap);

		// Each list is eight text lines tall; the source pane twice that.
		int height = getFontMetrics(classes.getFont()).getHeight() * 8;
		dScroll.setPreferredSize(new Dimension(160, height));
		cScroll.setPreferredSize(new Dimension(160, height));
		pScroll.setPreferredSize(new Dimension(160, height));
		mScroll.setPreferredSize(new Dimension(160, height));
		sScroll.setPreferredSize(new Dimension(640, 2 * height));

		workspace.addMouseListener(this);
		initOtherPopups();
		// The text area counts as the selected component until a list gains focus or shows its
		// popup.
		selectedComponent = workspace;
		setName("System Browser Window");
	}

	JList browserList() {
		JList aList = new JList();
		// With single selection, getSelectedIndex describes the whole selection, which the
		// selection handlers rely on.
		aList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		aList.addListSelectionListener(this);
		aList.addMouseListener(this);
		aList.addFocusListener(this);
		return aList;
	}

	JSplitPane splitPane(int orientation, Component left, Component right, double weight) {
		JSplitPane pane = new JSplitPane(orientation, left, right);
		pane.setDividerSize(4);
		// The resize weight is the share of extra space given to the left or top component.
		pane.setResizeWeight(weight);
		return pane;
	}

	protected void initEditMenu() {
		super.initEditMenu();
		editMenu.addSeparator();
		// Ctrl+S sends the "Accept" command through actionPerformed to accept.
		editMenu.add(menuItem("Accept", "Accept", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)));
	}

	protected void initPopupMenu() {
		super.initPopupMenu();
		stdPopUp.addSeparator();
		// The text popup gets the same Accept command, without an accelerator.
		stdPopUp.add(menuItem("Accept", "Accept", null));
	}

/**
 * Creates the browser's menus; addCustomMenus fills those the browser shows and puts them in the
 * menu bar.
 */
	protected void initCustomMenus() {
		// The menus start empty; the addXMenu methods fill them and put them in the menu bar.
		dictionaryMenu = new JMenu("Dictionary");
		dictionaryMenu.setName("Dictionary Menu");
		classMenu = new JMenu("Class");
		classMenu.setName("Class Menu");
		protocolMenu = new JMenu("Protocol");
		protocolMenu.setName("Protocol Menu");
		methodMenu = new JMenu("Method");
		methodMenu.setName("Method Menu");
	}

	/**
	 * The order of these calls is the order of the menus in the menu bar.
	 */
	protected void addCustomMenus() {
		addDictionaryMenu();
		addClassMenu();
		addProtocolMenu();
		addMethodMenu();
	}

	protected void addDictionaryMenu() {
		dictionaryMenu.add(menuItem("Add Dictionary...", "Add Dictionary", null));
		dictionaryMenu.add(menuItem("Rename Dictionary...", "Rename Dictionary", null));
		dictionaryMenu.add(menuItem("Remove Dictionary", "Remove Dictionary", null));
		dictionaryMenu.addSeparator();
		dictionaryMenu.add(menuItem("Find Class...", "Find Class", null));
		dictionaryMenu.addSeparator();
		dictionaryMenu.add(menuItem("File Out As...", "File Out As Dictionary", null));
		dictionaryMenu.addSeparator();
		dictionaryMenu.add(menuItem("Update", "Update", null));
		menuBar.add(dictionaryMenu);
	}

	protected void addClassMenu() {
		classMenu.add(menuItem("Definition", "Definition", null));
		classMenu.add(menuItem("Comment", "Comment", null));
		classMenu.add(menuItem("New Class", "New Class", null));
		classMenu.addSeparator();
		classMenu.add(menuItem("Move Class...", "Move Class", null));
		classMenu.add(menuItem("Remove Class", "Remove Class", null));
		classMenu.add(menuItem("File Out As...", "File Out As Class", null));
		classMenu.addSeparator();
		classMenu.add(menuItem("Browse Class...", "Browse Class", null));
		classMenu.add(menuItem("Browse Hierarchy...", "Browse Hierarchy", null));
		classMenu.add(menuItem("References To Class", "Class References", null));
		classMenu.add(menuItem("Inst Var References...", "Inst Var References", null));
		classMenu.add(menuItem("Class Var References...", "Class Var References", null));
		classMenu.addSeparator();
		classMenu.add(menuItem("Class History...", "Class History", null));
		classMenu.add(menuItem("Move Version...", "Move Version", null));
		classMenu.add(menuItem("Migrate Instances...", "Migrate Instances", null));
		classMenu.add(menuItem("Remove From History", "Remove From History", null));
		classMenu.add(menuItem("Instances", "Instances", null));
		menuBar.add(classMenu);
	}

	protected void addProtocolMenu() {
		protocolMenu.add(menuItem("Add Protocol...", "Add Protocol", null));
		protocolMenu.add(menuItem("Rename Protocol...", "Rename Protocol", null));
		protocolMenu.add(menuItem("Remove Protocol", "Remove Protocol", null));
		protocolMenu.addSeparator();
		// The one check box of the menus; showInherited reads its state, and its "Show Inherited"
		// command reaches toggleInherited.
		inheritedItem = new JCheckBoxMenuItem("Show Inherited");
		inheritedItem.setActionCommand("Show Inherited");
		inheritedItem.addActionListener(this);
		protocolMenu.add(inheritedItem);
		menuBar.add(protocolMenu);
	}

	protected void addMethodMenu() {
		methodMenu.add(menuItem("File Out As...", "File Out As Method", null));
		methodMenu.addSeparator();
		methodMenu.add(menuItem("Browse Method", "Browse Method", null));
		methodMenu.add(menuItem("Browse Class", "Browse Method Class", null));
		methodMenu.add(menuItem("Senders...", "Senders", null));
		methodMenu.add(menuItem("Implementors...", "Implementors", null));
		methodMenu.add(menuItem("Messages...", "Messages", null));
		methodMenu.add(menuItem("References...", "References", null));
		methodMenu.add(menuItem("Substring Search...", "Substring Search", null));
		methodMenu.addSeparator();
		methodMenu.add(menuItem("Find Method...", "Find Method", null));
		methodMenu.add(menuItem("Move Method...", "Move Method", null));
		methodMenu.add(menuItem("Remove Method", "Remove Method", null));
		// The breakpoint items follow the method items, after their own separator.
		addBreakpointItems();
		menuBar.add(methodMenu);
	}

/**
 * The popups of the lists repeat the items of their menus.
 */
	void initOtherPopups() {
		// initUI calls this after the menu bar is built, so the popups copy menus that are already
		// filled.
		dictionaryPopUp = popupFor_(dictionaryMenu);
		classPopUp = popupFor_(classMenu);
		protocolPopUp = popupFor_(protocolMenu);
		methodPopUp = popupFor_(methodMenu);
	}

	JPopupMenu popupFor_(JMenu aMenu) {
		JPopupMenu popup = new JPopupMenu();
		// A null menu yields an empty popup, which showPopup then does not show.
		Component[] items = aMenu == null ? new Component[0] : aMenu.getMenuComponents();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof JCheckBoxMenuItem) {
				// Shares the menu item's model, whose action events reach the menu item's listener.
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(((JMenuItem) items[i]).getText());
				// Because of the shared model, a toggle in the popup is what showInherited sees on
				// the menu item.
				item.setModel(((JMenuItem) items[i]).getModel());
				popup.add(item);
			} else if (items[i] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) items[i];
				// A plain item is rebuilt with the same label and action command, so it runs the
				// same actionPerformed branch as the menu item.
				popup.add(menuItem(item.getText(), item.getActionCommand(), null));
			} else {
				// Any other component of a menu is taken to be a separator.
				popup.addSeparator();
			}
		}
		return popup;
	}

/**
 * The system browser (the one browser with a dictionary list) refills its lists from the new
 * session.
 */
	protected void enableUI() {
		super.enableUI();
		setMenusEnabled(true);
		// dScroll is null until initUI has run, so the lists are refilled only once they exist.
		if (dScroll != null)
			reinitialize();
	}

	protected void disableUI() {
		super.disableUI();
		setMenusEnabled(false);
	}

	/**
	 * Menus that were never created are skipped.
	 */
	void setMenusEnabled(boolean enabled) {
		JMenu[] menus = {dictionaryMenu, classMenu, protocolMenu, methodMenu};
		for (int i = 0; i < menus.length; i++)
			if (menus[i] != null)
				menus[i].setEnabled(enabled);
	}

	public void updateFont(java.awt.Font font) {
		// A null font is handed to the superclass but leaves the list fonts as they are.
		super.updateFont(font);
		if (font == null)
			return;
		JList[] lists = {symbolDictionaries, classes, protocol, methods};
		for (int i = 0; i < lists.length; i++)
			if (lists[i] != null)
				lists[i].setFont(font);
	}

	String defaultTitle() {
		// Without a session the title is the bare name; with one, the session's short name follows
		// a colon.
		return "GBJ System Browser" + (session == null ? "" : ": " + session.getShortName());
	}

// ======= Hooks of the subclasses ===============

	boolean isMethodBrowser() {
		// False here; when true, compileMethod only updates the selected holder and findMethod
		// opens a method browser instead of selecting in these lists.
		return false;
	}

/**
 * Refills the lists from the server, keeping the selections that still exist.
 */
	protected void update() {
		reinitialize();
	}

	void reinitialize() {
		// Selections are carried over by name: the dictionary by name, the class by its holder
		// (proxy or name), the protocol by string and the method by selector; anything no longer
		// found on the server ends up unselected, and so does everything below it.
		String dictName = dictionary == null ? null : dictionary.name();
		resetDictionariesSelecting_(dictName, selectedClass, selectedProtocol,
			method == null ? null : method.selector());
	}

/**
 * The classes of the selected dictionary.
 */
	GbxClassHolder[] getClassList() {
		// With no dictionary selected the class list is empty, and so are the protocol and method
		// lists below it.
		if (dictionary == null)
			return new GbxClassHolder[0];
		try {
			return serverSupport().classHoldersFor_(dictionary.proxy());
		} catch (GbjException e) {
			processError_(e);
			return new GbxClassHolder[0];
		}
	}

/**
 * The dictionary the class is taken from for a move or a removal: the selected one.
 */
	GbxDictionaryHolder selectedDictionaryForClass_(GbjObject aClass) {
		// Without a selected dictionary, the server is asked which dictionary holds the class;
		// null if that fails.
		if (dictionary != null)
			return dictionary;
		return dictionaryHolderFor_(aClass);
	}

/**
 * After a class definition is accepted, selects the class in the dictionary that holds it.
 */
	void postAcceptForClass_(GbxClassHolder aClass) {
		// If the server finds no dictionary for the class, none is selected, the class list stays
		// empty, and the new class is not selected.
		GbxDictionaryHolder aDictionary = dictionaryHolderFor_(aClass.proxy());
		resetDictionariesSelecting_(aDictionary == null ? null : aDictionary.name(), aClass, null, null);
	}

	void postRemoveClass() {
		// Clears the class selection, which empties the protocol and method lists and resets the
		// text.
		resetClass();
	}

	void postMoveClass() {
		resetClass();
	}

/**
 * The text of the selection: a method's source, the method template, the class definition or
 * comment, or the class definition template of the selected dictionary.
 */
	String text() {
		// With neither class nor method, the text is the template for the selected dictionary, or
		// empty if there is none.
		if (selectedClass() == null && selectedMethod() == null)
			return dictionary == null ? "" : classTemplateFor_(dictionary.name());
		return textForClassOrMethod();
	}

	String textForClassOrMethod() {
		// The order decides the text: a method's source first, then the method template when only
		// a protocol is chosen, then the comment or the definition of the class.
		if (selectedMethod() != null)
			return textForMethod();
		GbxClassHolder aClass = selectedClass();
		if (aClass == null)
			return "";
		if (selectedProtocol() != null)
			return GbxConstants.methodString;
		try {
			if (showComment)
				return serverSupport().commentForClass_(aClass.proxy());
			return serverSupport().classDefinitionFor_(aClass.proxy());
		} catch (GbjException e) {
			processError_(e);
			return "";
		}
	}

	String textForMethod() {
		// Only called with a method selected; a holder without a method object has its source
		// looked up by selector in methodClassProxy.
		GbxMethodHolder aMethod = selectedMethod();
		try {
			if (aMethod.proxy() != null)
				return serverSupport().sourceStringFor_(aMethod.proxy());
			return serverSupport().sourceCodeAt_inClass_(aMethod.selector(), methodClassProxy());
		} catch (GbjException e) {
			processError_(e);
			return "";
		}
	}

	static String classTemplateFor_(String aDictionaryName) {
		// The dictionary name is placed between the two fixed template parts.
		return GbxConstants.preClassDefinition + aDictionaryName + GbxConstants.postClassDefinition;
	}

	void resetText() {
		workspace.setText(text());
		// The caret goes to the start so that the view shows the beginning of the new text.
		workspace.setCaretPosition(0);
	}

	boolean acceptText(String newText) {
		return acceptClassOrMethodText(newText);
	}

/**
 * A protocol or method selected: the text is a method, compiled into the class; otherwise it is
 * a class definition.
 */
	boolean acceptClassOrMethodText(String newText) {
		// A protocol without a method still compiles, which is how the method template becomes a
		// new method.
		if (selectedMethod() != null || selectedProtocol() != null)
			return compileMethod(newText);
		if (showComment) {
			// A class comment is not accepted; the beep is the only feedback.
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		return acceptClassText(newText);
	}

	void accept() {
		if (session == null) {
			warning(GbxConstants.noSessionString);
			return;
		}
		// The result of acceptText is not used here; failures have already been shown.
		acceptText(workspace.getText());
	}

// ======= Selections ===============

	protected GbxClassHolder selectedClass() {
		return selectedClass;
	}

	String selectedProtocol() {
		return selectedProtocol;
	}

	GbxMethodHolder selectedMethod() {
		return method;
	}

	GbxMethodHolder[] methodList() {
		return methodList;
	}

	protected GbjObject selectedNonMetaclass() {
		// Always the instance side, whatever the Instance and Class buttons say.
		GbxClassHolder aClass = selectedClass();
		return aClass == null ? null : aClass.proxy();
	}

/**
 * The selected class, or its metaclass with the Class button on.
 */
	GbjObject selectedClassOrMetaclass() {
		GbxClassHolder aClass = selectedClass();
		if (aClass == null)
			return null;
		// A missing Class button counts as the instance side.
		if (classRB == null || !classRB.isSelected())
			return aClass.proxy();
		// A metaclass cached in the holder is used before asking the server with classFor_.
		if (aClass.metaclass() != null)
			return aClass.metaclass();
		try {
			return serverSupport().classFor_(aClass.proxy());
		} catch (GbjException e) {
			processError_(e);
			return null;
		}
	}

/**
 * The class of the selected method: the one it was found in, else the selected class.
 */
	GbjObject methodClassProxy() {
		GbxMethodHolder aMethod = selectedMethod();
		// A method holder that names its own class, such as one found in another class, takes
		// precedence over the selected class.
		if (aMethod != null && aMethod.remoteClass() != null)
			return aMethod.remoteClass();
		return selectedClassOrMetaclass();
	}

	String methodProtocol() {
		GbxMethodHolder aMethod = selectedMethod();
		// In the same way, the holder's own protocol takes precedence over the selected protocol.
		if (aMethod != null && aMethod.protocol() != null)
			return aMethod.protocol();
		return selectedProtocol();
	}

	boolean protocolExists_(String aProtocol) {
		try {
			// Compares the names the server lists for the method's class with the given one; after
			// an error it answers false, so finishMoveMethod then tries to add the protocol.
			return Arrays.asList(serverSupport().protocolHoldersFor_(methodClassProxy())).contains(aProtocol);
		} catch (GbjException e) {
			processError_(e);
			return false;
		}
	}

// ======= Filling the lists ===============

/**
 * Shows the display strings of the holders (or the strings) in the list.
 */
	void updateListWidget_withObjects_(JList aList, Object[] objects) {
		String[] strings = new String[objects.length];
		for (int i = 0; i < objects.length; i++)
			strings[i] = objects[i] instanceof GbxHolder ? ((GbxHolder) objects[i]).displayString() : String.valueOf(objects[i]);
		// setListData clears the selection and fires selection events, which valueChanged ignores
		// while updating is set; finally resets the flag even if the call throws.
		updating = true;
		try {
			aList.setListData(strings);
		} finally {
			updating = false;
		}
	}

	void selectIndex_inList_(int anIndex, JList aList) {
		updating = true;
		try {
			// A negative index clears the selection; otherwise the entry is selected and scrolled
			// into view.
			if (anIndex < 0) {
				aList.clearSelection();
			} else {
				aList.setSelectedIndex(anIndex);
				aList.ensureIndexIsVisible(anIndex);
			}
		} finally {
			updating = false;
		}
	}

	void resetDictionariesSelecting_(String aName, GbxClassHolder aClass, String aProtocol, String aSelector) {
		try {
			// If the server call fails, the dictionary list is emptied and nothing below it can be
			// selected.
			dictionaryList = serverSupport().dictionaryHolders();
		} catch (GbjException e) {
			processError_(e);
			dictionaryList = new GbxDictionaryHolder[0];
		}
		updateListWidget_withObjects_(symbolDictionaries, dictionaryList);
		int index = -1;
		// Matching is by name and does not stop at a match, so with duplicate names the last one
		// wins; a null name matches nothing.
		for (int i = 0; i < dictionaryList.length; i++)
			if (dictionaryList[i].name().equals(aName))
				index = i;
		dictionary = index < 0 ? null : dictionaryList[index];
		selectIndex_inList_(index, symbolDictionaries);
		resetClassListSelecting_(aClass, aProtocol, aSelector);
	}

	void resetClassListSelecting_(GbxClassHolder aClass) {
		resetClassListSelecting_(aClass, null, null);
	}

	void resetClassListSelecting_(GbxClassHolder aClass, String aProtocol, String aSelector) {
		classList = getClassList();
		updateListWidget_withObjects_(classes, classList);
		int index = -1;
		// A class holder with a proxy matches by proxy equality (the last match wins); one without
		// a proxy matches by name, and only the first such match counts.
		for (int i = 0; aClass != null && i < classList.length; i++) {
			if (aClass.proxy() != null && aClass.proxy().equals(classList[i].proxy()))
				index = i;
			else if (index < 0 && aClass.proxy() == null && classList[i].name().equals(aClass.name()))
				index = i;
		}
		// For example, a holder whose proxy equals the fourth listed class gives index 3, and that
		// class holder becomes the selection.
		selectedClass = index < 0 ? null : classList[index];
		selectIndex_inList_(index, classes);
		resetProtocols_selecting_(aProtocol, aSelector);
	}

/**
 * Refills the class list with no class selected.
 */
	void resetClass() {
		resetClassListSelecting_(null);
	}

	String[] getProtocolList() {
		GbjObject aClass = selectedClassOrMetaclass();
		if (aClass == null)
			return new String[0];
		try {
			if (showInherited())
				return serverSupport().protocolHoldersFor_toLevel_(aClass, levels());
			return serverSupport().protocolHoldersFor_(aClass);
		} catch (GbjException e) {
			processError_(e);
			return new String[0];
		}
	}

	void resetProtocols_selecting_(String aProtocol, String aSelector) {
		protocolList = getProtocolList();
		updateListWidget_withObjects_(protocol, protocolList);
		// indexOf uses equals, so a protocol missing from the new list, or a null one, selects
		// nothing.
		int index = Arrays.asList(protocolList).indexOf(aProtocol);
		selectedProtocol = index < 0 ? null : protocolList[index];
		selectIndex_inList_(index, protocol);
		resetMethods_selecting_(aSelector);
	}

	GbxMethodHolder[] getMethodList() {
		GbjObject aClass = selectedClassOrMetaclass();
		// Methods are listed only when both a class side and a protocol are chosen.
		if (aClass == null || selectedProtocol() == null)
			return new GbxMethodHolder[0];
		try {
			// With Show Inherited on, the query reaches up the number of levels that levels()
			// answers.
			if (showInherited())
				return serverSupport().methodHoldersFor_inProtocol_toLevel_(aClass, selectedProtocol(), levels());
			return serverSupport().methodHoldersFor_inProtocol_(aClass, selectedProtocol());
		} catch (GbjException e) {
			processError_(e);
			return new GbxMethodHolder[0];
		}
	}

	void resetMethods_selecting_(String aSelector) {
		methodList = getMethodList();
		updateListWidget_withObjects_(methods, methodList);
		GbxMethodHolder aMethod = null;
		// The method is matched by selector, and the last match wins; a null selector selects no
		// method.
		for (int i = 0; aSelector != null && i < methodList.length; i++)
			if (methodList[i].selector().equals(aSelector))
				aMethod = methodList[i];
		// method_ is always called, even with null, so the text is refreshed for the new lists.
		method_(aMethod);
	}

/**
 * With Show Inherited on, the protocols and methods of the class and of its superclasses.
 */
	boolean showInherited() {
		return inheritedItem != null && inheritedItem.isSelected();
	}

/**
 * The number of classes from the selected class up to the top of its hierarchy.
 */
	int levels() {
		GbxClassHolder[] hierarchy = classHierarchyHoldersFor_(selectedNonMetaclass());
		// Never less than 1, even when there is no class or the hierarchy query fails; for
		// example, a hierarchy of three holders gives 3.
		return Math.max(1, hierarchy.length);
	}

	void methodList_method_(GbxMethodHolder[] aList, GbxMethodHolder aMethod) {
		// Sets the method list directly without asking the server, as method browsers and
		// showDefinition_ do.
		methodList = aList;
		updateListWidget_withObjects_(methods, methodList);
		method_(aMethod);
	}

/**
 * Selects the method, in the list too, and shows its text.
 */
	void method_(GbxMethodHolder aMethod) {
		method = aMethod;
		// A holder that is not in methodList gives index -1, which clears the list selection while
		// the method and its text are still shown.
		selectIndex_inList_(Arrays.asList(methodList).indexOf(aMethod), methods);
		resetText();
	}

/**
 * Takes the method selected in the list.
 */
	void resetMethod() {
		int index = methods.getSelectedIndex();
		// The bounds check protects against a list widget that is out of step with methodList.
		method_(index >= 0 && index < methodList.length ? methodList[index] : null);
	}

	void methodSelected() {
		resetMethod();
	}

	void dictionarySelected() {
		int index = symbolDictionaries.getSelectedIndex();
		dictionary = index < 0 || index >= dictionaryList.length ? null : dictionaryList[index];
		// A new dictionary or class always shows the definition again, not the comment.
		showComment = false;
		// The new dictionary's classes are listed with none selected, which empties the protocol
		// and method lists.
		resetClassListSelecting_(null);
	}

	void classSelected() {
		int index = classes.getSelectedIndex();
		selectedClass = index < 0 || index >= classList.length ? null : classList[index];
		showComment = false;
		resetProtocols_selecting_(null, null);
	}

	void protocolSelected() {
		int index = protocol.getSelectedIndex();
		selectedProtocol = index < 0 || index >= protocolList.length ? null : protocolList[index];
		// Choosing a protocol lists its methods with none selected, so the text becomes the method
		// template.
		resetMethods_selecting_(null);
	}

	void listSelectionChanged(JList aList) {
		// Without a session, clicks in the lists change nothing.
		if (session == null)
			return;
		if (aList == symbolDictionaries)
			dictionarySelected();
		else if (aList == classes)
			classSelected();
		else if (aList == protocol)
			protocolSelected();
		else if (aList == methods)
			methodSelected();
	}

/**
 * Removes the selected entry from the list and from the array; answers the shorter array, of
 * the same type.
 */
	Object[] removeMethodSelectionFromList_andArray_(JList aList, Object[] anArray) {
		int index = aList.getSelectedIndex();
		if (index < 0 || index >= anArray.length)
			return anArray;
		// Array.newInstance keeps the runtime component type, so the result can be cast back, as
		// is done for GbxMethodHolder[] below.
		Object[] shorter = (Object[]) Array.newInstance(anArray.getClass().getComponentType(), anArray.length - 1);
		// For example, with five entries and index 2, entries 0 and 1 are copied and entries 3 and
		// 4 follow at positions 2 and 3.
		System.arraycopy(anArray, 0, shorter, 0, index);
		System.arraycopy(anArray, index + 1, shorter, index, anArray.length - index - 1);
		updateListWidget_withObjects_(aList, shorter);
		// Only the method list also updates its array field, and the removed method is no longer
		// selected.
		if (aList == methods) {
			methodList = (GbxMethodHolder[]) shorter;
			method = null;
		}
		return shorter;
	}

// ======= Server calls that answer an empty result on an error ===============

	GbxClassHolder[] classHierarchyHoldersFor_(GbjObject aClass) {
		// These wrappers report the error and answer an empty array or null, so callers only check
		// for an empty or null result.
		if (aClass == null)
			return new GbxClassHolder[0];
		try {
			return serverSupport().classHierarchyHoldersFor_(aClass);
		} catch (GbjException e) {
			processError_(e);
			return new GbxClassHolder[0];
		}
	}

	GbxDictionaryHolder dictionaryForClass_(GbjObject aClass) {
		try {
			return serverSupport().dictionaryForClass_(aClass);
		} catch (GbjException e) {
			processError_(e);
			return null;
		}
	}

	GbxDictionaryHolder dictionaryHolderFor_(GbjObject aClass) {
		try {
			return serverSupport().dictionaryHolderFor_(aClass);
		} catch (GbjException e) {
			processError_(e);
			return null;
		}
	}

/**
 * Compiles the method; an error gives an empty vector.
 */
	Vector compile_classified_class_(String aString, String aProtocol, GbjObject aClass) {
		try {
			return serverSupport().compile_classified_class_(aString, aProtocol, aClass);
		} catch (GbjException e) {
			processError_(e);
			// An empty vector tells compileMethod that the error has already been shown.
			return new Vector();
		}
	}

// ======= Compiling ===============

/**
 * Compiles the text in the protocol and class of the selection and selects the new method.
 */
	boolean compileMethod(String aString) {
		// The class and protocol come from the method holder when it names them, so a method found
		// elsewhere is recompiled in its own class.
		GbjObject aClass = methodClassProxy();
		if (aClass == null) {
			warning(GbxConstants.noClassString);
			return false;
		}
		String aProtocol = methodProtocol();
		if (aProtocol == null) {
			warning(GbxConstants.noProtocolString);
			return false;
		}
		Vector methodInfo = compile_classified_class_(aString, aProtocol, aClass);
		if (methodInfo.isEmpty())
			return false;
		// Element 0 is the success flag; on success, element 1 is the method object and element 2
		// its selector.
		if (!((Boolean) methodInfo.elementAt(0)).booleanValue()) {
			showCompilerErrorArray(methodInfo);
			return false;
		}
		String newSelector = (String) methodInfo.elementAt(2);
		if (isMethodBrowser()) {
			// In a method browser, only a holder with the same selector is pointed at the newly
			// compiled method, and the lists are not rebuilt.
			if (selectedMethod() != null && selectedMethod().selector().equals(newSelector))
				selectedMethod().proxy_((GbjObject) methodInfo.elementAt(1));
			return true;
		}
		try {
			// The protocol the server reports for the new selector is used; if that call fails,
			// the protocol compiled into is kept.
			aProtocol = serverSupport().protocolForSelector_inClass_(newSelector, aClass);
		} catch (GbjException e) {
			processError_(e);
		}
		// The protocols are refilled with the new method selected, so its source is shown.
		resetProtocols_selecting_(aProtocol, newSelector);
		return true;
	}

/**
 * The vector holds the failure flag, the error text and its position in the source.
 */
	void showCompilerErrorArray(Vector errorInfo) {
		// Element 2 is taken to be an Integer position within the source.
		showCompilerError_at_((String) errorInfo.elementAt(1), ((Integer) errorInfo.elementAt(2)).intValue());
	}

/**
 * Inserts the error text at its (one based) position in the source and selects it.
 */
	void showCompilerError_at_(String anError, int aPosition) {
		// The one-based position becomes a zero-based offset clamped to the text: position 1 gives
		// 0, and position 500 in a 120 character text gives 120.
		int offset = Math.max(0, Math.min(aPosition - 1, workspace.getText().length()));
		String inserted = " " + anError + " ";
		workspace.insert(inserted, offset);
		workspace.requestFocus();
		// The inserted message is selected, so that typing replaces it.
		workspace.select(offset, offset + inserted.length());
	}

/**
 * Accepts the text as a class definition, creating or changing a class; a compile error is shown
 * at its place.
 */
	boolean acceptClassText(String aString) {
		GbxClassHolder oldClass = selectedClass();
		try {
			// Answers the class in info[0], or an empty array, in which case nothing is selected
			// and no message is shown.
			GbjObject[] info = serverSupport().acceptClassText_oldClass_(aString, oldClass == null ? null : oldClass.proxy());
			if (info.length == 0)
				return false;
			postAcceptForClass_(new GbxClassHolder(serverSupport().nameOf_(info[0]), info[0]));
			return true;
		} catch (GbjException e) {
			// A compiler error carries an error object in args[0], which the server turns into a
			// message and a position for showCompilerError_at_.
			if (e.isCompilerException() && e.args != null && e.args.length > 0) {
				try {
					GbjObject[] errorInfo = serverSupport().errorInfoFrom_((GbjObject) e.args[0]);
					showCompilerError_at_(errorInfo[0].stringValue(), errorInfo[1].intValue());
					return false;
				} catch (GbjException e2) {
					processError_(e2);
				}
			}
			// Other errors are reported here, and so is a compiler error whose details could not
			// be fetched, after that second error.
			processError_(e);
			return false;
		}
	}

// ======= Dictionary commands ===============

	void addDictionary() {
		// prompt answers null on cancel or a blank answer, so nothing is added.
		String aName = prompt(GbxConstants.addDictionaryString, "");
		if (aName == null)
			return;
		// The position is one-based: with the second dictionary selected (index 1) it is 2; with
		// four dictionaries and none selected it is 5, one past the end.
		int index = symbolDictionaries.getSelectedIndex();
		try {
			// The server answers no dictionary where the name is taken already.
			if (!serverSupport().isDictionary_(serverSupport().addDict_at_(aName, index < 0 ? dictionaryList.length + 1 : index + 1)))
				warning("A dictionary named " + aName + " exists already");
		} catch (GbjException e) {
			processError_(e);
		}
		// The lists are rebuilt with the given name selected, whether it was just added or already
		// existed.
		resetDictionariesSelecting_(aName, null, null, null);
	}

	void renameDictionary() {
		if (dictionary == null) {
			warning(GbxConstants.noDictionaryString);
			return;
		}
		String aName = prompt(GbxConstants.renameDictionaryString, dictionary.name());
		if (aName == null)
			return;
		try {
			// When the server refuses, or fails, the old name stays selected.
			if (!serverSupport().renameDictionary_as_(dictionary.proxy(), aName))
				aName = dictionary.name();
		} catch (GbjException e) {
			processError_(e);
			aName = dictionary.name();
		}
		resetDictionariesSelecting_(aName, null, null, null);
	}

	void removeDictionary() {
		if (dictionary == null) {
			warning(GbxConstants.noDictionaryString);
			return;
		}
		if (!confirm(GbxConstants.removeDictionaryString))
			return;
		try {
			serverSupport().removeDictionary_(dictionary.proxy());
		} catch (GbjException e) {
			processError_(e);
		}
		// No dictionary stays selected, so the class, protocol and method lists are emptied.
		resetDictionariesSelecting_(null, null, null, null);
	}

/**
 * Selects the class of the name the user gives, or one of the class names that begin with it.
 */
	void findClass() {
		String aPattern = prompt(GbxConstants.findClassString, "");
		if (aPattern == null)
			return;
		try {
			String[] names = serverSupport().classNamesMatching_(aPattern);
			// An exact class name skips the dialog; otherwise the user chooses among the names
			// matching the pattern.
			String aName = Arrays.asList(names).contains(aPattern) ? aPattern : chooseFrom_(GbxConstants.findClassString, names);
			if (aName == null)
				return;
			GbjObject aClass = serverSupport().classNamed_(aName);
			// The server may answer nil for a name, which counts as no class.
			if (aClass == null || aClass.isNil()) {
				warning(GbxConstants.noClassString);
				return;
			}
			GbxDictionaryHolder aDictionary = serverSupport().dictionaryHolderFor_(aClass);
			// The lists switch to the class's dictionary; if the server finds none, no dictionary
			// is selected and the class cannot be shown.
			resetDictionariesSelecting_(aDictionary == null ? null : aDictionary.name(),
				new GbxClassHolder(aName, aClass), null, null);
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void fileOutDictionary() {
		if (dictionary == null) {
			warning(GbxConstants.noDictionaryString);
			return;
		}
		try {
			fileOut_title_(serverSupport().fileOutOfDictionary_(dictionary.proxy()), GbxConstants.fileOutDictionaryString);
		} catch (GbjException e) {
			processError_(e);
		}
	}

/**
 * Lets the server rebuild its class organizer, then refills the lists.
 */
	void updateAll() {
		try {
			// A failed reset is reported, but the lists are still refilled.
			serverSupport().resetClassOrganizer();
		} catch (GbjException e) {
			processError_(e);
		}
		update();
	}

// ======= Class commands ===============

	GbxClassHolder classOrWarn() {
		// Warns when there is no class, then answers the selection, which is null in that case.
		if (selectedClass() == null)
			warning(GbxConstants.noClassString);
		return selectedClass();
	}

	void showDefinition_(boolean comment) {
		if (classOrWarn() == null)
			return;
		// showComment is set before resetText runs through methodList_method_, and with no
		// protocol or method selected the text becomes the definition or the comment.
		showComment = comment;
		method = null;
		selectedProtocol = null;
		// The protocol list keeps its entries; only its selection is cleared, without an event, so
		// selectedProtocol is cleared by hand above.
		selectIndex_inList_(-1, protocol);
		methodList_method_(new GbxMethodHolder[0], null);
	}

/**
 * Drops the class selection, so that the text shows the class definition template.
 */
	void newClass() {
		// The dictionary for the template is the selected one; failing that, the one holding the
		// selected class or the first listed class.
		GbxClassHolder aClass = selectedClass() != null ? selectedClass() : classList.length > 0 ? classList[0] : null;
		GbxDictionaryHolder aDictionary = dictionary != null || aClass == null ? dictionary : selectedDictionaryForClass_(aClass.proxy());
		showComment = false;
		selectedClass = null;
		selectIndex_inList_(-1, classes);
		// resetProtocols_selecting_ already sets the text from the selected dictionary (empty
		// without one), so the template of the chosen dictionary is written afterwards.
		resetProtocols_selecting_(null, null);
		if (aDictionary != null)
			workspace.setText(classTemplateFor_(aDictionary.name()));
	}

	void moveClass() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		try {
			String aName = chooseFrom_(GbxConstants.moveClassString, serverSupport().dictionaryNames());
			if (aName == null)
				return;
			GbxDictionaryHolder[] holders = serverSupport().dictionaryHolders();
			GbxDictionaryHolder destination = null;
			// The destination is found by name, and the last match wins.
			for (int i = 0; i < holders.length; i++)
				if (holders[i].name().equals(aName))
					destination = holders[i];
			GbxDictionaryHolder source = selectedDictionaryForClass_(aClass.proxy());
			// Nothing changes if the destination or source is unknown, or if the destination
			// already holds the class; this return also skips postMoveClass.
			if (destination == null || source == null || serverSupport().collection_includes_(destination.proxy(), aClass.proxy()))
				return;
			serverSupport().moveClass_fromDict_toDict_(aClass.proxy(), source.proxy(), destination.proxy());
		} catch (GbjException e) {
			processError_(e);
		}
		// Reached after a move or after an error, and clears the class selection in both cases.
		postMoveClass();
	}

	void removeClass() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null || !confirm(GbxConstants.removeClassString))
			return;
		try {
			GbxDictionaryHolder source = selectedDictionaryForClass_(aClass.proxy());
			// Without a source dictionary the method returns before postRemoveClass, so the lists
			// are left as they are.
			if (source == null)
				return;
			serverSupport().removeClass_fromDict_(aClass.proxy(), source.proxy());
		} catch (GbjException e) {
			processError_(e);
		}
		postRemoveClass();
	}

	void fileOutClass() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		try {
			fileOut_title_(serverSupport().fileOutOfClass_(aClass.proxy()), GbxConstants.fileOutClassString);
		} catch (GbjException e) {
			processError_(e);
		}
	}

/**
 * The class of the name the user gives, or null.
 */
	GbxClassHolder promptForClass_(String aPrompt) {
		// The prompt offers the selected class's name, and a cancel answers null without a
		// warning.
		String aName = prompt(aPrompt, selectedClass() == null ? "" : selectedClass().name());
		if (aName == null)
			return null;
		try {
			GbjObject aClass = serverSupport().classNamed_(aName);
			if (aClass != null && !aClass.isNil())
				return new GbxClassHolder(aName, aClass);
		} catch (GbjException e) {
			processError_(e);
			return null;
		}
		warning(GbxConstants.noClassString);
		return null;
	}

/**
 * Opens another system browser on the class the user names.
 */
	void browseClass() {
		GbxClassHolder aClass = promptForClass_(GbxConstants.browseClassString);
		if (aClass == null)
			return;
		openBrowserOn_(aClass);
	}

	void openBrowserOn_(GbxClassHolder aClass) {
		// The new browser is built and shown on the same session first, then its lists are reset
		// to select the class in its dictionary.
		GbxDictionaryHolder aDictionary = dictionaryHolderFor_(aClass.proxy());
		GbjBrowser aBrowser = new GbjBrowser(session, launcher);
		aBrowser.resetDictionariesSelecting_(aDictionary == null ? null : aDictionary.name(), aClass, null, null);
	}

/**
 * Opens a system browser on the class of the selected method (its instance side).
 */
	void browseMethodClass() {
		if (methodOrWarn() == null)
			return;
		// Uses the selected class on its instance side, not the class the method holder names.
		GbjObject aClass = selectedNonMetaclass();
		if (aClass == null)
			return;
		try {
			openBrowserOn_(new GbxClassHolder(serverSupport().nameOf_(aClass), aClass));
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void browseHierarchy() {
		GbxClassHolder aClass = promptForClass_(GbxConstants.browseHierarchyString);
		if (aClass != null)
			openHierarchyBrowserOn_(aClass);
	}

	void openHierarchyBrowserOn_(GbxClassHolder aClass) {
		GbjHierarchyBrowser aBrowser = new GbjHierarchyBrowser(session, launcher);
		aBrowser.myClass_(aClass);
		aBrowser.resetClassListSelecting_(aClass);
		// Here the window is displayed only after the class has been set and selected.
		aBrowser.displayWindow();
	}

	void browseClassReferences() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		try {
			openListBrowserOn_label_selection_(serverSupport().methodHoldersForRefsToClass_(aClass.proxy()),
				"References to " + aClass.name(), aClass.name());
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void browseInstVarReferences() {
		// Instance variables are looked up on the side the buttons choose, but class variables
		// always on the instance side; with no class, classOrWarn gives the warning.
		GbjObject aClass = selectedClassOrMetaclass();
		if (classOrWarn() == null || aClass == null)
			return;
		try {
			String aName = chooseFrom_(GbxConstants.instVarRefsString, serverSupport().instVarNamesInClass_(aClass));
			if (aName != null)
				openListBrowserOn_label_selection_(serverSupport().methodHoldersForRefsToInstVar_inClass_(aName, aClass),
					"References to inst var " + aName, aName);
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void browseClassVarReferences() {
		GbjObject aClass = selectedNonMetaclass();
		if (classOrWarn() == null || aClass == null)
			return;
		try {
			String aName = chooseFrom_(GbxConstants.classVarRefsString, serverSupport().classVarNamesInClass_(aClass));
			if (aName != null)
				openListBrowserOn_label_selection_(serverSupport().methodHoldersForRefsToClassVar_inClass_(aName, aClass),
					"References to class var " + aName, aName);
		} catch (GbjException e) {
			processError_(e);
		}
	}

// ======= Class versions ===============

/**
 * The versions in the class history of the selected class, newest first.
 */
	GbxClassHolder[] classVersions() {
		// Answers null, not an empty array, when there is no class or the server fails, which is
		// what callers test for.
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return null;
		try {
			return serverSupport().classVersionHoldersFor_(serverSupport().classHistoryFor_(aClass.proxy()));
		} catch (GbjException e) {
			processError_(e);
			return null;
		}
	}

	GbxClassHolder chooseVersion_(String aPrompt, GbxClassHolder[] versions) {
		String[] names = new String[versions.length];
		for (int i = 0; i < versions.length; i++)
			names[i] = versions[i].displayString() + (versions[i].version() == -1 ? "" : " version " + versions[i].version());
		GbxListDialog dialog = new GbxListDialog(aPrompt, aPrompt, names);
		// The dialog's index maps the chosen name back to its holder.
		return dialog.result() == null ? null : versions[dialog.index()];
	}

/**
 * Lists the class history; the version chosen opens in a hierarchy browser.
 */
	void classHistory() {
		GbxClassHolder[] versions = classVersions();
		if (versions == null)
			return;
		// classVersions answered non-null, so a class is selected here.
		GbxClassHolder aVersion = chooseVersion_("Class History of " + selectedClass().name(), versions);
		if (aVersion != null)
			openHierarchyBrowserOn_(aVersion);
	}

/**
 * Makes the selected class a version of the class the user names.
 */
	void moveVersion() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		String aName = prompt(GbxConstants.moveVersionString, "");
		if (aName == null)
			return;
		try {
			GbjObject[] info = serverSupport().infoForClassNamed_(aName);
			// A name the server does not know, or a refusal, gives a warning; the class is then
			// reselected either way.
			if (info.length == 0 || !serverSupport().makeClass_aVersionOf_(aClass.proxy(), info[0]))
				warning(GbxConstants.moveVersionString + ": " + aName);
		} catch (GbjException e) {
			processError_(e);
		}
		resetClassListSelecting_(aClass);
	}

	void migrateInstances() {
		GbxClassHolder[] versions = classVersions();
		if (versions == null)
			return;
		GbxClassHolder aVersion = chooseVersion_(GbxConstants.migrateInstancesString, versions);
		if (aVersion == null)
			return;
		try {
			// Instances of the selected class are migrated to the version chosen from its history.
			serverSupport().migrateInstancesOf_to_(selectedClass().proxy(), aVersion.proxy());
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void removeFromHistory() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		try {
			serverSupport().removeFromClassHistory_(aClass.proxy());
		} catch (GbjException e) {
			processError_(e);
		}
		// The class list is refilled with the same holder selected, matched by its proxy.
		resetClassListSelecting_(aClass);
	}

/**
 * Inspects the instances of the selected class.
 */
	void instances() {
		GbxClassHolder aClass = classOrWarn();
		if (aClass == null)
			return;
		try {
			GbjObject all = serverSupport().instancesOf_(aClass.proxy());
			int size = serverSupport().remoteSizeOf_(all);
			// Any count other than one, zero included, opens an inspector on the whole collection
			// with the count in its title.
			if (size != 1) {
				new GbjInspector(all, "Instances of " + aClass.name() + " (" + size + ")", session, launcher);
				return;
			}
			// The one instance is inspected itself.
			GbjObject anInstance = serverSupport().at_(all, 1);
			new GbjInspector(anInstance, "An instance of " + serverSupport().classNameFor_(anInstance).stringValue(), session, launcher);
		} catch (GbjException e) {
			processError_(e);
		}
	}

// ======= Protocol commands ===============

	void addProtocol() {
		// The protocol is added on the side the Instance and Class buttons choose.
		GbjObject aClass = selectedClassOrMetaclass();
		if (aClass == null) {
			warning(GbxConstants.noClassString);
			return;
		}
		String aName = prompt(GbxConstants.addProtocolString, "");
		if (aName == null)
			return;
		try {
			serverSupport().addProtocol_toClass_(aName, aClass);
		} catch (GbjException e) {
			processError_(e);
		}
		// The new name is selected even if adding failed; if the server did not add it, nothing is
		// selected.
		resetProtocols_selecting_(aName, null);
	}

	void renameProtocol() {
		if (selectedProtocol() == null) {
			warning(GbxConstants.noProtocolString);
			return;
		}
		String aName = prompt(GbxConstants.renameProtocolString, selectedProtocol());
		if (aName == null)
			return;
		try {
			serverSupport().renameProtocol_to_inClass_(selectedProtocol(), aName, selectedClassOrMetaclass());
		} catch (GbjException e) {
			processError_(e);
		}
		// The new name is selected afterwards; if the rename failed, that name is not listed and
		// no protocol is selected.
		resetProtocols_selecting_(aName, null);
	}

	void removeProtocol() {
		if (selectedProtocol() == null) {
			warning(GbxConstants.noProtocolString);
			return;
		}
		if (!confirm(GbxConstants.removeProtocolString))
			return;
		try {
			serverSupport().removeProtocol_fromClass_(selectedProtocol(), selectedClassOrMetaclass());
		} catch (GbjException e) {
			processError_(e);
		}
		resetProtocols_selecting_(null, null);
	}

	void toggleInherited() {
		// The protocol and method selections are kept across the refill, now with or without
		// inherited entries.
		resetProtocols_selecting_(selectedProtocol(), method == null ? null : method.selector());
	}

// ======= Method commands ===============

	GbxMethodHolder methodOrWarn() {
		// Warns when there is no method, then answers the selection, which is null in that case.
		if (selectedMethod() == null)
			warning(GbxConstants.noMethodString);
		return selectedMethod();
	}

	void fileOutMethod() {
		GbxMethodHolder aMethod = methodOrWarn();
		if (aMethod == null)
			return;
		try {
			fileOut_title_(serverSupport().fileOutOfMethod_inClass_(aMethod.selector(), methodClassProxy()),
				GbxConstants.fileOutMethodString);
		} catch (GbjException e) {
			processError_(e);
		}
	}

/**
 * Opens a method browser on the selected method.
 */
	void browseMethod() {
		GbxMethodHolder aMethod = methodOrWarn();
		if (aMethod == null)
			return;
		// The class name comes from the holder, else from the selected class with " class" added
		// on the class side; for example, x on the class side of Point is shown as "Point
		// class>>x".
		String aClassName = aMethod.remoteClassName();
		if (aClassName == null && selectedClass() != null)
			aClassName = selectedClass().name() + (classRB != null && classRB.isSelected() ? " class" : "");
		openMethodBrowserOn_(new GbxMethodHolder(aMethod.selector(), aMethod.proxy(), methodClassProxy(),
			aClassName, aClassName + ">>" + aMethod.selector(), methodProtocol(), -1, null));
	}

	void openMethodBrowserOn_(GbxMethodHolder holder) {
		// The new browser lists just this one holder, with no method selected, and is titled by
		// its label.
		GbjMethodBrowser aBrowser = new GbjMethodBrowser(session, launcher);
		aBrowser.label = "GBJ Method Browser: " + holder.displayString();
		aBrowser.methodList_method_(new GbxMethodHolder[] {holder}, null);
		aBrowser.setWindowID(launcher.getGlobalWindowID());
		aBrowser.setTitle(aBrowser.label);
		launcher.registerWindow(aBrowser);
		launcher.addWindowMenu(aBrowser);
		aBrowser.displayWindow();
	}

	String defaultSelector() {
		return selectedMethod() == null ? "" : selectedMethod().selector();
	}

/**
 * The selector the user means: the one typed if the server knows it, else one of the symbols
 * that begin with it.
 */
	String chooseSelector_(String aPrompt, String aString) {
		// An exact symbol, or one the server does not know at all, is used as typed; otherwise the
		// user chooses among the symbols that begin with it.
		String[] symbols = serverSupport().symbolsMatching_(aString);
		if (symbols.length == 0 || Arrays.asList(symbols).contains(aString))
			return aString;
		return chooseFrom_(aPrompt, symbols);
	}

	void browseSenders() {
		String aString = prompt(GbxConstants.browseSendersString, defaultSelector());
		if (aString == null)
			return;
		try {
			// A cancelled choice answers null, and no list browser opens.
			String aSelector = chooseSelector_(GbxConstants.browseSendersString, aString);
			if (aSelector != null)
				openListBrowserOn_label_selection_(serverSupport().methodHoldersForSendersOf_(aSelector),
					"Senders of " + aSelector, aSelector);
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void browseImplementors() {
		String aString = prompt(GbxConstants.browseImplementorsString, defaultSelector());
		if (aString != null)
			browseImplementorsOf_(aString, GbxConstants.browseImplementorsString);
	}

	void browseImplementorsOf_(String aString, String aPrompt) {
		try {
			String aSelector = chooseSelector_(aPrompt, aString);
			if (aSelector == null)
				return;
			GbxMethodHolder[] holders = serverSupport().methodHoldersForImplementorsOf_(aSelector);
			// An implementor's source begins with its selector.
			for (int i = 0; i < holders.length; i++)
				if (holders[i].textPosition == -1)
					holders[i].textPosition = 1;
			openListBrowserOn_label_selection_(holders, "Implementors of " + aSelector, aSelector);
		} catch (GbjException e) {
			processError_(e);
		}
	}

/**
 * Lists the messages the selected method sends; the implementors of the one chosen are browsed.
 */
	void browseMessages() {
		GbxMethodHolder aMethod = methodOrWarn();
		if (aMethod == null)
			return;
		try {
			String aSelector = chooseFrom_(GbxConstants.messagesString,
				serverSupport().messagesInMethod_inClass_(aMethod.selector(), methodClassProxy()));
			// The chosen message is handed on as the selector whose implementors are browsed.
			if (aSelector != null)
				browseImplementorsOf_(aSelector, GbxConstants.messagesString);
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void browseReferences() {
		String aName = prompt(GbxConstants.browseReferencesString, selectedClass() == null ? "" : selectedClass().name());
		if (aName == null)
			return;
		try {
			// The text offered at first is the selected class's name, but any name typed is
			// searched for.
			openListBrowserOn_label_selection_(serverSupport().methodHoldersForReferencesTo_(aName),
				"References to " + aName, aName);
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void substringSearch() {
		String aString = prompt(GbxConstants.substringSearchString, "");
		if (aString == null)
			return;
		try {
			openListBrowserOn_label_selection_(serverSupport().methodHoldersForSubstring_(aString),
				"Methods including " + aString, aString);
		} catch (GbjException e) {
			processError_(e);
		}
	}

/**
 * Selects the method of the class chosen from the selectors of the class.
 */
	void findMethod() {
		GbjObject aClass = methodClassProxy();
		if (aClass == null) {
			warning(GbxConstants.noClassString);
			return;
		}
		try {
			String aSelector = chooseFrom_(GbxConstants.findMethodString, serverSupport().selectorsForClass_(aClass));
			if (aSelector == null)
				return;
			String aProtocol = serverSupport().protocolForSelector_inClass_(aSelector, aClass);
			if (isMethodBrowser()) {
				String aClassName = selectedMethod() == null ? null : selectedMethod().remoteClassName();
				// In a method browser, the chosen selector opens a new method browser with no
				// method object; its source is then looked up by selector in aClass through
				// textForMethod.
				openMethodBrowserOn_(new GbxMethodHolder(aSelector, null, aClass, aClassName,
					aClassName + ">>" + aSelector, aProtocol, -1, null));
			} else {
				// Otherwise the lists switch to the method's protocol with the chosen method
				// selected.
				resetProtocols_selecting_(aProtocol, aSelector);
			}
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void moveMethod() {
		if (methodOrWarn() == null)
			return;
		// The prompt offers the method's current protocol.
		String aName = prompt(GbxConstants.moveMethodString, methodProtocol());
		if (aName == null)
			return;
		// listSelected carries the new protocol name to finishMoveMethod.
		listSelected = aName;
		finishMoveMethod();
	}

/**
 * Moves the selected method to the protocol named in listSelected, which is added if the class
 * has none of that name.
 */
	void finishMoveMethod() {
		// Needs a selected method; an empty name, or the method's current protocol, changes
		// nothing.
		String newProtocol = listSelected.trim();
		if (newProtocol.length() == 0 || newProtocol.equals(methodProtocol()))
			return;
		methodMoveProtocol = newProtocol;
		GbjObject aClass = methodClassProxy();
		String aSelector = selectedMethod().selector();
		try {
			// A protocol the class lacks is added first, then the method is moved into it.
			if (!protocolExists_(newProtocol))
				serverSupport().addProtocol_toClass_(newProtocol, aClass);
			serverSupport().moveMethod_to_inClass_(aSelector, newProtocol, aClass);
		} catch (GbjException e) {
			processError_(e);
		}
		// The lists switch to the new protocol with the moved method selected, even after an
		// error.
		resetProtocols_selecting_(methodMoveProtocol, aSelector);
	}

	void removeMethod() {
		if (methodOrWarn() == null || !confirm(GbxConstants.removeMethodString))
			return;
		finishRemoveMethod();
	}

	protected void finishRemoveMethod() {
		try {
			serverSupport().removeMethod_fromClass_(selectedMethod().selector(), methodClassProxy());
		} catch (GbjException e) {
			processError_(e);
		}
		// The same protocol is listed again with no method selected.
		resetProtocols_selecting_(selectedProtocol(), null);
	}

/**
 * Opens a method list browser on the methods found, with the text searched for selected.
 */
	void openListBrowserOn_label_selection_(GbxMethodHolder[] holders, String aLabel, String aSelection) {
		// An empty result shows a message instead of an empty window.
		if (holders.length == 0) {
			JOptionPane.showMessageDialog(this, aLabel + ": none", aLabel, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		new GbjMethodListBrowser(session, launcher).openListBrowserOn_label_initialSelection_session_launcher_(
			holders, aLabel, aSelection, session, launcher);
	}

// ======= Dialogs ===============

	String prompt(String aPrompt, String initialValue) {
		String answer = (String) JOptionPane.showInputDialog(this, aPrompt, getTitle(),
			JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
		// Cancel and blank answers both give null; other answers are trimmed, so "  foo " becomes
		// "foo".
		if (answer == null || answer.trim().length() == 0)
			return null;
		return answer.trim();
	}

	String chooseFrom_(String aPrompt, String[] choices) {
		// An empty choice list gives a message and null without opening the dialog.
		if (choices.length == 0) {
			JOptionPane.showMessageDialog(this, aPrompt + " none", getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		// The answer is also kept in listSelected, which finishMoveMethod reads.
		listSelected = new GbxListDialog(getTitle(), aPrompt, choices).result();
		return listSelected;
	}

	boolean confirm(String aQuestion) {
		return JOptionPane.showConfirmDialog(this, aQuestion, getTitle(), JOptionPane.YES_NO_OPTION)
			== JOptionPane.YES_OPTION;
	}

	void warning(String aString) {
		JOptionPane.showMessageDialog(this, aString, getTitle(), JOptionPane.WARNING_MESSAGE);
	}

/**
 * Writes the file-out text to the file the user chooses; where writing is refused, the text is
 * shown below the security exception header instead.
 */
	void fileOut_title_(String aText, String aTitle) {
		File file = chooseFile(aTitle, true);
		if (file == null)
			return;
		try {
			// Files.writeString writes UTF-8 and replaces the file's contents if it exists.
			Files.writeString(file.toPath(), aText);
		} catch (SecurityException | AccessDeniedException e) {
			workspace.setText(GbxConstants.securityExceptionString + "\n" + aText);
			workspace.setCaretPosition(0);
		} catch (IOException e) {
			fileError(e);
		}
	}

// ======= Events ===============

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		// Without a session, every command but Close and About only shows a warning.
		if (session == null && !action.equals("Close") && !action.equals("About")) {
			warning(GbxConstants.noSessionString);
			return;
		}
		// Breakpoint commands are recognized by their suffix before any other command.
		if (breakpointAction(action))
			return;
		if (action.equals("Accept"))
			accept();
		else if (action.equals("Instance") || action.equals("Class"))
			resetProtocols_selecting_(null, null);
		else if (action.equals("Add Dictionary"))
			addDictionary();
		else if (action.equals("Rename Dictionary"))
			renameDictionary();
		else if (action.equals("Remove Dictionary"))
			removeDictionary();
		else if (action.equals("Find Class"))
			findClass();
		else if (action.equals("File Out As Dictionary"))
			fileOutDictionary();
		else if (action.equals("Update"))
			updateAll();
		else if (action.equals("Definition"))
			showDefinition_(false);
		else if (action.equals("Comment"))
			showDefinition_(true);
		else if (action.equals("New Class"))
			newClass();
		else if (action.equals("Move Class"))
			moveClass();
		else if (action.equals("Remove Class"))
			removeClass();
		else if (action.equals("File Out As Class"))
			fileOutClass();
		else if (action.equals("Browse Class"))
			browseClass();
		else if (action.equals("Browse Hierarchy"))
			browseHierarchy();
		else if (action.equals("Class References"))
			browseClassReferences();
		else if (action.equals("Inst Var References"))
			browseInstVarReferences();
		else if (action.equals("Class Var References"))
			browseClassVarReferences();
		else if (action.equals("Class History"))
			classHistory();
		else if (action.equals("Move Version"))
			moveVersion();
		else if (action.equals("Migrate Instances"))
			migrateInstances();
		else if (action.equals("Remove From History"))
			removeFromHistory();
		else if (action.equals("Instances"))
			instances();
		else if (action.equals("Add Protocol"))
			addProtocol();
		else if (action.equals("Rename Protocol"))
			renameProtocol();
		else if (action.equals("Remove Protocol"))
			removeProtocol();
		else if (action.equals("Show Inherited"))
			toggleInherited();
		else if (action.equals("File Out As Method"))
			fileOutMethod();
		else if (action.equals("Browse Method"))
			browseMethod();
		else if (action.equals("Browse Method Class"))
			browseMethodClass();
		else if (action.equals("Senders"))
			browseSenders();
		else if (action.equals("Implementors"))
			browseImplementors();
		else if (action.equals("Messages"))
			browseMessages();
		else if (action.equals("References"))
			browseReferences();
		else if (action.equals("Substring Search"))
			substringSearch();
		else if (action.equals("Find Method"))
			findMethod();
		else if (action.equals("Move Method"))
			moveMethod();
		else if (action.equals("Remove Method"))
			removeMethod();
		else
			super.actionPerformed(e);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events caused by the browser's own list updates, and those of a selection still being
		// dragged, are ignored, so each final choice is handled once.
		if (!updating && !e.getValueIsAdjusting())
			listSelectionChanged((JList) e.getSource());
	}

/**
 * A click in a list that has no selection listener of the browser selects its entry too.
 */
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		// Popup triggers are left to showPopup.
		if (!e.isPopupTrigger() && e.getComponent() instanceof JList
			&& !Arrays.asList(((JList) e.getComponent()).getListSelectionListeners()).contains(this))
			listSelectionChanged((JList) e.getComponent());
	}

/**
 * Shows the popup of the text area or of the list under the mouse, whose entry there is selected
 * first.
 */
	void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		Component source = e.getComponent();
		JPopupMenu popup = null;
		if (source == workspace)
			popup = stdPopUp;
		else if (source == symbolDictionaries)
			popup = dictionaryPopUp;
		else if (source == classes)
			popup = classPopUp;
		else if (source == protocol)
			popup = protocolPopUp;
		else if (source == methods)
			popup = methodPopUp;
		// Components without a popup, or with an empty one, show nothing.
		if (popup == null || popup.getComponentCount() == 0)
			return;
		if (source instanceof JList) {
			JList aList = (JList) source;
			int index = aList.locationToIndex(e.getPoint());
			// A right click on another entry selects it first, so the popup commands act on that
			// entry; a list that has this browser as its listener handles the change through
			// valueChanged.
			if (index >= 0 && index != aList.getSelectedIndex()) {
				aList.setSelectedIndex(index);
				if (!Arrays.asList(aList.getListSelectionListeners()).contains(this))
					listSelectionChanged(aList);
			}
		}
		// The component the popup came from becomes the selected component.
		selectedComponent = (JComponent) source;
		popup.show(source, e.getX(), e.getY());
	}

	public void focusGained(FocusEvent e) {
		// The focused list or text area becomes the selected component.
		if (e.getComponent() instanceof JComponent)
			selectedComponent = (JComponent) e.getComponent();
	}

	public void focusLost(FocusEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// Only records the window size in xSize and ySize.
		xSize = getWidth();
		ySize = getHeight();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

// ======= Breakpoints ===============

/**
 * The breakpoint items of the method menu. They act on the selected method at the caret in its
 * source, or on the breakpoint selected in a list of breakpoints.
 */
	void addBreakpointItems() {
		methodMenu.addSeparator();
		String[] items = {"Set Breakpoint", "Remove Breakpoint", "Enable Breakpoint", "Disable Breakpoint",
			"Breakpoints", "Remove All Breakpoints", "Enable All Breakpoints", "Disable All Breakpoints"};
		for (int i = 0; i < items.length; i++)
			methodMenu.add(menuItem(items[i], items[i], null));
	}

	boolean breakpointAction(String action) {
		// Any command ending in Breakpoint or Breakpoints is handled here, and true is answered
		// even after an error, so actionPerformed stops.
		if (!action.endsWith("Breakpoint") && !action.endsWith("Breakpoints"))
			return false;
		GbxMethodHolder aMethod = selectedMethod();
		try {
			// The method object is looked up first, which may ask the server, even for the
			// commands that act on all breakpoints.
			GbjObject method = aMethod == null ? null : breakpointMethod(aMethod);
			if (action.equals("Breakpoints"))
				openListBrowserOn_label_selection_(serverSupport().methodHoldersForBreakpoints(), "Breakpoints", null);
			else if (action.equals("Remove All Breakpoints"))
				serverSupport().removeAllBreaks();
			else if (action.equals("Enable All Breakpoints"))
				serverSupport().enableAllBreaks();
			else if (action.equals("Disable All Breakpoints"))
				serverSupport().disableAllBreaks();
			else if (method == null)
				warning("There is no method selected");
			else if (action.equals("Set Breakpoint"))
				serverSupport().setBreakIn_at_(method, workspace.getCaretPosition() + 1);
			else {
				int step = breakpointAtCaret(aMethod, method);
				// Step 0 means the method has no breakpoint to remove, enable or disable.
				if (step == 0)
					warning("There is no breakpoint in " + aMethod.displayString());
				else if (action.startsWith("Remove"))
					serverSupport().removeBreakpoint_inMethod_(step, method);
				else if (action.startsWith("Enable"))
					serverSupport().enableBreakpoint_inMethod_(step, method);
				else
					serverSupport().disableBreakpoint_inMethod_(step, method);
			}
		} catch (GbjException e) {
			processError_(e);
		}
		return true;
	}

/**
 * The method object of a listed method; the system browser lists selectors only.
 */
	GbjObject breakpointMethod(GbxMethodHolder aMethod) throws GbjException {
		// A listed method already carries its method object.
		if (aMethod.proxy() != null)
			return aMethod.proxy();
		// Otherwise the methods of its class and protocol are listed at level 0 and the one with
		// the same selector is used; null if none matches.
		GbxMethodHolder[] holders = serverSupport().methodHoldersFor_inProtocol_toLevel_(methodClassProxy(), methodProtocol(), 0);
		for (int i = 0; i < holders.length; i++)
			if (holders[i].selector().equals(aMethod.selector()))
				return holders[i].proxy();
		return null;
	}

/**
 * The step point of the breakpoint meant: the listed one, else the method's breakpoint nearest
 * the caret; 0 when the method has none.
 */
	int breakpointAtCaret(GbxMethodHolder aMethod, GbjObject method) throws GbjException {
		// A holder that comes from a breakpoint list has a step point above 0, and that step point
		// is used as it is.
		if (aMethod.stepPoint() > 0)
			return aMethod.stepPoint();
		// The caret is made one-based to compare with the breakpoints' text positions.
		int caret = workspace.getCaretPosition() + 1, step = 0, distance = Integer.MAX_VALUE;
		GbxMethodHolder[] breaks = serverSupport().methodHoldersForBreakpoints();
		for (int i = 0; i < breaks.length; i++) {
			// The nearest breakpoint of this method wins, and with a strict less-than the first of
			// equally near ones is kept; with the caret at 40 and breakpoints at 10 and 45, the
			// one at 45 is chosen.
			if (breaks[i].proxy().equals(method) && Math.abs(breaks[i].textPosition - caret) < distance) {
				distance = Math.abs(breaks[i].textPosition - caret);
				step = breaks[i].stepPoint();
			}
		}
		return step;
	}
}
