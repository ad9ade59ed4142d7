/*
 * Starts the tools from main. main loads a properties file from the home directory, sets the
 * stored look and feel and builds the launcher on the event thread, waits for the splash screen,
 * and then shows the window and may log in by itself. The launcher holds the session it hands to
 * the tools. connect and logout replace the session field and then call sessionChanged, which
 * drops the cached server support, enables or disables the menus and buttons, and pushes the
 * session into every registered tool. Tools join the windows vector and the Window menu under ids
 * from getGlobalWindowID, and removeWindow takes them off both. Settings, readPreferences and
 * savePreferences share the static font, tab size and wrap fields of GbxTool.
 */
package com.obbenix.tools;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffTheme;
import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;
import com.obbenix.gbj.GbxConstants;
import com.obbenix.gbjgci.GbjGciException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <code>GbjLauncher</code> starts the GBJ tools: its main shows the splash screen, reads the
 * preferences and opens the launcher window, which logs in and out, changes the settings, opens
 * workspaces and inspectors, commits, aborts and begins transactions, and lists the open tools
 * in its Window menu.
 * <p>
 * The preferences are kept in <code>~/.gbjprefs.properties</code>: with "Save Preferences" they
 * are written when the launcher exits and read at the next start; with "Auto Login" the next
 * start logs in by itself.
 */
public class GbjLauncher extends JFrame implements ActionListener {

	/**
	 * Resolved against the user.home system property by preferencesFile, which both
	 * loadPreferences and savePreferences go through.
	 */
	static final String PREFERENCES_FILE = ".gbjprefs.properties";

	/**
	 * Null while logged out; sessionChanged treats a non-null session as connected and does not
	 * call isConnected.
	 */
	GbjSession session;
	/**
	 * Filled by readPreferences, edited by the login and auto-login dialogs, and reused by every
	 * connect, so a failed login keeps what was entered.
	 */
	GbjParameters parameters = new GbjParameters();
	/**
	 * Cache behind serverSupport; sessionChanged clears it so support built on an earlier session
	 * is not reused.
	 */
	GbxToolsSupport toolsSupport;
	/**
	 * Message of the first GbjGciException seen by connect, kept across attempts because later
	 * attempts fail with a LinkageError that no longer carries it.
	 */
	String libraryFailure;

/**
 * The open tools, and the last window id given out.
 */
	Vector windows = new Vector();
	/**
	 * Pre-incremented by getGlobalWindowID, so the first id handed out is 1; ids are not handed
	 * out again after a window closes.
	 */
	int globalWindowID = 0;

	/**
	 * Read by readPreferences, changed by settings and written by savePreferences; autoLogin is
	 * also read by main at start.
	 */
	boolean verboseClient, verboseServer, autoLogin, savePrefs, savePassword;

	JMenuBar menuBar;
	JMenu fileMenu, toolsMenu, sessionMenu, windowMenu;
	/**
	 * Kept as fields so sessionChanged can enable and disable them.
	 */
	JMenuItem loginItem, logoutItem, inspectItem;
	JButton loginButton, logoutButton, commitButton, abortButton;
	JLabel statusMessage;

	/**
	 * sessionChanged needs the buttons made by initUI, so it runs last; with session still null it
	 * puts the window in the logged-out state.
	 */
	public GbjLauncher(Properties preferences) {
		super("GBJ Launcher " + GbxConstants.VERSION_STRING);
		readPreferences(preferences);
		initUI();
		sessionChanged();
	}

