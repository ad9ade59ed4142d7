package com.obbenix.tools;

import static org.junit.Assert.*;

import com.obbenix.gbj.GbjException;
import com.obbenix.gbj.GbjObject;
import com.obbenix.gbj.GbjParameters;
import com.obbenix.gbj.GbjSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** T12 and T13: the debugger's and the breakpoints' server calls, against the server stand-in. */
public class DebuggerTest {
    static GbjSession session;
    static GbxToolsSupportImpl support;

    @BeforeClass
    public static void connect() {
        GbjParameters p = new GbjParameters();
        p.serverName = "gs64stone";
        p.userName = "DataCurator";
        p.password = "swordfish";
        session = new GbjSession(p);
        session.connect();
        support = new GbxToolsSupportImpl(session);
        session.execute("Object subclass: 'DebugDemo' instVarNames: #() classVars: #() classInstVars: #() "
            + "poolDictionaries: #() inDictionary: UserGlobals options: #()");
        session.execute("DebugDemo compileMethod: 'baz ^ (self bar: 3) * 10' category: 'demo'");
    }

    @AfterClass
    public static void close() {
        session.close();
    }

    static GbjObject compileBar(String body) {
        return session.execute("DebugDemo compileMethod: 'bar: n | y | y := n + 1. ^ " + body + "' category: 'demo'");
    }

    static GbjException error(String code) {
        try {
            session.execute(code);
        } catch (GbjException e) {
            return e;
        }
        throw new AssertionError("no error");
    }

    @Test
    public void t12StackStepTrimContinue() {
        compileBar("y zork + 2");
        GbjException e = error("DebugDemo new baz");
        assertEquals(2010, e.number);
        assertTrue(GbjLauncher.hasProcess(e));
        GbxActivationHolder[] stack = support.activationHoldersFor_maxLevels_(e.process, 100);
        assertEquals("bar:", stack[0].selector());
        assertEquals("baz", stack[1].selector());
        String src = session.execute("DebugDemo sourceCodeAt: #bar:").stringValue();
        assertEquals("zork", src.substring(stack[0].textPosition - 1, stack[0].endPoint));
        assertEquals(1, support.activationHoldersFor_maxLevels_(e.process, 1).length);

        assertEquals(e.process, support.stepOverInProcess_inFrame_(e.process, 1));
        stack = support.activationHoldersFor_maxLevels_(e.process, 100);
        assertEquals("+", src.substring(stack[0].textPosition - 1, stack[0].endPoint));

        compileBar("y + 2");
        support.trimStackOf_toLevel_(e.process, 1);
        stack = support.activationHoldersFor_maxLevels_(e.process, 100);
        assertEquals("bar:", stack[0].selector());
        assertEquals(21, stack[0].textPosition);
        assertEquals(60, support.continueProcess_(e.process, session).intValue());
    }

    @Test
    public void t13Breakpoints() {
        GbjObject bar = compileBar("y + 2");
        support.setBreakIn_at_(bar, 30);
        GbxMethodHolder[] breaks = support.methodHoldersForBreakpoints();
        assertEquals(1, breaks.length);
        assertEquals("bar:", breaks[0].selector());
        assertEquals(2, breaks[0].stepPoint());

        GbjException e = error("DebugDemo new baz + DebugDemo new baz");
        assertEquals(2707, e.number);
        assertEquals(e.process, support.continueProcess_(e.process, session));
        assertEquals(120, support.continueProcess_(e.process, session).intValue());

        support.disableBreakpoint_inMethod_(2, bar);
        assertEquals(60, session.execute("DebugDemo new baz").intValue());
        support.enableAllBreaks();
        assertEquals(2707, error("DebugDemo new baz").number);
        support.removeBreakpoint_inMethod_(2, bar);
        assertEquals(0, support.methodHoldersForBreakpoints().length);
    }
}
