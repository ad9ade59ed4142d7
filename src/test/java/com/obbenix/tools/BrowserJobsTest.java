/*
 * Logs one GbjLauncher in before all tests, or skips them when no display exists. The tests drive
 * GbjBrowser and the method list, hierarchy and method browsers by firing menu commands as
 * ActionEvents on the Swing thread. Driven swaps the prompt, choice, confirm, file and version
 * dialogs for replies taken in order from a queue, and records warnings and errors instead of
 * showing them. Each test therefore lists its replies with the command, and several check told at
 * the end. Each test starts from browserOnNewClass, which defines a fresh class in UserGlobals,
 * and newest finds the window a command has just opened.
 */
package com.obbenix.tools;

import static org.junit.Assert.*;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbxConstants;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** The browsers driven through their menus against the server stand-in. */
public class BrowserJobsTest {
    static GbjLauncher launcher;

    /**
     * The format takes the class name and the instance variable list; every class also gets the
     * class variable Rate, which methodQueries looks up.
     */
    static final String DEF = "Object subclass: '%s' instVarNames: #(%s) classVars: #(Rate) classInstVars: #() "
        + "poolDictionaries: #() inDictionary: UserGlobals options: #()";

    /** A system browser whose dialogs are answered from a queue; its warnings and errors are kept. */
    static class Driven extends GbjBrowser {
        /**
         * Replies for the next dialogs, in order; poll answers null once the queue is empty, so an
         * extra prompt gets null.
         */
        ArrayDeque<Object> answers = new ArrayDeque<>();
        List<String> told = new ArrayList<>();

        Driven() { super(BrowserJobsTest.launcher.session(), BrowserJobsTest.launcher); }
        String prompt(String aPrompt, String initialValue) { return (String) answers.poll(); }
        /**
         * Stores the reply in listSelected and fails unless the reply is among the offered
         * choices.
         */
        String chooseFrom_(String aPrompt, String[] choices) {
            listSelected = (String) answers.poll();
            assertTrue(listSelected + " in " + Arrays.toString(choices), Arrays.asList(choices).contains(listSelected));
            return listSelected;
        }
        /**
         * Every confirmation answers yes, so removals go ahead with no reply queued.
         */
        boolean confirm(String aQuestion) { return true; }
        void warning(String aString) { told.add(aString); }
        /**
         * Errors are kept as the text errorText gives, so tests can compare them with plain
         * strings.
         */
        void processError_(GbjException e) { told.add(errorText(e)); }
        File chooseFile(String title, boolean save) { return (File) answers.poll(); }
        /**
         * The queued Integer indexes into the offered versions.
         */
        GbxClassHolder chooseVersion_(String aPrompt, GbxClassHolder[] versions) { return versions[(Integer) answers.poll()]; }

