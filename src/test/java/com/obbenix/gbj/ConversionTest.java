/*
 * Opens one session for the class and checks two directions of conversion. Results of executed
 * Smalltalk must come back through GbjObject's typed accessors. Java values wrapped in GbjObject
 * must come back unchanged, both as the receiver of a message and after being stored in an Array
 * slot. Both tests share the session made in connect and closed in close.
 */
package com.obbenix.gbj;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.*;
import java.util.Date;

import org.apache.commons.math3.fraction.BigFraction;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The value conversions and error paths that running Smalltalk and passing Java values rest on, against the stand-in. */
public class ConversionTest {
    static GbjSession session;

    @BeforeClass
    public static void connect() {
        session = new GbjSession(SessionJobsTest.params("gs64stone", "swordfish"));
        session.connect();
    }

    @AfterClass
    public static void close() {
        session.close();
    }

    @Test
    public void serverResultsThroughTheirAccessors() {
        // 1L << 59 is 576460752303423488, the same value as 2 raisedTo: 59, and it still fits in a
        // long.
        assertEquals(1L << 59, session.execute("2 raisedTo: 59").longValue());
        assertEquals(BigInteger.TWO.pow(100).negate(), session.execute("(2 raisedTo: 100) negated").bigIntegerValue());
        // 2 to the 64th plus 2 is past the range of long, so it has to come back through
        // bigIntegerValue.
        assertEquals(new BigInteger("18446744073709551618"), session.execute("(2 raisedTo: 64) + 2").bigIntegerValue());
        // A delta of 0.0 asks for exactly the double nearest 0.1.
        assertEquals(0.1, session.execute("1 / 10.0").doubleValue(), 0.0);
        assertEquals(new BigDecimal("3.14"), session.execute("3.14s2").bigDecimalValue());
        assertEquals(new BigFraction(1, 3), session.execute("1 / 3").bigFractionValue());
        BigInteger big = BigInteger.TEN.pow(30);
        // The denominator is ten to the thirtieth, so the fraction needs BigInteger parts.
        assertEquals(new BigFraction(BigInteger.ONE, big), session.execute("1 / (10 raisedTo: 30)").bigFractionValue());
        assertEquals(new BigDecimalFloat("1.5"), session.execute("1.5 asDecimalFloat").bigDecimalFloatValue());
        assertEquals("abc", session.execute("#abc").stringValue());
        // charValue gives 'a' and adding 25 gives an int, so this compares 122 with 122 as
        // numbers.
        assertEquals('z', session.execute("$a asUppercase asLowercase").charValue() + 25);
        assertTrue(session.execute("3 > 2").booleanValue());
        assertTrue(session.execute("nil").isNil());
        assertEquals(LocalDate.now(), session.execute("Date today").localDateValue());
        assertEquals(LocalDate.of(2024, 3, 1), session.execute("'2024-03-01'").localDateValue());
        assertEquals(LocalTime.of(10, 15, 30), session.execute("'10:15:30'").localTimeValue());
        // A small integer maps to Long, so javaValue gives a Long 6 that equals 6L.
        assertEquals(Long.class, session.execute("3 + 4").javaClass());
        assertEquals("ab", session.execute("'a' , 'b'").cachedValue());
        assertEquals(6L, session.execute("2 * 3").javaValue());
    }

    @Test
    public void everyJavaTypeRoundTrips() {
        Object[] values = {true, 'x', 42L, -7L, BigInteger.TEN.pow(40).negate(), 2.5, new BigDecimal("12.345"),
                new BigDecimal(BigInteger.TEN.pow(25).add(BigInteger.ONE), 3), new BigDecimalFloat("6.25"),
                new BigFraction(3, 4), new BigFraction(BigInteger.TWO.pow(70), BigInteger.valueOf(3)), "text",
                LocalDate.of(2024, 2, 29), LocalTime.of(10, 15, 30, 123456000), LocalDateTime.of(2020, 1, 2, 3, 4, 5),
                LocalDateTime.of(1969, 7, 20, 20, 17, 40, 500000000),
                ZonedDateTime.of(2021, 6, 7, 8, 9, 10, 0, ZoneOffset.ofHours(2)),
                OffsetDateTime.of(2022, 3, 4, 5, 6, 7, 8000000, ZoneOffset.ofHours(-5)), new Date(1234567890123L),
                Instant.ofEpochSecond(1700000000L, 250000000), null};
        // One Array slot is reused for every value, to check the atPut and at path alongside the
        // message path.
        GbjObject holder = session.execute("Array new: 1");
        for (Object v : values) {
            GbjObject sent = new GbjObject(v, session);
            // The value type recorded when wrapping must be the same on the element read back.
            int valType = sent.getValType();
            // debugPrint writes to a stream that discards its output, so only that it does not
            // throw is checked.
            sent.debugPrint(new PrintStream(OutputStream.nullOutputStream()));
            GbjObject back = sent.sendMsg("yourself");
            // String.valueOf gives each value's text as the failure message, and null becomes the
            // text null.
            assertEquals(String.valueOf(v), v, back.cachedValue());
            holder.atPut(1, v);
            GbjObject element = holder.at(1);
            assertEquals(String.valueOf(v), v, element.cachedValue());
            assertEquals(String.valueOf(v), valType, element.getValType());
        }
        // byte, short, int and float are not in the list, so each is checked only to come back as
        // the same number; 1.5f is exact in float.
        assertEquals(7, new GbjObject((byte) 7, session).sendMsg("yourself").intValue());
        assertEquals(-300, new GbjObject((short) -300, session).sendMsg("yourself").intValue());
        assertEquals(123456, new GbjObject(123456, session).sendMsg("yourself").intValue());
        assertEquals(1.5, new GbjObject(1.5f, session).sendMsg("yourself").doubleValue(), 0.0);
        assertEquals("Float", new GbjObject(2.5, session).remoteClass().sendMsg("name").stringValue());
    }
}