	void initUI() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		loginItem = menuItem(fileMenu, "Login...", "Login");
		logoutItem = menuItem(fileMenu, "Logout", "Logout");
		fileMenu.addSeparator();
		menuItem(fileMenu, "Settings...", "Settings");
		fileMenu.addSeparator();
		menuItem(fileMenu, "Exit", "Exit");
		menuBar.add(fileMenu);
		toolsMenu = new JMenu("Tools");
		menuItem(toolsMenu, "Workspace", "Workspace");
		menuItem(toolsMenu, "System Browser", "System Browser");
		inspectItem = menuItem(toolsMenu, "Inspect...", "Inspect");
		menuBar.add(toolsMenu);
		sessionMenu = new JMenu("Session");
		menuItem(sessionMenu, "Commit", "Commit");
		menuItem(sessionMenu, "Begin", "Begin");
		menuItem(sessionMenu, "Abort", "Abort");
		menuBar.add(sessionMenu);
		windowMenu = new JMenu("Window");
		menuBar.add(windowMenu);
		setJMenuBar(menuBar);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		loginButton = button(buttonPanel, "Login");
		logoutButton = button(buttonPanel, "Logout");
		button(buttonPanel, "Workspace");
		commitButton = button(buttonPanel, "Commit");
		abortButton = button(buttonPanel, "Abort");
		statusMessage = new JLabel(GbxConstants.NOT_CONNECTED);
		JPanel statusPanel = new JPanel();
		statusPanel.add(statusMessage);
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(buttonPanel, BorderLayout.CENTER);
		content.add(statusPanel, BorderLayout.SOUTH);

		// Closing the frame goes through exit, so the preferences are saved and the session closed
		// instead of the frame simply going away.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		pack();
		setLocation(20, 20);
	}

	/**
	 * Visible label and command can differ, as with "Login..." and "Login"; actionPerformed
	 * dispatches on the command only.
	 */
	JMenuItem menuItem(JMenu aMenu, String label, String command) {
		JMenuItem item = new JMenuItem(label);
		item.setActionCommand(command);
		item.addActionListener(this);
		aMenu.add(item);
		return item;
	}

	/**
	 * The label is also the action command, so button labels must match the strings in
	 * actionPerformed; the Login button and the Login menu item share one command.
	 */
	JButton button(JPanel aPanel, String label) {
		JButton aButton = new JButton(label);
		aButton.setActionCommand(label);
		aButton.addActionListener(this);
		aPanel.add(aButton);
		return aButton;
	}

// ======= What the tools call ===============

	public GbjSession session() {
		return session;
	}

/**
 * The server side support of the tools on the launcher's session, created once per login.
 */
	GbxToolsSupport serverSupport() {
		// Built on whatever session holds at the first call and kept until sessionChanged clears
		// it.
		if (toolsSupport == null)
			toolsSupport = new GbxToolsSupportImpl(session);
		return toolsSupport;
	}

	int getGlobalWindowID() {
		// Pre-increment: the first call returns 1, the next 2.
		return ++globalWindowID;
	}

/**
 * Adds the tool to the open tools, which follow the session and the settings.
 */
	void registerWindow(GbxTool aTool) {
		// A tool already in the vector is not added twice, so sessionChanged and settings visit it
		// once.
		if (!windows.contains(aTool))
			windows.addElement(aTool);
	}

/**
 * Lists the tool in the Window menu under its id and title.
 */
	void addWindowMenu(GbxTool aTool) {
		GbxWindowMenuItem item = new GbxWindowMenuItem(aTool.getWindowID(), aTool.getTitle());
		item.setActionCommand("Window");
		item.addActionListener(this);
		windowMenu.add(item);
	}

/**
 * Takes a closed tool off the open tools and out of the Window menu.
 */
	void removeWindow(GbxTool aTool) {
		windows.removeElement(aTool);
		// Walks from the end so removing an item does not shift the indexes still to be visited;
		// entries that are not GbxWindowMenuItems are skipped.
		for (int i = windowMenu.getItemCount() - 1; i >= 0; i--) {
			JMenuItem item = windowMenu.getItem(i);
			if (item instanceof GbxWindowMenuItem
				&& ((GbxWindowMenuItem) item).getWindowID() == aTool.getWindowID())
				windowMenu.remove(i);
		}
	}

	void showWindow(int anID) {
		// Does not stop at the first match; every tool with that id is brought forward.
		for (int i = 0; i < windows.size(); i++) {
			GbxTool aTool = (GbxTool) windows.elementAt(i);
			if (aTool.getWindowID() == anID) {
				// Restores an iconified window before toFront raises it.
				aTool.setState(Frame.NORMAL);
				aTool.toFront();
				aTool.requestFocus();
			}
		}
	}