        /**
         * Replies are queued before the command fires, and invokeAndWait returns only after the
         * handler has run on the event thread, so the browser's state can be read right after.
         */
        Driven act(String command, Object... replies) throws Exception {
            answers.addAll(Arrays.asList(replies));
            SwingUtilities.invokeAndWait(() -> actionPerformed(new ActionEvent(this, 0, command)));
            return this;
        }
        /**
         * The selection is made on the event thread, so the list's listeners have run before this
         * returns.
         */
        Driven select(javax.swing.JList list, String entry) throws Exception {
            SwingUtilities.invokeAndWait(() -> list.setSelectedValue(entry, true));
            return this;
        }
        Driven accept(String text) throws Exception {
            SwingUtilities.invokeAndWait(() -> workspace.setText(text));
            return act("Accept");
        }
        /**
         * Reads the entries through the list model as strings, in display order.
         */
        List<String> shown(javax.swing.JList list) {
            List<String> l = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) l.add(String.valueOf(list.getModel().getElementAt(i)));
            return l;
        }
    }

    @BeforeClass
    public static void login() {
        // The browsers are real windows, so the whole class is skipped when no display exists.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        launcher = new GbjLauncher(new Properties());
        launcher.parameters.serverName = "gs64stone";
        launcher.parameters.userName = "DataCurator";
        launcher.parameters.password = "swordfish";
        assertTrue(launcher.connect());
    }

    @AfterClass
    public static void logout() {
        // launcher is null when the assumption skipped login, because JUnit still runs @AfterClass
        // then.
        if (launcher != null) launcher.logout();
    }

    /** A browser on a new class of that name, with its instance variables, in UserGlobals. */
    static Driven browserOnNewClass(String name, String ivs) throws Exception {
        Driven b = new Driven();
        // Selecting a dictionary with no class chosen shows the class definition template, which
        // is then filled in and accepted.
        b.select(b.symbolDictionaries, "UserGlobals");
        assertTrue(b.workspace.getText().startsWith(GbxConstants.preClassDefinition));
        b.accept(String.format(DEF, name, ivs));
        assertEquals(name, b.selectedClass().name());
        return b;
    }

    /** Answers the next list dialog that shows with the entry at the index. */
    static void answerListDialog(int index) {
        // Polls from its own thread every 20 ms for a showing GbxListDialog, because the command
        // that opens the dialog runs inside invokeAndWait. It must therefore be started before
        // that command. It answers one dialog and then stops, and keeps polling if none ever
        // shows.
        new Thread(() -> {
            for (;;) {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof GbxListDialog && w.isShowing()) {
                        GbxListDialog d = (GbxListDialog) w;
                        // The selection and the OK click happen on the event thread.
                        SwingUtilities.invokeLater(() -> { d.datalist.setSelectedIndex(index); d.okButton.doClick(); });
                        return;
                    }
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /**
     * Relies on each tool being appended to launcher.windows when it opens.
     */
    static GbxTool newest() { return (GbxTool) launcher.windows.lastElement(); }

    @Test
    public void systemBrowser() throws Exception {
        Driven b = browserOnNewClass("Account", "balance");
        // Add Protocol takes its name from the queue; accept then compiles deposit: into that
        // protocol.
        b.act("Add Protocol", "banking");
        b.accept("deposit: amount\n  balance := (balance ifNil: [0]) + amount");
        assertEquals(Arrays.asList("deposit:"), b.shown(b.methods));
        // A new Account has a nil balance, so depositing 15 gives 0 + 15 = 15 in its first
        // instance variable.
        assertEquals(15, launcher.session().doit("(Account new deposit: 15; yourself) instVarAt: 1").intValue());
        // Move Method takes a protocol name; money did not exist before, yet it appears beside
        // banking and becomes the selected protocol.
        b.act("Move Method", "money");
        assertEquals(Arrays.asList("banking", "money"), b.shown(b.protocol));
        assertEquals("money", b.selectedProtocol());
        b.act("Rename Protocol", "cash");
        assertTrue(b.shown(b.protocol).contains("cash"));
        File out = File.createTempFile("method", ".gs");
        // chooseFile supplies the target; the method is written in category: and method: form
        // ending with a % line.
        b.select(b.methods, "deposit:").act("File Out As Method", out);
        assertEquals("category: 'cash'\nmethod: Account\ndeposit: amount\n  balance := (balance ifNil: [0]) + amount\n%\n",
            Files.readString(out.toPath()));
        b.act("File Out As Class", out);
        assertTrue(Files.readString(out.toPath()).startsWith("! Account\ndoit\nObject subclass: 'Account'\n\tinstVarNames: #(balance)"));
        // Removing the only method empties the list; removing the selected protocol cash then
        // leaves only banking.
        b.act("Remove Method");
        assertEquals(List.of(), b.shown(b.methods));
        b.act("Remove Protocol");
        assertEquals(List.of("banking"), b.shown(b.protocol));
        launcher.session().execute("Account comment: 'Money held'");
        b.act("Comment");
        assertEquals("Money held", b.workspace.getText());

        b.act("Add Dictionary", "Bank");
        assertEquals("Bank", b.dictionary.name());
        b.act("Rename Dictionary", "Vault");
        // The new dictionary is listed first, ahead of UserGlobals and Globals.
        assertEquals(Arrays.asList("Vault", "UserGlobals", "Globals"), b.shown(b.symbolDictionaries));
        b.act("Find Class", "Account").act("Move Class", "Vault");
        b.act("File Out As Dictionary", out);
        assertFalse(Files.readString(out.toPath()).contains("Account"));
        // A partial name makes Find Class offer a choice, answered with Account, and selects the
        // class's new dictionary Vault.
        b.act("Find Class", "Acc", "Account");
        assertEquals("Vault", b.dictionary.name());
        b.act("Remove Class");
        assertEquals(List.of(), b.shown(b.classes));
        b.act("Remove Dictionary");
        assertEquals(Arrays.asList("UserGlobals", "Globals"), b.shown(b.symbolDictionaries));
        // No warning or error may have been raised along the way.
        assertEquals(List.of(), b.told);
        out.delete();
    }

    @Test
    public void methodQueries() throws Exception {
        Driven b = browserOnNewClass("Ledger", "total");
        b.act("Add Protocol", "adding");
        // add: uses the instance variable total, the class variable Rate and the class Ledger, and
        // sends sum:, so each query below finds a match.
        b.accept("add: n\n  total := (total ifNil: [Rate]) + n.\n  ^ self sum: Ledger");
        b.accept("sum: x\n  ^ x");
        b.select(b.methods, "add:");
        // Each row holds the menu command, the reply for its prompt (null when none is queued) and
        // text the opened list must show.
        String[][] queries = {{"Senders", "sum:", "sum:"}, {"Implementors", "sum:", "sum:"}, {"References", "Ledger", "Ledger"},
            {"Substring Search", "(total", "(total"}, {"Messages", "sum:", "sum:"}, {"Inst Var References", "total", "total"},
            {"Class Var References", "Rate", "Rate"}, {"Class References", null, "Ledger"}};
        for (String[] q : queries) {
            int before = launcher.windows.size();
            b.act(q[0], (Object[]) (q[1] == null ? new Object[0] : new Object[] {q[1]}));
            // Each query must open exactly one new method list; told is shown in the failure
            // message to explain why not.
            assertEquals(q[0] + " " + b.told, before + 1, launcher.windows.size());
            GbjMethodListBrowser list = (GbjMethodListBrowser) newest();
            assertTrue(q[0] + ": " + list.workspace.getText(), list.workspace.getText().contains(q[2]));
            // Senders, Implementors, References, Substring Search and Messages must also select
            // the matched text in the shown source.
            if (!q[0].contains("Var") && !q[0].startsWith("Class"))
                assertEquals(q[0], q[2], list.workspace.getSelectedText());
        }
        GbjMethodListBrowser list = (GbjMethodListBrowser) newest();
        // Accepting in the last list recompiles add: as n * 2, so 4 gives 8.
        SwingUtilities.invokeAndWait(() -> {
            list.workspace.setText("add: n\n  ^ n * 2");
            list.actionPerformed(new ActionEvent(list, 0, "Accept"));
        });
        assertEquals(8, launcher.session().doit("Ledger new add: 4").intValue());
        // A browser made without a launcher and then opened through the launcher-taking method
        // must register there as the newest window.
        GbjMethodListBrowser opened = new GbjMethodListBrowser(launcher.session(), null);
        SwingUtilities.invokeAndWait(() -> opened.openListBrowserOn_label_session_launcher_(
            new GbxMethodHolder[0], "Opened with the launcher", launcher.session(), launcher));
        assertSame(opened, newest());
    }

    @Test
    public void hierarchyAndMethodBrowser() throws Exception {
        Driven b = browserOnNewClass("Shape", "");
        new Driven().act("Browse Hierarchy", "Shape");
        GbjHierarchyBrowser h = (GbjHierarchyBrowser) newest();
        // Shape appears indented under Object, and selecting it shows its definition.
        assertEquals(Arrays.asList("Object", "   Shape"), b.shown(h.classes));
        SwingUtilities.invokeAndWait(() -> h.classes.setSelectedIndex(1));
        assertTrue(h.workspace.getText().startsWith("Object subclass: 'Shape'"));
        // accept returns the browser, so commands chain; Browse Method then opens the selected
        // method on its own.
        b.act("Add Protocol", "geometry").accept("area\n  ^ 0").act("Browse Method");
        GbjMethodBrowser m = (GbjMethodBrowser) newest();
        assertEquals("area\n  ^ 0", m.workspace.getText());
    }

    @Test
    public void classVersions() throws Exception {
        Driven b = browserOnNewClass("Coin", "value");
        b.act("Add Protocol", "accessing").accept("value\n  ^ value");
        // OldCoin holds an instance of the first version, with 5 in value, for the migration
        // below.
        launcher.session().execute("UserGlobals at: #OldCoin put: (Coin new instVarAt: 1 put: 5; yourself)");
        // Redefining Coin with a second instance variable makes version 2, shown with its number
        // in brackets.
        b.act("Definition").accept(String.format(DEF, "Coin", "value year"));
        assertEquals("Coin [2]", b.shown(b.classes).get(0));
        // The queued 0 chooses the first version in Class History.
        b.act("Class History", 0);
        GbjHierarchyBrowser h = (GbjHierarchyBrowser) newest();
        assertEquals("   Coin [1]", h.selectedClass().displayString());
        // Started before Migrate Instances, so the list dialog it opens is answered with entry 1.
        answerListDialog(1);
        SwingUtilities.invokeAndWait(() -> h.actionPerformed(new ActionEvent(h, 0, "Migrate Instances")));
        // After migration, one instance of the selected class exists, OldCoin still answers 5, and
        // its class now has two instance variables.
        assertEquals(1, b.serverSupport().remoteSizeOf_(b.serverSupport().instancesOf_(b.selectedClass().proxy())));
        assertEquals(5, launcher.session().doit("OldCoin value").intValue());
        assertEquals(2, launcher.session().doit("OldCoin class instVarNames size").intValue());
        // Once the old version is removed from history, the bracketed number goes away.
        b.act("Remove From History");
        assertEquals("Coin", b.shown(b.classes).get(0));
        // After Move Version to Token, the history opened at index 0 is on Token.
        browserOnNewClass("Token", "").act("Find Class", "Coin").act("Move Version", "Token").act("Class History", 0);
        assertEquals("Token", ((GbjHierarchyBrowser) newest()).myClass().name());
        assertEquals(List.of(), b.told);
    }

    /** The branches the jobs rest on: compile errors, names taken already, nothing selected, Update after a Do-It. */
    @Test
    public void branches() throws Exception {
        Driven b = browserOnNewClass("Widget", "a");
        b.act("Add Protocol", "x").accept("foo\n  ^ (a");
        // A compile error is inserted into the source at the fault and selected, so the workspace
        // text grows by the message.
        assertEquals("foo\n  ^ (a expected a right parenthesis ", b.workspace.getText());
        assertEquals(" expected a right parenthesis ", b.workspace.getSelectedText());
        b.act("Definition").accept("Object subclass: 'Widget' instVarNames: #(a");
        assertTrue(b.workspace.getSelectedText(), b.workspace.getSelectedText().contains("expected"));
        // Adding a dictionary whose name is taken gives one warning; renaming UserGlobals to
        // Globals leaves its name unchanged.
        b.act("Add Dictionary", "Globals");
        assertEquals(List.of("A dictionary named Globals exists already"), b.told);
        b.select(b.symbolDictionaries, "UserGlobals").act("Rename Dictionary", "Globals");
        assertEquals("UserGlobals", b.dictionary.name());
        // A fresh browser has nothing selected, so each of these commands only warns with its
        // matching constant, in order.
        Driven empty = new Driven();
        for (String c : new String[] {"Remove Method", "Remove Class", "Rename Protocol", "Remove Dictionary"}) empty.act(c);
        assertEquals(Arrays.asList(GbxConstants.noMethodString, GbxConstants.noClassString, GbxConstants.noProtocolString,
            GbxConstants.noDictionaryString), empty.told);
        b.act("Add Dictionary", "Spare");
        // A class defined directly through the session is listed only after Update.
        launcher.session().execute(String.format(DEF, "Spare2", "").replace("UserGlobals", "Spare"));
        assertEquals(List.of("Spare2"), b.act("Update").shown(b.classes));
        File in = File.createTempFile("spare", ".gs");
        // The file is one doit chunk ending in %, defining Spare1 in Spare; reselecting Spare
        // makes the class list show both classes.
        Files.writeString(in.toPath(), "doit\n" + String.format(DEF, "Spare1", "").replace("UserGlobals", "Spare") + "\n%\n");
        b.act("File In", in).select(b.symbolDictionaries, "UserGlobals").select(b.symbolDictionaries, "Spare");
        assertEquals(List.of("Spare1", "Spare2"), b.shown(b.classes));
        in.delete();
        b.act("Remove Dictionary");
    }
}
