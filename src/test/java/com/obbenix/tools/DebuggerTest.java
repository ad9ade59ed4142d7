/*
 * Drives the debugger and browser breakpoints through their Swing windows against a logged-in
 * session. Before each test, openWorkspace logs a launcher in, opens a workspace and defines
 * DebugDemo, whose baz answers (self bar: 3) * 10. compileBar then recompiles bar: with a chosen
 * body, so a faulty body makes Print-It of "DebugDemo new baz" open a debugger, which window()
 * waits for. Commands reach a tool as ActionEvents on the event thread; those that open a modal
 * box go through later() so the test can answer the box. closeAll logs out and disposes every
 * window, so no debugger or browser carries over to the next test.
 */
package com.obbenix.tools;

import static com.obbenix.tools.ToolsTestSupport.*;
import static org.junit.Assert.*;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjSession;

import java.awt.Window;
import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The debugger and the breakpoints through their windows, against the server stand-in. */
public class DebuggerTest {
    /**
     * Set afresh by openWorkspace before every test; closeAll relies on launcher being logged in.
     */
    GbjLauncher launcher;
    GbjSession session;
    GbjWorkSpace ws;

    @Before
    public void openWorkspace() throws Exception {
        ToolsTestSupport.setUp();
        launcher = loggedIn();
        session = launcher.session;
        edt(launcher::openWorkspace);
        // openWorkspace appends its window to launcher.windows, so the new workspace is the last
        // entry.
        ws = (GbjWorkSpace) launcher.windows.lastElement();
        session.execute("Object subclass: 'DebugDemo' instVarNames: #() classVars: #() classInstVars: #() "
            + "poolDictionaries: #() inDictionary: UserGlobals options: #()");
        // With bar: answering y + 2 and y = n + 1, baz gives (3 + 1 + 2) * 10 = 60, the result the
        // tests expect.
        session.execute("DebugDemo compileMethod: 'baz ^ (self bar: 3) * 10' category: 'demo'");
    }

    @After
    public void closeAll() throws Exception {
        edt(() -> {
            launcher.logout();
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    void compileBar(String body) {
        // The body goes after the caret, so it can use y, which already holds n + 1.
        session.execute("DebugDemo compileMethod: 'bar: n | y | y := n + 1. ^ " + body + "' category: 'demo'");
    }

    static void command(GbxTool tool, String command) throws Exception {
        // The command string becomes the event's action command; invokeAndWait returns only after
        // the tool has handled it.
        edt(() -> tool.actionPerformed(new ActionEvent(tool, 0, command)));
    }

    /** Print-It of the error's code; the debugger that it opens. */
    GbjDebugger printItDebugged() throws Exception {
        edt(() -> {
            ws.workspace.setText("DebugDemo new baz");
            ws.workspace.selectAll();
        });
        // The body sends zork to an integer, so Print-It opens a debugger instead of appending a
        // result.
        command(ws, "Print-It");
        return window(GbjDebugger.class);
    }

    static String frame(GbjDebugger d, int i) {
        // Entry 0 is the innermost frame; the text is the list model's element as a string.
        return String.valueOf(d.methods.getModel().getElementAt(i));
    }

    @Test
    public void stackStepFixContinue() throws Exception {
        compileBar("y zork + 2");
        GbjDebugger d = printItDebugged();
        assertTrue(frame(d, 0), frame(d, 0).startsWith("DebugDemo >> bar:"));
        assertTrue(frame(d, 1), frame(d, 1).startsWith("DebugDemo >> baz"));
        // The debugger selects the failing send in the frame's source.
        assertEquals("zork", d.workspace.getSelectedText());
        // Step Over moves the selection from the failed zork to the next send, +.
        command(d, "Step Over");
        assertEquals("+", d.workspace.getSelectedText());
        // The three commands that follow each expect "There is no method selected" with frame 2
        // selected.
        edt(() -> { d.methods.setSelectedIndex(2); d.listSelectionChanged(d.methods); });
        for (String c : new String[] {"Accept", "Browse Method", "File Out As Method"}) {
            // later, because each command opens a modal box; closeMessage waits for it, presses OK
            // and returns its text.
            later(() -> d.actionPerformed(new ActionEvent(d, 0, c)));
            assertEquals(c, "There is no method selected", closeMessage());
        }
        edt(() -> { d.methods.setSelectedIndex(0); d.listSelectionChanged(d.methods); });
        // The replaced body answers 4 + 2 = 6, so Accept followed by Continue lets baz finish with
        // 60.
        edt(() -> d.workspace.setText("bar: n | y | y := n + 1. ^ y + 2"));
        command(d, "Accept");
        command(d, "Continue");
        assertFalse(d.isDisplayable());
        assertEquals("DebugDemo new baz 60", ws.workspace.getText());
        // halt stops inside bar: itself; Step Into is then repeated until the window closes or the
        // stack empties, and 50 steps at most keep a loop from hanging the test.
        session.execute("DebugDemo compileMethod: 'bar: n | y | self halt. y := n + 1. ^ y + 2' category: 'demo'");
        GbjDebugger stepped = printItDebugged();
        for (int i = 0; i < 50 && stepped.isDisplayable() && stepped.methods.getModel().getSize() > 0; i++)
            command(stepped, "Step Into");
        assertFalse(stepped.isDisplayable());
        assertEquals("DebugDemo new baz 60", ws.workspace.getText());
        // A debugger with no launcher or tool: Continue into a further error opens the next one.
        compileBar("y zork + 2");
        // Run straight on the session, outside any tool, the error surfaces as a GbjException.
        GbjException e = assertThrows(GbjException.class, () -> session.execute("DebugDemo new baz"));
        // Built off the event thread; window() then waits until it shows.
        new Thread(() -> new GbjDebugger(e)).start();
        GbjDebugger alone = window(GbjDebugger.class);
        command(alone, "Continue");
        // bar: still sends zork, so Continue fails again and a second, different debugger shows.
        assertNotSame(alone, window(GbjDebugger.class));
    }

    @Test
    public void breakpointFromTheBrowserStops() throws Exception {
        compileBar("y + 2");
        // The selections below follow their order: dictionary, then class, then protocol, then
        // method.
        GbjBrowser b = edt(() -> new GbjBrowser(session, launcher));
        try {
            edt(() -> {
                b.symbolDictionaries.setSelectedValue("UserGlobals", true);
                b.classes.setSelectedValue("DebugDemo", true);
                b.protocol.setSelectedValue("demo", true);
                b.methods.setSelectedValue("bar:", true);
                // In "bar: n | y | y := n + 1. ^ y + 2", offset 29 is the + of y + 2, so the
                // breakpoint is on that send and the debugger selects "+".
                b.workspace.setCaretPosition(29);
            });
            command(b, "Set Breakpoint");
            GbjDebugger d = printItDebugged();
            assertTrue(frame(d, 0), frame(d, 0).startsWith("DebugDemo >> bar:"));
            assertEquals("+", d.workspace.getSelectedText());
            command(d, "Continue");
            assertEquals("DebugDemo new baz 60", ws.workspace.getText());
        } finally {
            // In finally, so a breakpoint never outlives this test even when an assertion fails.
            command(b, "Remove All Breakpoints");
        }
    }
}
