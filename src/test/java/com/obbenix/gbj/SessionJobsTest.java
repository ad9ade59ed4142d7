/*
 * Drives one shared session through login outcomes, Smalltalk evaluation, messages with Java
 * arguments and lookup by name; the session is connected once in connect and closed in close.
 * connectAndClose opens a second session of its own, so closing it leaves the shared one live for
 * the other tests. Error cases are checked through GbjException's number and args fields. params
 * builds the parameters for every login here.
 */
package com.obbenix.gbj;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in, running Smalltalk, Java values and names through GbjSession and GbjObject, against the server stand-in ($GEMSTONE). */
public class SessionJobsTest {
    static GbjSession session;

    /**
     * Only the stone name and password vary between logins; the user is always DataCurator.
     */
    static GbjParameters params(String stone, String password) {
        GbjParameters p = new GbjParameters();
        p.serverName = stone;
        p.userName = "DataCurator";
        p.password = password;
        return p;
    }

    @BeforeClass
    public static void connect() {
        session = new GbjSession(params("gs64stone", "swordfish"));
        session.connect();
    }

    @AfterClass
    public static void close() {
        session.close();
    }

    @Test
    public void connectAndClose() {
        GbjParameters p = params("gs64stone", "swordfish");
        p.transactionMode = GbjParameters.TRANSACTIONLESS;
        GbjSession s = new GbjSession(p);
        s.connect();
        assertTrue(s.isConnected());
        // The name must end with the session id after /sid:, and two live sessions must have
        // different ids.
        assertTrue(s.getName().endsWith("/sid:" + s.getSessionId()));
        assertNotEquals(session.getSessionId(), s.getSessionId());
        assertEquals("GemStone Session(" + s.getName() + ")", s.toString());
        assertEquals("transactionless", s.getTransactionMode());
        s.close();
        assertFalse(s.isConnected());
    }

    @Test
    public void connectFailures() {
        // A wrong password, an unknown stone and a second connect on a live session each give
        // their own error number; the last must leave that session still connected.
        GbjException e = assertThrows(GbjException.class, () -> new GbjSession(params("gs64stone", "wrong")).connect());
        assertEquals(GbjGemStoneErrors.GS_ERR_LOGIN_DENIAL, e.number);
        assertTrue(e.getMessage().contains("password"));
        e = assertThrows(GbjException.class, () -> new GbjSession(params("nostone", "swordfish")).connect());
        assertEquals(GbjGemStoneErrors.NET_ERR_NO_SUCH_STN, e.number);
        e = assertThrows(GbjException.class, () -> session.connect());
        assertEquals(GbjGemStoneErrors.GCI_ERR_ALREADY_LOGGED_IN, e.number);
        assertTrue(session.isConnected());
    }

    @Test
    public void runSmalltalk() {
        assertEquals(7, session.execute("3 + 4").intValue());
        assertEquals("anArray( 1, $a, 'b', #c)", session.printit("{1. $a. 'b'. #c}"));
        assertEquals(120, session.doit("| f | f := 1. 1 to: 5 do: [:i | f := f * i]. f").intValue());
        // For doesNotUnderstand, args holds the receiver (nil, as a GbjObject) and then the
        // selector; for a compile error, args[1] holds the source text.
        GbjException e = assertThrows(GbjException.class, () -> session.execute("nil foo"));
        assertEquals(GbjGemStoneErrors.RT_ERR_DOES_NOT_UNDERSTAND, e.number);
        assertTrue(e.args[0] instanceof GbjObject && ((GbjObject) e.args[0]).isNil());
        assertEquals("foo", ((GbjObject) e.args[1]).stringValue());
        e = assertThrows(GbjException.class, () -> session.execute("3 +"));
        assertEquals(GbjGemStoneErrors.COMPILER_ERR_STDB, e.number);
        assertEquals("3 +", ((GbjObject) e.args[1]).stringValue());
    }

    @Test
    public void javaValuesAndMessages() {
        GbjObject oc = session.execute("OrderedCollection new");
        oc.sendMsg("add:", 3);
        oc.sendMsg("add:", "four");
        assertEquals(2, oc.remoteSize());
        assertEquals("four", oc.at(2).stringValue());
        // Java values wrapped in GbjObject act as receivers: 7 + 3 gives 10, and 'abc' , 'def'
        // gives 'abcdef'.
        assertEquals(10, new GbjObject(7, session).sendMsg("+", 3).intValue());
        assertEquals("abcdef", new GbjObject("abc", session).sendMsg(",", "def").stringValue());
        GbjObject arr = session.execute("Array new: 3");
        arr.atPut(1, 2.5);
        assertEquals(2.5, arr.at(1).doubleValue(), 0.0);
        // Selector parts and arguments alternate: Array with: 1 with: 2 with: 3, then inject: 0
        // into: a summing block, giving 0 + 1 + 2 + 3 = 6.
        assertEquals(6, session.execute("Array").sendMsg("with:", 1, "with:", 2, "with:", 3)
                .sendMsg("inject:", 0, "into:", session.execute("[:a :b | a + b]")).intValue());
        assertTrue(oc.isKindOf(session.objectNamed("Collection")));
        assertTrue(oc.respondsTo("add:"));
        assertEquals("anOrderedCollection( 3, 'four')", oc.printString());
        // execute on an object evaluates the code with self bound to it, so 3 * 2 gives 6.
        assertEquals(6, new GbjObject(3, session).execute("self * 2").intValue());
    }

    @Test
    public void namesAndOops() {
        // Lookup by name, by oop and by execute must all return the very same GbjObject; an
        // unknown name answers null.
        GbjObject array = session.objectNamed("Array");
        assertSame(array, session.objectNamed("Array"));
        assertNull(session.objectNamed("NoSuchThing"));
        assertSame(array, GbjObject.withOop(array.getOop(), session));
        assertSame(array, session.execute("Array"));
        assertEquals("Array", session.execute("Array name").stringValue());
    }
}
