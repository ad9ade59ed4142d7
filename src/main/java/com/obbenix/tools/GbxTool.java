package com.obbenix.tools;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjSession;
import com.obbenix.gbj.GbxConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * <code>GbxTool</code> is the frame the GBJ tools build on: the workspace, the browsers, the
 * debugger and the inspector. It holds the session, the launcher, the menus and the popup of the
 * text area <code>workspace</code>, and runs the code-executing commands on its selected text:
 * Do-It, Print-It, Inspect-It and File-It In. Subclasses build their window in
 * <code>initUI</code> and show it with <code>displayWindow</code>.
 * @see GbjLauncher
 */
public class GbxTool extends JFrame implements ActionListener, MouseListener, WindowListener {

/**
 * The settings of the tools, shared by all of them; the launcher sets them from the settings
 * dialog and the preferences file. A null font keeps the text area default.
 */
	static Font mainFont;
	static int tabsize = 3;
	static boolean wrap = false;

	GbjSession session;
	GbjLauncher launcher;
	int windowID;

	Container content;
	JMenuBar menuBar;
	JMenu fileMenu, editMenu, sessionMenu, helpMenu;
	JPopupMenu stdPopUp;
	JTextArea workspace;
	JComponent selectedComponent;
	JLabel statusMessage;
	JPanel statusPanel;

/**
 * The actions of the text area by name; see createActionTable.
 */
	Hashtable actions;

/**
 * Used only when the tool has no launcher or a session other than the launcher's.
 */
	private GbxToolsSupport toolsSupport;

	private static int cascade = 0;

	public GbxTool() {
		super();
	}

// ======= Session ===============

	public GbjSession session() {
		return session;
	}

	public GbjSession getSession() {
		return session;
	}

/**
 * Sets the session only; the caller enables or disables the UI.
 */
	public void session_(GbjSession aSession) {
		session = aSession;
		toolsSupport = null;
	}

/**
 * The server side support of the tools, one per session: the launcher's while the tool works on
 * the launcher's session.
 */
	GbxToolsSupport serverSupport() {
		if (launcher != null && launcher.session() == session)
			return launcher.serverSupport();
		if (toolsSupport == null)
			toolsSupport = new GbxToolsSupportImpl(session);
		return toolsSupport;
	}

	int getWindowID() {
		return windowID;
	}

	void setWindowID(int anID) {
		windowID = anID;
	}

// ======= Building the window ===============

/**
 * Builds the content pane, menu bar and popup. Subclasses create <code>workspace</code> and its
 * action table first, then add their components to <code>content</code>.
 */
	protected void initUI() {
		content = getContentPane();
		content.setLayout(new BorderLayout());
		initMenuBar();
		setJMenuBar(menuBar);
		initPopupMenu();
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
	}

	protected void initMenuBar() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		fileMenu.setName("File Menu");
		initFileMenu();
		menuBar.add(fileMenu);
		editMenu = new JMenu("Edit");
		editMenu.setName("Edit Menu");
		initEditMenu();
		menuBar.add(editMenu);
		sessionMenu = new JMenu("Session");
		sessionMenu.setName("Session Menu");
		initSessionMenu();
		menuBar.add(sessionMenu);
		initCustomMenus();
		addCustomMenus();
		initHelpMenu();
	}

	protected void initFileMenu() {
		fileMenu.add(menuItem("Close", "Close", null));
	}

	protected void initEditMenu() {
		editMenu.add(actionItem("Cut", KeyEvent.VK_X));
		editMenu.add(actionItem("Copy", KeyEvent.VK_C));
		editMenu.add(actionItem("Paste", KeyEvent.VK_V));
		editMenu.add(actionItem("Select All", KeyEvent.VK_A));
		editMenu.addSeparator();
		editMenu.add(menuItem("Do It", "Do-It", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK)));
		editMenu.add(menuItem("Print It", "Print-It", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK)));
		editMenu.add(menuItem("Inspect It", "Inspect-It", KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK)));
		editMenu.add(menuItem("File It In", "File-It In", null));
	}

	protected void initSessionMenu() {
		sessionMenu.add(menuItem("Commit", "Commit", null));
		sessionMenu.add(menuItem("Begin", "Begin", null));
		sessionMenu.add(menuItem("Abort", "Abort", null));
	}

/**
 * Hooks for the menus of a subclass, which come between the Session and Help menus.
 */
	protected void initCustomMenus() {
	}

	protected void addCustomMenus() {
	}

	protected void initHelpMenu() {
		helpMenu = new JMenu("Help");
		helpMenu.setName("Help Menu");
		helpMenu.add(menuItem("About", "About", null));
		menuBar.add(helpMenu);
	}

