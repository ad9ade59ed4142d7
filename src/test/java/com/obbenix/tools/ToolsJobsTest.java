/*
 * Drives the launcher, login and auto-login, preferences, settings, workspace commands, commit
 * conflicts, the inspector and the window menu through their Swing windows. setUpDisplay skips the
 * test without a display and points user.home at a temporary directory with no preferences file.
 * Each test stores its launcher so closeAll can log it out and dispose every window.
 * GbxTool.tabsize, mainFont and wrap are static and shared by all tests, so tests that change them
 * set them back to 3, null and false.
 */
package com.obbenix.tools;

import static com.obbenix.tools.ToolsTestSupport.*;
import static org.junit.Assert.*;

import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The launcher, workspace and inspector against the stand-in. */
public class ToolsJobsTest {
	/**
	 * Stays null if a test fails before it makes a launcher; closeAll checks for that.
	 */
	GbjLauncher launcher;

	@Before
	public void setUpDisplay() throws Exception {
		ToolsTestSupport.setUp();
	}

	@After
	public void closeAll() throws Exception {
		edt(() -> {
			if (launcher != null)
				launcher.logout();
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	GbjWorkSpace openWorkspace() throws Exception {
		edt(launcher::openWorkspace);
		return (GbjWorkSpace) launcher.windows.lastElement();
	}

	static void command(GbxTool tool, String command) throws Exception {
		edt(() -> tool.actionPerformed(new ActionEvent(tool, 0, command)));
	}

	static void run(GbjWorkSpace ws, String text, String command) throws Exception {
		edt(() -> {
			ws.workspace.setText(text);
			ws.workspace.selectAll();
		});
		command(ws, command);
	}

	/** Runs a File menu command and picks the file in its chooser. */
	static void fileCommand(GbxTool tool, String command, File file) throws Exception {
		// later, because the command opens a modal chooser; window() finds the dialog holding a
		// JFileChooser, approveSelection closes it, and settle lets the rest of the command
		// finish.
		later(() -> tool.actionPerformed(new ActionEvent(tool, 0, command)));
		JDialog d = window(JDialog.class, w -> find(w, JFileChooser.class) != null);
		edt(() -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		settle();
	}

	@Test
	public void startShowsSplashThenLauncher() throws Exception {
		// main with no arguments shows the splash screen and then the launcher, which window()
		// waits for.
		GbjLauncher.main(new String[0]);
		launcher = window(GbjLauncher.class);
		String shown = GbjSplashScreen.manager.splash.textMessages.getText();
		// The splash log must begin with preference reading and end with "Ready" and a newline.
		assertTrue(shown, shown.contains("Reading preferences") && shown.endsWith("Ready\n"));
		assertEquals("Not Connected", launcher.statusMessage.getText());
		assertFalse(launcher.logoutButton.isEnabled());
		GbxImagePanel corrupt = new GbxImagePanel();
		corrupt.bytes("no image".getBytes());
		// The bytes are no image, so imageHeight must answer -1; running it on another thread with
		// a 20 second limit turns a hang into a failure.
		assertEquals(-1, (int) CompletableFuture.supplyAsync(corrupt::imageHeight).get(20, TimeUnit.SECONDS));
	}

	@Test
	public void loginAndLogout() throws Exception {
		launcher = edt(() -> new GbjLauncher(new Properties()));
		GbjWorkSpace ws = openWorkspace();
		assertFalse(ws.sessionMenu.isEnabled());
		// First a wrong password, which must give a message box with "Error 4051" and leave no
		// session, then the right one.
		for (String password : new String[] {"wrong", "swordfish"}) {
			// later, because login opens the modal login dialog and returns only once it is
			// closed.
			later(launcher::login);
			GbjLoginDialog d = window(GbjLoginDialog.class);
			edt(() -> {
				d.gemServerField.setText("gs64stone");
				d.gUserField.setText("DataCurator");
				d.gPasswordField.setText(password);
				d.okButton.doClick();
			});
			if (password.equals("wrong")) {
				assertTrue(closeMessage().contains("Error 4051"));
				assertNull(launcher.session);
			}
		}
		// Lets the second login's connect finish before the session is checked.
		settle();
		assertTrue(launcher.session.isConnected());
		assertTrue(ws.sessionMenu.isEnabled() && launcher.logoutButton.isEnabled());
		// The status line is built from the session's toString.
		assertEquals("Connected: " + launcher.session, ws.statusMessage.getText());
		edt(launcher::logout);
		assertFalse(ws.sessionMenu.isEnabled() || launcher.logoutButton.isEnabled());
		assertEquals("Not Connected", ws.statusMessage.getText());
	}

	@Test
	public void preferencesAndAutoLogin() throws Exception {
		launcher = loggedIn();
		// Both flags set make savePreferences write the file; tab size 5 differs from the default
		// 3, so reading it back shows it was saved.
		launcher.savePrefs = launcher.autoLogin = true;
		GbxTool.tabsize = 5;
		edt(launcher::savePreferences);
		GbjLauncher next = edt(() -> new GbjLauncher(GbjLauncher.loadPreferences()));
		launcher = next;
		assertTrue(next.autoLogin && next.savePrefs);
		assertEquals("DataCurator", next.parameters.userName);
		// The password is not stored with the other preferences, so auto-login must ask for it.
		assertNull(next.parameters.password);
		assertEquals(5, GbxTool.tabsize);
		later(next::autoLogin);
		GbxAutoLoginDialog d = window(GbxAutoLoginDialog.class);
		edt(() -> {
			d.gemstonePassword.setText("swordfish");
			d.okButton.doClick();
		});
		settle();
		assertTrue(next.session.isConnected());
		// With savePrefs off, saving removes the preferences file, as asserted below.
		next.savePrefs = false;
		edt(next::savePreferences);
		assertFalse(GbjLauncher.preferencesFile().exists());
		GbxTool.tabsize = 3;
	}

	@Test
	public void settingsReachTheTools() throws Exception {
		launcher = loggedIn();
		GbjWorkSpace ws = openWorkspace();
		later(launcher::settings);
		GbxSettingsDialog d = window(GbxSettingsDialog.class);
		try {
			edt(() -> {
				d.wordWrap.setSelected(true);
				// The asserts below expect tab index 7 to give width 8 and the font choices to end
				// at size 24.
				d.tabSize.setSelectedIndex(7);
				d.verboseClient.setSelected(true);
				d.lookFeelList.setSelectedItem("Kunststoff");
				d.fontsize.setSelectedIndex(5);
				// A synthetic mouse release on the font list, followed by a plain index change as
				// if made with the keyboard.
				d.mouseReleased(new MouseEvent(d.fontsize, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
				d.fontsize.setSelectedIndex(6); // then one down with the keyboard
				d.okButton.doClick();
			});
			settle();
			assertTrue(ws.workspace.getLineWrap());
			assertEquals(8, ws.workspace.getTabSize());
			assertEquals(24, ws.workspace.getFont().getSize());
			assertEquals("Kunststoff", UIManager.getLookAndFeel().getName());
			// The verbose client option is expected to turn GbjSession's logger to FINE.
			assertEquals(Level.FINE, Logger.getLogger(GbjSession.class.getName()).getLevel());
		} finally {
			// The lambda returns null so the Callable overload is used: setLookAndFeel throws a
			// checked exception, which a Runnable could not.
			edt(() -> {
				launcher.session.setDebugOptions(false, false);
				UIManager.setLookAndFeel(new MetalLookAndFeel());
				return null;
			});
			// Restores the shared static settings for the tests that follow.
			GbxTool.mainFont = null;
			GbxTool.tabsize = 3;
			GbxTool.wrap = false;
		}
	}

	@Test
	public void workspace() throws Exception {
		launcher = loggedIn();
		GbjWorkSpace ws = openWorkspace();
		GbjSession s = launcher.session;
		assertEquals("Connected: " + s, ws.statusMessage.getText());
		// Print-It appends the result after the expression, separated by a space, and selects it.
		run(ws, "3 + 4", "Print-It");
		assertEquals("3 + 4 7", ws.workspace.getText());
		assertEquals("7", ws.workspace.getSelectedText());
		// Do-It shows nothing, so the global is read back through the session.
		run(ws, "UserGlobals at: #T5 put: 5 * 5", "Do-It");
		assertEquals(25, s.doit("T5").intValue());
		run(ws, "T5 + 1", "Inspect-It");
		// The inspector is found by its label, which is the inspected expression.
		assertEquals(26, window(GbjInspector.class, i -> "T5 + 1".equals(i.label)).contextObject().intValue());
		// File-It In reads the file-in format: a doit line, the code, then a line holding only %.
		run(ws, "doit\nUserGlobals at: #T5 put: 'selected'\n%\n", "File-It In");
		assertEquals("selected", s.doit("T5").stringValue());

		// user.home is the temporary directory from setUp.
		File file = new File(System.getProperty("user.home"), "t5.st");
		edt(() -> ws.workspace.setText("doit\nUserGlobals at: #T5 put: 'from a file'\n%\n"));
		fileCommand(ws, "Save As", file);
		edt(() -> ws.workspace.setText(""));
		fileCommand(ws, "Open", file);
		assertEquals(Files.readString(file.toPath()), ws.workspace.getText());
		fileCommand(ws, "File In", file);
		assertEquals("from a file", s.doit("T5").stringValue());

		command(ws, "Close");
		// Close must both dispose the window and drop it from the launcher's window list.
		assertFalse(ws.isDisplayable() || launcher.windows.contains(ws));
	}

	@Test
	public void commitFailureReportsTheConflicts() throws Exception {
		launcher = loggedIn();
		GbjSession s = launcher.session;
		// A second session on the same server, used to write the same slot first.
		GbjSession other = new GbjSession(parameters("swordfish"));
		other.connect();
		try {
			s.beginTransaction();
			s.doit("UserGlobals at: #T6 put: (Array new: 1)");
			assertTrue(s.commitTransaction());
			// The abort lets the other session see T6 as s committed it.
			other.abortTransaction();
			s.beginTransaction();
			other.beginTransaction();
			other.doit("(UserGlobals at: #T6) at: 1 put: 2");
			assertTrue(other.commitTransaction());
			// other has already committed its write to slot 1, so s's write to the same slot makes
			// s's commit fail with a conflict.
			s.doit("(UserGlobals at: #T6) at: 1 put: 1");
			// The failed commit opens a modal report; its report button opens an inspector
			// labelled "Transaction Conflicts".
			later(launcher::commit);
			GbxReportDialog d = window(GbxReportDialog.class);
			edt(() -> d.reportButton.doClick());
			GbjInspector i = window(GbjInspector.class, w -> "Transaction Conflicts".equals(w.label));
			assertTrue(i.inspectorPanel.holders.length > 1);
		} finally {
			// Closes the second session even when an assertion fails.
			other.close();
		}
	}

	@Test
	public void inspectAndChangeSlots() throws Exception {
		launcher = loggedIn();
		GbjObject assoc = launcher.session.doit("Association new key: #k value: 3");
		GbjInspector i = edt(() -> new GbjInspector(assoc, null, launcher.session, launcher));
		GbjInspectorPanel p = i.inspectorPanel;
		assertEquals("GBJ Inspector: Association", i.getTitle());
		// The slot list holds self, then the named variables in order.
		assertEquals("self key value", String.join(" ", names(p)));
		assertEquals("#k->3", p.valueText.getText());
		edt(() -> p.slots.setSelectedIndex(2));
		assertEquals("3", p.valueText.getText());
		// The expression is evaluated for the value: #k size is 1, times 7 gives 7, as asserted
		// below.
		edt(() -> p.valueText.setText("key size * 7"));
		command(i, "Change Value");
		assertEquals(7, assoc.sendMsg("value").intValue());
		assertEquals("7", p.valueText.getText());

		GbjObject array = launcher.session.doit("Array with: 1 with: 'two'");
		// inspect_ reuses the same panel; an Array's indexed slots are named by their index.
		edt(() -> p.inspect_(array));
		assertEquals("self 1 2", String.join(" ", names(p)));
		assertEquals(2, p.selfHolder().remoteSize);
		edt(() -> {
			p.slots.setSelectedIndex(2);
			p.valueText.setText("'three'");
		});
		command(i, "Change Value");
		assertEquals("three", array.sendMsg("at:", 2).stringValue());
		// Inspect Slot opens an inspector labelled with the selected slot's name, "2".
		command(i, "Inspect Slot");
		GbjInspector slot = window(GbjInspector.class, w -> "2".equals(w.label));
		assertEquals("'three'", slot.inspectorPanel.valueText.getText());
	}

	static String[] names(GbjInspectorPanel p) {
		// The display strings of the panel's holders, in slot order.
		String[] names = new String[p.holders.length];
		for (int i = 0; i < names.length; i++)
			names[i] = p.holders[i].displayString();
		return names;
	}

	@Test
	public void windowMenu() throws Exception {
		launcher = loggedIn();
		GbjWorkSpace ws = openWorkspace();
		GbjInspector i = edt(() -> new GbjInspector(launcher.session.doit("3"), "3", launcher.session, launcher));
		// One item for each open tool window: the workspace and the inspector.
		assertEquals(2, launcher.windowMenu.getItemCount());
		assertEquals(ws.getTitle(), launcher.windowMenu.getItem(0).getText());
		assertEquals("GBJ Inspector: 3", launcher.windowMenu.getItem(1).getText());
		// Choosing the menu item must bring the iconified workspace back to its normal state.
		edt(() -> {
			ws.setState(java.awt.Frame.ICONIFIED);
			launcher.windowMenu.getItem(0).doClick();
		});
		assertEquals(java.awt.Frame.NORMAL, ws.getState());
		// Closing the inspector must remove its menu item and its entry in launcher.windows.
		command(i, "Close");
		assertEquals(1, launcher.windowMenu.getItemCount());
		assertEquals(ws.getTitle(), launcher.windowMenu.getItem(0).getText());
		assertFalse(launcher.windows.contains(i));
	}
}
