/*
 * Logs in session a, in automatic transaction mode, and session b, in manual mode. The tests use
 * the two together to see one session's commits, locks and signals from the other, usually after
 * an abort refreshes the other's view. Tests that need a session with fresh state log in a third
 * session c and close it themselves. Heard records observer callbacks. Calc, Adapted, Account,
 * Ledger and Handler are the Java classes the server reaches through forwarders, adapters, stubs
 * and the exception handler. Each test writes its own globals, such as L5, L10 or L12.
 */
package com.obbenix.gbj;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Transactions, collections, stubs, forwarders, signals, raw slots and locks through GbjSession, GbjObject and GbjCollection, against the server stand-in. */
public class LibraryJobsTest {
    static GbjSession a, b;

    /** Records what a session's observers hear. */
    static class Heard implements GbjObserver {
        /**
         * The lists are synchronized so that callbacks and the reads in await can run on different
         * threads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<Object> args = Collections.synchronizedList(new ArrayList<>());
        public void update(GbjObservable o, String event, Object arg) { events.add(event); args.add(arg); }
        /**
         * A plain Observable callback is recorded as the event changed, with the observable as its
         * argument; the proxy checks below rely on this.
         */
        public void update(java.util.Observable o, Object arg) { events.add("changed"); args.add(o); }
        /**
         * Polls every 50 ms, at most 100 times, which is about five seconds, and fails if the
         * event never arrives. Otherwise it returns the argument of the first such event.
         */
        Object await(String event) throws InterruptedException {
            for (int i = 0; i < 100 && !events.contains(event); i++) Thread.sleep(50);
            assertTrue(event + " not heard in " + events, events.contains(event));
            return args.get(events.indexOf(event));
        }
    }

    public static class Calc {
        public long add(long x, long y) { return x + y; }
        public String greet(String name) { return "hi " + name; }
        public String fail(String why) { throw new IllegalStateException("no " + why); }
    }

    public static class Adapted { }

    public static class Account extends GbjObject { }

    public static class Ledger extends GbjObject { }

    public static class Handler {
        /**
         * The method's result replaces the failed expression's value; the method takes the session
         * and the error.
         */
        public GbjObject divided(GbjSession s, GbjException e) { return new GbjObject("handled " + e.number, s); }
    }

    static GbjSession login() {
        // Sessions from login start in manual transaction mode unless a mode is given.
        return login(GbjParameters.MANUAL_TRANSACTIONS);
    }

    static GbjSession login(int mode) {
        GbjParameters p = SessionJobsTest.params("gs64stone", "swordfish");
        p.transactionMode = mode;
        GbjSession s = new GbjSession(p);
        s.connect();
        return s;
    }

    @BeforeClass
    public static void connect() {
        a = login(GbjParameters.AUTOMATIC_TRANSACTIONS);
        b = login();
    }

    @AfterClass
    public static void close() {
        a.close();
        b.close();
    }

    /**
     * Returns the error number of the GbjException that r must throw, for comparison with
     * GbjGemStoneErrors constants.
     */
    static int number(Runnable r) {
        return assertThrows(GbjException.class, r::run).number;
    }

    /**
     * Used for raw slot calls, whose out-of-range requests must fail with a message containing
     * that phrase.
     */
    static void refused(Runnable r) {
        String m = assertThrows(GbjException.class, r::run).getMessage();
        assertTrue(m, m.contains("out of range"));
    }

    @Test
    public void transactionsAndConflicts() {
        Heard heard = new Heard();
        a.addObserver(heard);
        // By the event list checked at the end, each mode switch is heard as an abort, while the
        // refused commit adds no event.
        a.setManualTransactionMode();
        assertEquals("manualBegin", a.getTransactionMode());
        assertFalse(a.inTransaction());
        assertEquals(GbjGemStoneErrors.RT_ERR_PRIM_OUTSIDE_TRANS, number(a::commitTransaction));
        a.beginTransaction();
        assertTrue(a.inTransaction());
        a.execute("UserGlobals at: #L5 put: (Array new: 1)");
        // L5 is not yet committed, so b cannot see it.
        assertNull(b.objectNamed("L5"));
        assertTrue(a.commitTransaction());
        assertFalse(a.inTransaction());
        assertNull("b's view is as of its last abort", b.objectNamed("L5"));
        b.abortTransaction();
        a.setAutomaticTransactionMode();
        assertTrue(a.isAutomaticTransactionModeSet() && a.inTransaction());
        // Both sessions write slot 1 of L5 in their own transactions. a commits first, so b's
        // commit fails with a write-write conflict on L5.
        b.beginTransaction();
        a.execute("L5 at: 1 put: #a");
        b.execute("L5 at: 1 put: #b");
        assertEquals("b", b.execute("L5 at: 1").stringValue());
        assertTrue(a.commit());
        assertFalse(b.commitTransaction());
        assertEquals("failure", b.execute("System transactionConflicts at: #commitResult").stringValue());
        assertTrue(b.execute("(System transactionConflicts at: #'Write-Write') includesIdentical: L5").booleanValue());
        // After the rollback, b sees a's committed value again.
        b.rollbackTransaction();
        assertEquals("a", b.execute("L5 at: 1").stringValue());
        a.execute("L5 at: 1 put: #dropped");
        // The abort drops a's uncommitted write, so #dropped is never seen.
        a.abortTransaction();
        assertEquals("a", a.execute("L5 at: 1").stringValue());
        assertEquals(List.of("abort", "begin", "commit", "abort", "commit", "abort"), heard.events);
        a.removeObserver(heard);
    }