/**
 * The popup of the text area: the edit actions and the code-executing commands.
 */
	protected void initPopupMenu() {
		stdPopUp = new JPopupMenu();
		stdPopUp.add(actionItem("Cut", 0));
		stdPopUp.add(actionItem("Copy", 0));
		stdPopUp.add(actionItem("Paste", 0));
		stdPopUp.addSeparator();
		stdPopUp.add(menuItem("Do It", "Do-It", null));
		stdPopUp.add(menuItem("Print It", "Print-It", null));
		stdPopUp.add(menuItem("Inspect It", "Inspect-It", null));
		stdPopUp.add(menuItem("File It In", "File-It In", null));
	}

	JMenuItem menuItem(String label, String command, KeyStroke key) {
		JMenuItem item = new JMenuItem(label);
		item.setName(label + " MenuItem");
		item.setActionCommand(command);
		if (key != null)
			item.setAccelerator(key);
		item.addActionListener(this);
		return item;
	}

	JMenuItem actionItem(String actionName, int key) {
		JMenuItem item = new JMenuItem(getActionByName(actionName));
		if (key != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_MASK));
		return item;
	}

/**
 * Collects the actions of the text component by name.
 */
	void createActionTable(JTextComponent textComponent) {
		actions = new Hashtable();
		Action[] actionsArray = textComponent.getActions();
		for (int i = 0; i < actionsArray.length; i++) {
			actions.put(actionsArray[i].getValue(Action.NAME), actionsArray[i]);
		}
	}

/**
 * Adds the edit actions under the names the menus show. They are new instances, because the
 * editor kit shares its own between all text components.
 */
	void makeActionPretty() {
		prettyAction(new DefaultEditorKit.CutAction(), "Cut");
		prettyAction(new DefaultEditorKit.CopyAction(), "Copy");
		prettyAction(new DefaultEditorKit.PasteAction(), "Paste");
		actions.put("Select All", new AbstractAction("Select All") {
			public void actionPerformed(ActionEvent e) {
				workspace.selectAll();
			}
		});
	}

	private void prettyAction(Action anAction, String aName) {
		anAction.putValue(Action.NAME, aName);
		actions.put(aName, anAction);
	}

	Action getActionByName(String aName) {
		return (Action) actions.get(aName);
	}

/**
 * Shows the window; subclasses set its title and register it first.
 */
	protected void displayWindow() {
		pack();
		setLocationRelativeTo(null);
		// Each new window is set a little below and right of the last, up to eight steps.
		int offset = 24 * (cascade++ % 8);
		setLocation(getX() + offset, getY() + offset);
		setVisible(true);
	}

// ======= Settings ===============

	public void updateFont(Font font) {
		if (font != null)
			workspace.setFont(font);
	}

	public void updateTabSize(int size) {
		workspace.setTabSize(size);
	}

	public void updateWordWrap(boolean aBoolean) {
		workspace.setLineWrap(aBoolean);
		workspace.setWrapStyleWord(aBoolean);
	}

/**
 * Enables the session menu and the code-executing items as the session comes.
 */
	protected void enableUI() {
		setCodeItemsEnabled(true);
	}

/**
 * Disables the session menu and the code-executing items as the session goes.
 */
	protected void disableUI() {
		setCodeItemsEnabled(false);
	}

	void setCodeItemsEnabled(boolean enabled) {
		sessionMenu.setEnabled(enabled);
		JMenuItem[] items = new JMenuItem[editMenu.getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = editMenu.getItem(i);
		setCodeItemsEnabled(items, enabled);
		Object[] popupItems = stdPopUp.getSubElements();
		items = new JMenuItem[popupItems.length];
		for (int i = 0; i < items.length; i++)
			if (popupItems[i] instanceof JMenuItem)
				items[i] = (JMenuItem) popupItems[i];
		setCodeItemsEnabled(items, enabled);
	}

	private void setCodeItemsEnabled(JMenuItem[] items, boolean enabled) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || items[i].getActionCommand() == null)
				continue;
			String command = items[i].getActionCommand();
			if (command.equals("Do-It") || command.equals("Print-It") 
				|| command.equals("Inspect-It") || command.equals("File-It In"))
				items[i].setEnabled(enabled);
		}
	}

// ======= Running code ===============

/**
 * The receiver of the code run in this tool; nil (null) unless a subclass runs code in an
 * object's context.
 */
	public GbjObject contextObject() {
		return null;
	}

/**
 * Names and values of the temporaries visible to the code run in this tool, or null.
 */
	public GbjObject doitNames() {
		return null;
	}

	public GbjObject doitValues() {
		return null;
	}