/**
 * Reports an error of code run from the launcher.
 */
	void processGbjException(GbjException anException, boolean print, boolean inspect) {
		// The print and inspect flags only reach the debugger; the message dialog ignores them.
		if (hasProcess(anException))
			new GbjDebugger(anException, this, print, inspect);
		else
			JOptionPane.showMessageDialog(this, GbxTool.errorText(anException), "GemStone Error", JOptionPane.ERROR_MESSAGE);
	}

/**
 * Whether the error left a suspended process on the server, which the debugger can show; a
 * compile error is reported, as there is no run to debug.
 */
	static boolean hasProcess(GbjException anException) {
		// All three must hold: a process object exists, the error is not from the compiler, and
		// that object is not the server's nil.
		return anException.process != null && !anException.isCompilerException()
			&& !anException.process.equals(anException.session.kernel.Nil);
	}

// ======= Login and logout ===============

	void login() {
		// A non-null session that is no longer connected falls through to a fresh login.
		if (session != null && session.isConnected())
			return;
		GbjLoginDialog dialog = new GbjLoginDialog(parameters);
		// connect runs only when the dialog is confirmed; the dialog edits the shared parameters.
		if (dialog.getDialogResult())
			connect();
	}

/**
 * Logs in with the parameters; a failure is reported and leaves the launcher logged out.
 */
	boolean connect() {
		// The wait cursor is put back in the finally block on every path, including an error
		// thrown by connect.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String failure = null;
		try {
			// session is replaced only after connect and setDebugOptions succeed, so a failure
			// leaves session as it was.
			GbjSession newSession = new GbjSession(parameters);
			newSession.connect();
			newSession.setDebugOptions(verboseClient, verboseServer);
			session = newSession;
		} catch (GbjException e) {
			failure = GbxTool.errorText(e);
		} catch (RuntimeException | LinkageError e) {
			// A library that cannot be loaded fails the class initialization of the interface.
			Throwable cause = e;
			// Walks to the innermost cause, for example a GbjGciException wrapped in the error of
			// a failed class initialization.
			while (cause.getCause() != null)
				cause = cause.getCause();
			if (cause instanceof GbjGciException)
				libraryFailure = ((GbjGciException) cause).message;
			// Only the first failure carries the library's message; later ones are
			// NoClassDefFoundErrors of the same class.
			failure = (e instanceof LinkageError && libraryFailure != null) ? libraryFailure : cause.toString();
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		// Runs whether or not the login worked, so buttons and tools show the current state before
		// the failure dialog appears.
		sessionChanged();
		if (failure != null)
			JOptionPane.showMessageDialog(this, "Login failed:\n" + failure, "Login", JOptionPane.ERROR_MESSAGE);
		// True only when neither catch set a failure text.
		return failure == null;
	}

	void logout() {
		// Closing is followed by clearing the field, so sessionChanged disables every tool.
		if (session != null)
			session.close();
		session = null;
		sessionChanged();
	}

/**
 * Logs in at the start; the passwords that were not saved are asked for.
 */
	void autoLogin() {
		// With savePassword on, the passwords came from the preferences file through
		// readPreferences, so no dialog is shown.
		if (!savePassword) {
			GbxAutoLoginDialog dialog = new GbxAutoLoginDialog();
			if (!dialog.getOK())
				return;
			// emptyToNull gives a blank entry the same null value an absent preference has.
			parameters.password = emptyToNull(dialog.getGemstonePassword());
			parameters.serverOSPassword = emptyToNull(dialog.getHostPassword());
		}
		connect();
	}

	static String emptyToNull(String aString) {
		return (aString == null || aString.length() == 0) ? null : aString;
	}

/**
 * Hands the session to the open tools, which enable or disable with it.
 */
	void sessionChanged() {
		// Cleared first so the next serverSupport call builds support on the new session.
		toolsSupport = null;
		boolean connected = session != null;
		loginItem.setEnabled(!connected);
		loginButton.setEnabled(!connected);
		logoutItem.setEnabled(connected);
		logoutButton.setEnabled(connected);
		inspectItem.setEnabled(connected);
		sessionMenu.setEnabled(connected);
		commitButton.setEnabled(connected);
		abortButton.setEnabled(connected);
		// The connected text uses the session's toString.
		statusMessage.setText(connected ? "Connected: " + session : GbxConstants.NOT_CONNECTED);
		for (int i = 0; i < windows.size(); i++) {
			GbxTool aTool = (GbxTool) windows.elementAt(i);
			// Every registered tool gets the new session, or null, before being enabled or
			// disabled.
			aTool.session_(session);
			if (connected)
				aTool.enableUI();
			else
				aTool.disableUI();
		}
	}

// ======= Tools ===============

	void openWorkspace() {
		// The id is assigned after construction and the title built from it, so a workspace given
		// id 3 is titled "GBJ Workspace 3".
		GbjWorkSpace aWorkspace = new GbjWorkSpace(session, this);
		aWorkspace.setWindowID(getGlobalWindowID());
		aWorkspace.setTitle("GBJ Workspace " + aWorkspace.getWindowID());
		addWindowMenu(aWorkspace);
	}

	void openInspector() {
		// Returns null on cancel; null and text that trims to nothing both end the call without
		// evaluating.
		String code = JOptionPane.showInputDialog(this, "Inspect the result of:", "Inspect", JOptionPane.QUESTION_MESSAGE);
		if (code == null || code.trim().length() == 0)
			return;
		try {
			// Evaluated with no receiver; the code text becomes the inspector's label, so entering
			// 3 + 4 gives the title "GBJ Inspector: 3 + 4".
			GbjObject result = serverSupport().evaluate_inContext_names_values_printing_(code, null, null, null, false);
			new GbjInspector(result, code, session, this);
		} catch (GbjException e) {
			// The inspect flag is passed on to the debugger when the error left a process.
			processGbjException(e, false, true);
		}
	}

// ======= Transactions ===============

	void commit() {
		try {
			// A false result from commitTransaction opens a GbxReportDialog.
			if (!session.commitTransaction())
				new GbxReportDialog(this);
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

	void begin() {
		try {
			session.beginTransaction();
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

	void abort() {
		try {
			session.abortTransaction();
		} catch (GbjException e) {
			processGbjException(e, false, false);
		}
	}

// ======= Settings and preferences ===============

	void settings() {
		// The dialog starts from the current values of the launcher fields and of the GbxTool
		// statics.
		GbxSettingsDialog dialog = new GbxSettingsDialog(GbxTool.mainFont, verboseClient, verboseServer,
			autoLogin, savePrefs, GbxTool.wrap, GbxTool.tabsize, savePassword);
		// On cancel nothing is changed.
		if (!dialog.resultValue())
			return;
		verboseClient = dialog.getClientVerbose();
		verboseServer = dialog.getServerVerbose();
		autoLogin = dialog.getAutoLogin();
		savePrefs = dialog.getPref();
		savePassword = dialog.getSavePassword();
		// A null font keeps the current one; tab size and wrap are always taken over.
		if (dialog.getFontUpdate() != null)
			GbxTool.mainFont = dialog.getFontUpdate();
		GbxTool.tabsize = dialog.getTabSize();
		GbxTool.wrap = dialog.getWordWrap();
		// The dialog has set the chosen look and feel; the open windows take it on.
		SwingUtilities.updateComponentTreeUI(this);
		// Packed again because the new look and feel can change the sizes of the components.
		pack();
		// Each registered tool is refreshed with the look and feel, font, tab size and wrap.
		for (int i = 0; i < windows.size(); i++) {
			GbxTool aTool = (GbxTool) windows.elementAt(i);
			SwingUtilities.updateComponentTreeUI(aTool);
			aTool.updateFont(GbxTool.mainFont);
			aTool.updateTabSize(GbxTool.tabsize);
			aTool.updateWordWrap(GbxTool.wrap);
		}
		// The verbose flags also go to a live session, not only to the next login.
		if (session != null)
			session.setDebugOptions(verboseClient, verboseServer);
	}

	static File preferencesFile() {
		return new File(System.getProperty("user.home"), PREFERENCES_FILE);
	}

	static Properties loadPreferences() {
		Properties preferences = new Properties();
		File file = preferencesFile();
		// A missing file gives empty properties and so the defaults; a read error is printed and
		// start-up continues with whatever was loaded.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				preferences.load(in);
			} catch (IOException e) {
				System.err.println("Cannot read " + file + ": " + e);
			}
		}
		return preferences;
	}

	void readPreferences(Properties preferences) {
		// A missing key gives null, except gemService, which keeps the current gemnetName, and
		// transactionMode, which defaults to 0.
		parameters.serverName = preferences.getProperty("server");
		parameters.userName = preferences.getProperty("user");
		parameters.gemnetName = preferences.getProperty("gemService", parameters.gemnetName);
		parameters.serverOSUserName = preferences.getProperty("hostUser");
		// Integer.parseInt throws NumberFormatException on a value that is not a number, as do
		// tabSize and fontSize below.
		parameters.transactionMode = Integer.parseInt(preferences.getProperty("transactionMode", "0"));
		parameters.password = preferences.getProperty("password");
		parameters.serverOSPassword = preferences.getProperty("hostPassword");
		// Boolean.parseBoolean gives true only for "true" in any case; a missing key gives false.
		verboseClient = Boolean.parseBoolean(preferences.getProperty("verboseClient"));
		verboseServer = Boolean.parseBoolean(preferences.getProperty("verboseServer"));
		autoLogin = Boolean.parseBoolean(preferences.getProperty("autoLogin"));
		savePrefs = Boolean.parseBoolean(preferences.getProperty("savePreferences"));
		savePassword = Boolean.parseBoolean(preferences.getProperty("savePassword"));
		GbxTool.tabsize = Integer.parseInt(preferences.getProperty("tabSize", String.valueOf(GbxTool.tabsize)));
		GbxTool.wrap = Boolean.parseBoolean(preferences.getProperty("wordWrap"));
		String fontName = preferences.getProperty("fontName");
		// The font is replaced only when a name was stored; the size defaults to 12 and the style
		// is always PLAIN.
		if (fontName != null)
			GbxTool.mainFont = new Font(fontName, Font.PLAIN, Integer.parseInt(preferences.getProperty("fontSize", "12")));
	}

/**
 * Writes the preferences with "Save Preferences" on; without it, removes the file, so that the
 * next start begins from the defaults.
 */
	void savePreferences() {
		File file = preferencesFile();
		if (!savePrefs) {
			// The result of delete is not checked; a file that does not exist simply stays absent.
			file.delete();
			return;
		}
		Properties preferences = new Properties();
		put(preferences, "server", parameters.serverName);
		put(preferences, "user", parameters.userName);
		put(preferences, "gemService", parameters.gemnetName);
		put(preferences, "hostUser", parameters.serverOSUserName);
		put(preferences, "transactionMode", String.valueOf(parameters.transactionMode));
		// Without savePassword both password keys stay out of the file, so readPreferences later
		// finds null.
		if (savePassword) {
			put(preferences, "password", parameters.password);
			put(preferences, "hostPassword", parameters.serverOSPassword);
		}
		put(preferences, "verboseClient", String.valueOf(verboseClient));
		put(preferences, "verboseServer", String.valueOf(verboseServer));
		put(preferences, "autoLogin", String.valueOf(autoLogin));
		put(preferences, "savePreferences", String.valueOf(savePrefs));
		put(preferences, "savePassword", String.valueOf(savePassword));
		put(preferences, "tabSize", String.valueOf(GbxTool.tabsize));
		put(preferences, "wordWrap", String.valueOf(GbxTool.wrap));
		// Stored as face name and size; readPreferences rebuilds it as a PLAIN font.
		if (GbxTool.mainFont != null) {
			put(preferences, "fontName", GbxTool.mainFont.getFontName());
			put(preferences, "fontSize", String.valueOf(GbxTool.mainFont.getSize()));
		}
		// The look and feel class name is what main passes to setLookAndFeel at the next start.
		put(preferences, "lookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		try (OutputStream out = new FileOutputStream(file)) {
			preferences.store(out, "GBJ Launcher preferences");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save the preferences: " + e, "Preferences", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Properties.setProperty does not accept null, so null values are left out and read back as
	 * missing keys.
	 */
	static void put(Properties preferences, String key, String value) {
		if (value != null)
			preferences.setProperty(key, value);
	}

	static void setLookAndFeel(String className) {
		if (className == null)
			return;
		try {
			// Kunststoff is matched by class name and gets its theme before it is installed; any
			// other name goes to UIManager as a class name.
			if (className.equals(KunststoffLookAndFeel.class.getName())) {
				KunststoffLookAndFeel.setCurrentTheme(new KunststoffTheme());
				UIManager.setLookAndFeel(new KunststoffLookAndFeel());
			} else {
				UIManager.setLookAndFeel(className);
			}
		} catch (Exception e) {
			// On any failure the current look and feel stays and the error is printed.
			System.err.println("Cannot set the look and feel " + className + ": " + e);
		}
	}

// ======= Events ===============

	public void actionPerformed(ActionEvent e) {
		// Dispatch is on the action command; an unknown command does nothing.
		String action = e.getActionCommand();
		if (action.equals("Login"))
			login();
		else if (action.equals("Logout"))
			logout();
		else if (action.equals("Settings"))
			settings();
		else if (action.equals("Exit"))
			exit();
		else if (action.equals("Workspace"))
			openWorkspace();
		else if (action.equals("Inspect"))
			openInspector();
		else if (action.equals("System Browser"))
			new GbjBrowser(session, this);
		else if (action.equals("Commit"))
			commit();
		else if (action.equals("Begin"))
			begin();
		else if (action.equals("Abort"))
			abort();
		else if (action.equals("Window"))
			showWindow(((GbxWindowMenuItem) e.getSource()).getWindowID());
	}

/**
 * Logs out, saves the preferences, closes the tools and ends the program.
 */
	void exit() {
		// Preferences are written first, before the session is closed and the windows disposed.
		savePreferences();
		if (session != null)
			session.close();
		// Walks from the end so that, should disposing a tool take it off the vector, the indexes
		// still to visit stay valid.
		for (int i = windows.size() - 1; i >= 0; i--)
			((GbxTool) windows.elementAt(i)).dispose();
		dispose();
		// Ends the JVM whatever other threads are still running.
		System.exit(0);
	}

	public static void main(String[] args) throws Exception {
		// The splash screen is opened first so its messages can follow start-up.
		GbjSplashScreen.getInstance();
		GbjSplashScreen.addActionMessage("GBJ Launcher " + GbxConstants.VERSION_STRING);
		GbjSplashScreen.addActionMessage("Reading preferences");
		final Properties preferences = loadPreferences();
		GbjSplashScreen.addActionMessage("Setting the look and feel");
		GbjSplashScreen.addActionMessage("Opening the launcher");
		// One-element array so the Runnable can hand the launcher built on the event thread back
		// to main.
		final GbjLauncher[] launcher = new GbjLauncher[1];
		// invokeAndWait blocks main until the launcher exists; the look and feel is set before the
		// frame is built so its components take it on.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				setLookAndFeel(preferences.getProperty("lookAndFeel"));
				launcher[0] = new GbjLauncher(preferences);
			}
		});
		// Safe to read here because invokeAndWait has returned after the constructor finished.
		if (launcher[0].autoLogin)
			GbjSplashScreen.addActionMessage("Logging in to " + launcher[0].parameters.serverName);
		GbjSplashScreen.addActionMessage("Ready");
		GbjSplashScreen.initDone();
		// Polls every 50 ms until the splash screen reports it is done.
		while (!GbjSplashScreen.done())
			Thread.sleep(50);
		// Shown only after the splash screen; autoLogin runs only when a server name was stored.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				launcher[0].setVisible(true);
				if (launcher[0].autoLogin && launcher[0].parameters.serverName != null)
					launcher[0].autoLogin();
			}
		});
	}
}
