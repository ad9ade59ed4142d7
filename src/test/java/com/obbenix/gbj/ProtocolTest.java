/*
 * Checks, on one session opened before and closed after all tests, that an execute result and
 * client-built Boolean, Date and Instant objects still answer messages, and that the dates come
 * back through yourself as equal Java values.
 */
package com.obbenix.gbj;

import static org.junit.Assert.*;

import java.time.Instant;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Faults found by calling the GbjObject, GbjCollection and GbjSession protocol as a caller does. */
public class ProtocolTest {
    static GbjSession a;

    @BeforeClass
    public static void connect() {
        a = LibraryJobsTest.login();
    }

    @AfterClass
    public static void close() {
        a.close();
    }

    @Test
    public void specialResultsTakeMessagesAndDatesComeBack() {
        GbjObject seven = a.execute("3 + 4");
        assertEquals(8, seven.sendMsg("+", 1).intValue());
        assertEquals("Boolean", new GbjObject(true, a).sendMsg("yourself").remoteClass().printString());
        // Milliseconds here and seconds below, so both values name one instant.
        Date d = new Date(1650000000000L);
        Instant i = Instant.ofEpochSecond(1650000000L);
        assertEquals(d, new GbjObject(d, a).sendMsg("yourself").javaValue());
        assertEquals(i, new GbjObject(i, a).sendMsg("yourself").javaValue());
    }
}