    @Test
    public void collections() {
        GbjCollection c = (GbjCollection) a.execute("#(3 1 4 1 5 9 2 6 5 3) asOrderedCollection");
        int batch = GbjIterator.BatchSize;
        // A batch size of 4 makes the 10 elements arrive as 4, 4 and 2. The finally restores the
        // shared static for other code.
        GbjIterator.BatchSize = 4;
        try {
            int sum = 0;
            for (Enumeration<?> e = c.elements(); e.hasMoreElements(); ) sum += ((GbjObject) e.nextElement()).intValue();
            // 3+1+4+1+5+9+2+6+5+3 = 39.
            assertEquals(39, sum);
            assertEquals(10, c.allElements().length);
            assertFalse(new GbjIterator(c, 11).hasMoreElements());
        } finally {
            GbjIterator.BatchSize = batch;
        }
        // add answers the added element, and the collection then holds 11 elements.
        assertEquals(7, c.add(7));
        assertEquals(11, c.getIndexedSize());
        assertEquals(2, c.occurrencesOf(new GbjObject(1, a)));
        assertTrue(c.includes(new GbjObject(9, a)) && !c.isEmpty());
        // With 7 added, five elements exceed 4 (5, 9, 6, 5, 7) and the other six do not.
        assertEquals(5, c.select("[:x | x > 4]").remoteSize());
        assertEquals(6, c.reject("[:x | x > 4]").remoteSize());
        // The sixth element is 9, which doubles to 18.
        assertEquals(18, c.collect("[:x | x * 2]").allElements()[5].intValue());
        assertEquals(9, c.detect("[:x | x > 8]").intValue());
        // 39 plus the added 7 gives 46.
        assertEquals(46, c.injectInto(new GbjObject(0, a), "[:s :x | s + x]").intValue());
        assertEquals(1, c.sortAscending().allElements()[0].intValue());
        assertEquals(9, c.sortDescending().allElements()[0].intValue());
        assertEquals(9, c.asSortedCollection("[:x :y | x >= y]").allElements()[0].intValue());
        // There are eight distinct values: 1, 2, 3, 4, 5, 6, 7 and 9.
        assertEquals(8, c.asIdentitySet().remoteSize());
        c.remove(new GbjObject(9, a));
        assertFalse(c.includes(new GbjObject(9, a)));
        GbjCollection pairs = (GbjCollection) a.execute("Set new add: 2 -> 'b'; add: 1 -> 'c'; add: 3 -> 'a'; yourself");
        assertEquals(1, pairs.sortAscending("key").allElements()[0].sendMsg("key").intValue());
        // sortWith takes the attribute and the direction in one string; sorting by value
        // descending puts 'c' first.
        assertEquals("c", pairs.sortWith("value Descending").allElements()[0].sendMsg("value").stringValue());
        assertTrue(a.execute("UserGlobals") instanceof GbjCollection);
    }

    @Test
    public void stubs() {
        a.execute("Object subclass: 'L7Account' instVarNames: #('balance') classVars: #() classInstVars: #() poolDictionaries: #() inDictionary: Globals options: #()");
        a.execute("L7Account subclass: 'L7Savings' instVarNames: #() classVars: #() classInstVars: #() poolDictionaries: #() inDictionary: Globals options: #()");
        // The classes are committed so that b and c can see them after an abort or a fresh login.
        assertTrue(a.commitTransaction());
        // A stub registered on a for L7Account also covers its subclass, but only in session a; b
        // still gets a plain object.
        a.registerStub(new Account(), "L7Account");
        assertTrue(a.execute("L7Savings new") instanceof Account);
        b.abortTransaction();
        assertFalse(b.execute("L7Account new") instanceof Account);
        // A static stub, registered on the class, reaches the newly logged-in c.
        GbjSession.registerStaticStub(new Ledger(), "L7Savings");
        GbjSession c = login();
        assertTrue(c.execute("L7Savings new") instanceof Ledger);
        // Objects of classes without a stub still map as before; an Array literal comes back as a
        // GbjCollection.
        assertTrue(c.execute("#()") instanceof GbjCollection);
        c.close();
    }

