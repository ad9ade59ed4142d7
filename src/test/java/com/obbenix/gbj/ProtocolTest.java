package com.obbenix.gbj;

import static org.junit.Assert.*;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Faults found by calling the GbjObject, GbjCollection and GbjSession protocol as a caller does. */
public class ProtocolTest {
    static GbjSession a, b;

    @BeforeClass
    public static void connect() {
        a = LibraryJobsTest.login();
        b = LibraryJobsTest.login();
    }

    @AfterClass
    public static void close() {
        a.close();
        b.close();
    }

    @Test
    public void specialResultsTakeMessagesAndDatesComeBack() {
        GbjObject seven = a.execute("3 + 4");
        assertEquals(8, seven.sendMsg("+", 1).intValue());
        assertEquals("Boolean", new GbjObject(true, a).sendMsg("yourself").remoteClass().printString());
        Date d = new Date(1650000000000L);
        Instant i = Instant.ofEpochSecond(1650000000L);
        assertEquals(d, new GbjObject(d, a).sendMsg("yourself").javaValue());
        assertEquals(i, new GbjObject(i, a).sendMsg("yourself").javaValue());
    }

    @Test
    public void collectionProtocolOnEveryKind() {
        GbjCollection interval = (GbjCollection) a.execute("1 to: 5");
        assertEquals("Interval", interval.remoteClass().printString());
        assertEquals(3, interval.select("[:x | x odd]").remoteSize());
        assertEquals(15, interval.injectInto(new GbjObject(0, a), "[:s :x | s + x]").intValue());
        GbjCollection set = (GbjCollection) a.execute("#(3 1 4) asSet");
        assertEquals(4, set.asSortedCollection("[:x :y | x >= y]").allElements()[0].intValue());
        GbjCollection dict = (GbjCollection) a.execute("Dictionary new at: #a put: 1; yourself");
        dict.addAll((GbjCollection) a.execute("Dictionary new at: #b put: 2; yourself"));
        assertEquals(2, dict.sendMsg("at:", a.execute("#b")).intValue());
        GbjCollection array = (GbjCollection) a.execute("Array new");
        array.add("x");
        assertEquals(1, array.remoteSize());
        array.add("y");
        array.removeIdentical(array.at(1));
        array.remove(new GbjObject("y", a));
        assertEquals(0, array.remoteSize());
    }

    @Test
    public void committedAndWrittenFollowTheTransaction() {
        a.beginTransaction();
        GbjObject fresh = a.execute("UserGlobals at: #ProtocolFresh put: (Array new: 1)");
        assertFalse(fresh.isCommitted());
        assertTrue(fresh.isWritten());
        assertTrue(a.commitTransaction());
        assertTrue(fresh.isCommitted() && !fresh.isWritten());
        a.beginTransaction();
        fresh.atPut(1, 5);
        assertTrue(fresh.isWritten());
        a.abortTransaction();
    }

    @Test
    public void changedObjectWhoseProxyWasCollected() throws InterruptedException {
        b.beginTransaction();
        WeakReference<GbjObject> gone = new WeakReference<>(b.execute("UserGlobals at: #ProtocolGone put: (Array new: 1)"));
        assertTrue(b.commitTransaction());
        for (int n = 0; n < 50 && gone.get() != null; n++) { System.gc(); Thread.sleep(20); }
        assertNull(gone.get());
        b.monitorChangedObjects = true;
        try {
            a.abortTransaction();
            a.beginTransaction();
            a.execute("ProtocolGone at: 1 put: 7");
            assertTrue(a.commitTransaction());
            b.abortTransaction();
            assertEquals(7, b.execute("ProtocolGone at: 1").intValue());
        } finally {
            b.monitorChangedObjects = false;
        }
    }
}