/**
 * The selected text of the workspace; with no selection the line of the caret is selected.
 */
	String selectedText() {
		String text = workspace.getSelectedText();
		if (text != null && text.length() > 0)
			return text;
		try {
			int line = workspace.getLineOfOffset(workspace.getCaretPosition());
			int start = workspace.getLineStartOffset(line);
			int end = workspace.getLineEndOffset(line);
			if (end > start && workspace.getText(end - 1, 1).equals("\n"))
				end--;
			workspace.select(start, end);
		} catch (BadLocationException e) {
			return "";
		}
		text = workspace.getSelectedText();
		return text == null ? "" : text;
	}

	GbjObject evaluate(String aString) throws GbjException {
		return serverSupport().evaluate_inContext_names_values_printing_(
			aString, contextObject(), doitNames(), doitValues(), false);
	}

	void doIt() {
		try {
			evaluate(selectedText());
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

	void printIt() {
		try {
			printResult(serverSupport().printStringFor_(evaluate(selectedText())));
		} catch (GbjException e) {
			processGbjException(e, true, false);
		}
	}

	void inspectIt() {
		String text = selectedText();
		try {
			new GbjInspector(evaluate(text), text, session, launcher);
		} catch (GbjException e) {
			processGbjException(e, false, true);
		}
	}

	void fileItIn() {
		try {
			serverSupport().fileInString_(selectedText());
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

/**
 * Inserts the result after the selection and selects it.
 */
	void printResult(String aString) {
		int end = workspace.getSelectionEnd();
		workspace.insert(" " + aString, end);
		workspace.select(end + 1, end + 1 + aString.length());
		workspace.requestFocus();
	}

/**
 * Reports an error of code run from the tool. print and inspect tell what was to be done with
 * the result, for the debugger that an error with a process opens.
 */
	void processGbjException(GbjException anException, boolean print, boolean inspect) {
		if (GbjLauncher.hasProcess(anException))
			new GbjDebugger(anException, launcher, print, inspect, this);
		else
			processError_(anException);
	}

	void processError_(GbjException anException) {
		JOptionPane.showMessageDialog(this, errorText(anException), "GemStone Error", JOptionPane.ERROR_MESSAGE);
	}

	static String errorText(GbjException anException) {
		return "Error " + anException.number + ": " + anException.getMessage();
	}

// ======= Session commands ===============

	void commit() {
		try {
			if (!session.commitTransaction()) {
				if (launcher != null)
					new GbxReportDialog(launcher);
				else
					JOptionPane.showMessageDialog(this, "The commit failed.", "Commit", JOptionPane.ERROR_MESSAGE);
			}
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void begin() {
		try {
			session.beginTransaction();
		} catch (GbjException e) {
			processError_(e);
		}
	}

	void abort() {
		try {
			session.abortTransaction();
		} catch (GbjException e) {
			processError_(e);
		}
	}

// ======= File commands ===============

	File chooseFile(String title, boolean save) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	void open() {
		File file = chooseFile("Open", false);
		if (file == null)
			return;
		try {
			workspace.setText(Files.readString(file.toPath()));
			workspace.setCaretPosition(0);
		} catch (IOException e) {
			fileError(e);
		}
	}

	void saveAs() {
		File file = chooseFile("Save As", true);
		if (file == null)
			return;
		try {
			Files.writeString(file.toPath(), workspace.getText());
		} catch (IOException e) {
			fileError(e);
		}
	}

	void fileIn() {
		File file = chooseFile("File In", false);
		if (file == null)
			return;
		try {
			serverSupport().fileInString_(Files.readString(file.toPath()));
		} catch (IOException e) {
			fileError(e);
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

	void fileError(IOException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "File Error", JOptionPane.ERROR_MESSAGE);
	}

/**
 * Closes the window and takes it off the launcher's window list.
 */
	void closeWindow() {
		if (launcher != null)
			launcher.removeWindow(this);
		dispose();
	}

// ======= Events ===============

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if (action.equals("Do-It"))
			doIt();
		else if (action.equals("Print-It"))
			printIt();
		else if (action.equals("Inspect-It"))
			inspectIt();
		else if (action.equals("File-It In"))
			fileItIn();
		else if (action.equals("Open"))
			open();
		else if (action.equals("Save As"))
			saveAs();
		else if (action.equals("File In"))
			fileIn();
		else if (action.equals("Close"))
			closeWindow();
		else if (action.equals("Commit"))
			commit();
		else if (action.equals("Begin"))
			begin();
		else if (action.equals("Abort"))
			abort();
		else if (action.equals("About"))
			JOptionPane.showMessageDialog(this, "GBJ Tools " + GbxConstants.VERSION_STRING, "About", JOptionPane.INFORMATION_MESSAGE);
	}

	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

/**
 * Shows the text area's popup on the platform's popup trigger.
 */
	void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && e.getComponent() == workspace) {
			selectedComponent = workspace;
			stdPopUp.show(workspace, e.getX(), e.getY());
		}
	}

	public void windowClosing(WindowEvent e) {
		closeWindow();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
