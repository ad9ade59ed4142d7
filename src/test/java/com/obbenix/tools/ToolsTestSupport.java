package com.obbenix.tools;

import static org.junit.Assert.fail;

import com.obbenix.gbj.GbjParameters;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;

/**
 * Shared setup of the tools' tests: skipped without a display; the preferences go to a temporary
 * user.home; the modal dialogs that the tools open are found among the windows and driven on the
 * event thread.
 */
class ToolsTestSupport {

	static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		if (!System.getProperty("user.home").contains("gbjtools"))
			System.setProperty("user.home", Files.createTempDirectory("gbjtools").toString());
		new File(System.getProperty("user.home"), GbjLauncher.PREFERENCES_FILE).delete();
	}

	static GbjParameters parameters(String password) {
		GbjParameters p = new GbjParameters();
		p.serverName = "gs64stone";
		p.userName = "DataCurator";
		p.password = password;
		return p;
	}

	/** A launcher logged in to the stand-in, as after a login. */
	static GbjLauncher loggedIn() throws Exception {
		GbjLauncher launcher = edt(() -> new GbjLauncher(new java.util.Properties()));
		launcher.parameters = parameters("swordfish");
		edt(() -> launcher.connect());
		return launcher;
	}

	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		if (e.get() != null)
			throw e.get();
		return r.get();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs an action that opens a modal dialog; it returns once the dialog is closed. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits for a showing window of the type that the test accepts. */
	static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = edt(() -> {
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
						return type.cast(w);
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " showing");
		return null;
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		return window(type, w -> true);
	}

	/** Closes the message box that is showing and answers its message. */
	static String closeMessage() throws Exception {
		JDialog d = window(JDialog.class, w -> find(w, JOptionPane.class) != null);
		return edt(() -> {
			JOptionPane pane = find(d, JOptionPane.class);
			pane.setValue(JOptionPane.OK_OPTION);
			return String.valueOf(pane.getMessage());
		});
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits until the event thread has run everything queued so far. */
	static void settle() throws Exception {
		edt(() -> { });
	}
}