    @Test
    public void clientForwarders() {
        GbjObject userGlobals = a.objectNamed("UserGlobals");
        // Stores a forwarder to a Java Calc under L8 so that server code can send messages to it.
        // The keyword selector add:y: reaches add, so 3 + 4 + 1 gives 8.
        userGlobals.sendMsg("at:", a.execute("#L8"), "put:", a.clientObject(new Calc()));
        assertEquals(8, a.execute("(L8 add: 3 y: 4) + 1").intValue());
        assertEquals(10, a.execute("(L8 add: 1 y: 2) + (L8 add: 3 y: 4)").intValue());
        assertEquals("hi bob!", a.execute("(L8 greet: 'bob') , '!'").stringValue());
        // A Java exception thrown in a forwarded method comes back as a GbjException naming it,
        // and server code can catch it as an Error.
        GbjException e = assertThrows(GbjException.class, () -> a.execute("L8 fail: 'way'"));
        assertTrue(e.getMessage(), e.getMessage().contains("IllegalStateException: no way"));
        assertTrue(a.execute("[L8 fail: 'way'] on: Error do: [:x | x messageText]").stringValue().endsWith("no way"));
        // The adapter answers in place of Adapted's methods, so foo:bar: with 2 arguments gives
        // foo:bar:2.
        a.registerAdapter(Adapted.class.getName(), (s, o, selector, args) -> selector + args.length);
        userGlobals.sendMsg("at:", a.execute("#L8b"), "put:", a.clientObject(new Adapted()));
        assertEquals("foo:bar:2", a.execute("L8b foo: 1 bar: 2").stringValue());
        // A static adapter for Calc, seen by the new session c, takes the place of the direct call
        // to greet.
        GbjSession.registerStaticAdapter(Calc.class.getName(), (s, o, selector, args) -> "static " + selector);
        GbjSession c = login();
        GbjObject fwd = c.clientObject(new Calc());
        assertEquals("static greet:", fwd.sendMsg("greet:", "x").stringValue());
        c.close();
    }

    @Test
    public void exceptionHandler() throws Exception {
        // Division by zero is answered by Handler.divided, so the expression's result is the
        // handler's string built from the error number.
        a.setupExceptionHandler(GbjGemStoneErrors.NUM_ERR_INT_DIVISION_BY_ZERO, new Handler(), "divided");
        assertEquals("handled 2026", a.execute("1 / 0").stringValue());
        // Naming a method Handler lacks fails at setup with NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> a.setupExceptionHandler(2010, new Handler(), "missing"));
    }

    @Test
    public void signalsAndChangeNotification() throws Exception {
        GbjSession c = login();
        Heard heard = new Heard();
        c.addObserver(heard);
        // Turning the debug options on and off must not reach observers as a message event.
        c.setDebugOptions(true, true);
        c.setDebugOptions(false, false);
        assertFalse(heard.events.contains("message"));
        // A 50 ms poll lets c pick up b's signal quickly, and await finds it under its message
        // text.
        c.pollInterval = 50;
        c.monitorSessionSignals = true;
        b.execute("System sendSignal: 7 to: " + c.getSessionId() + " withMessage: 'wake up'");
        GbjException signal = (GbjException) heard.await("wake up");
        assertEquals(GbjGemStoneErrors.RT_ERR_SIGNAL_GEMSTONE_SESSION, signal.number);
        // The signal's arguments carry the sender's session id first and the signal number second.
        assertEquals(7, ((GbjObject) signal.args[1]).intValue());
        assertEquals(b.getSessionId(), ((GbjObject) signal.args[0]).intValue());
        c.monitorSessionSignals = false;

        a.execute("UserGlobals at: #L10 put: (Array new: 1)");
        assertTrue(a.commit());
        c.abortTransaction();
        GbjObject watched = c.objectNamed("L10");
        // c puts L10 in its notify set and turns on change monitoring, so a's commit reaches c's
        // session observers with the changed objects.
        c.execute("System addToNotifySet: L10");
        c.objChgNotify = true;
        c.monitorChangedObjects = true;
        Heard proxy = new Heard();
        watched.addObserver(proxy);
        a.execute("L10 at: 1 put: 6");
        assertTrue(a.commit());
        assertSame(watched, ((GbjObject[]) heard.await("ObjChg"))[0]);
        // The proxy hears nothing until c aborts and its view refreshes, after which it hears
        // exactly one changed.
        assertTrue(proxy.events.isEmpty());
        c.abortTransaction();
        assertEquals(List.of("changed"), proxy.events);
        assertEquals(6, c.getObjs(watched, 1, 1)[0].intValue());
        a.execute("UserGlobals at: #L10s put: Set new; at: #L10t put: OrderedCollection new");
        assertTrue(a.commit());
        c.abortTransaction();
        GbjObject set = c.objectNamed("L10s"), other = c.objectNamed("L10t");
        Heard own = new Heard();
        set.addObserver(own);
        a.execute("L10s add: 1. L10t add: 2");
        assertTrue(a.commit());
        c.abortTransaction();
        // Only the set's observer hears, with the set as argument; L10t also changed but has no
        // observers.
        assertEquals(List.of(set), own.args);
        assertEquals(0, other.countObservers());
        c.close();
    }

    @Test
    public void rawSlots() {
        GbjObject bytes = a.execute("ByteArray new: 4");
        // Writing 2 bytes at index 2 fills indexes 2 and 3 of the 1-based four-byte array.
        a.putBytes(bytes, 2, 2, new byte[] {7, 8});
        assertArrayEquals(new byte[] {0, 7, 8, 0}, a.getBytes(bytes, 1, 4));
        // Two bytes from index 4 would run past the end.
        refused(() -> a.getBytes(bytes, 4, 2));
        GbjObject array = a.execute("Array new: 3");
        // Slots 2 and 3 get 5 and x, while slot 1 stays nil.
        a.putObjs(array, 2, 2, new GbjObject[] {new GbjObject(5, a), new GbjObject("x", a)});
        GbjObject[] got = a.getObjs(array, 1, 3);
        assertTrue(got[0].isNil() && got[1].intValue() == 5 && got[2].stringValue().equals("x"));
        refused(() -> a.getObjs(array, 3, 2));
        GbjObject assoc = a.execute("3 -> 4");
        // Slot 2 of the association holds its value, so writing 9 there changes what value
        // answers.
        a.putNamedObjs(assoc, 2, 1, new GbjObject[] {new GbjObject(9, a)});
        assertEquals(9, a.getNamedObjs(assoc, 1, 2)[1].intValue());
        assertEquals(9, assoc.sendMsg("value").intValue());
        refused(() -> a.getNamedObjs(assoc, 2, 2));
        refused(() -> a.putNamedObjs(assoc, 2, 2, new GbjObject[] {assoc, assoc}));
        assertTrue(a.isKindOf(array, a.objectNamed("Collection")) && !a.isKindOf(assoc, a.objectNamed("Collection")));
    }

    @Test
    public void locks() {
        GbjCollection mine = (GbjCollection) a.execute("UserGlobals at: #L12 put: (Array with: Object new with: Object new)");
        assertTrue(a.commit());
        b.abortTransaction();
        GbjCollection theirs = (GbjCollection) b.objectNamed("L12");
        // a's write lock denies b a read lock.
        mine.writeLock();
        assertEquals(GbjGemStoneErrors.LOCK_ERR_DENIED, number(theirs::readLock));
        mine.removeLock();
        theirs.readLock();
        // While both sessions hold read locks, a cannot take an exclusive lock.
        mine.readLock();
        assertEquals(GbjGemStoneErrors.LOCK_ERR_DENIED, number(mine::exclusiveLock));
        theirs.removeLock();
        mine.exclusiveLock();
        mine.removeLock();
        mine.writeLockContents();
        assertEquals(GbjGemStoneErrors.LOCK_ERR_INCOMPLETE, number(theirs::readLockContents));
        // commitAndReleaseLocks drops a's locks on the contents, so b can then read-lock them.
        assertTrue(a.commitAndReleaseLocks());
        theirs.readLockContents();
        assertEquals(GbjGemStoneErrors.LOCK_ERR_INCOMPLETE, number(mine::exclusiveLockContents));
        theirs.removeLocksOnContents();
        mine.exclusiveLockContents();
        mine.removeLocksOnContents();
        // A small integer is refused any lock with RT_ERR_SPECIAL_OR_NOT_COMMITTED.
        assertEquals(GbjGemStoneErrors.RT_ERR_SPECIAL_OR_NOT_COMMITTED, number(new GbjObject(3, a)::readLock));
    }
}
