// Stand-in for the object server, written for this project: fills the client's report objects
// (GbjGciReport, GbjGciException and their subclasses) by reflection, and creates server objects
// from the value fields of a report that has no server object yet. It compiles without the
// client's classes.
package standin;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public final class Report {
    private Report() { }

    private static final HashMap<String, Field> FIELDS = new HashMap<>();

    static synchronized Field field(Object o, String name) {
        String key = o.getClass().getName() + "." + name;
        Field f = FIELDS.get(key);
        if (f != null) return f;
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                f = c.getDeclaredField(name);
                f.setAccessible(true);
                FIELDS.put(key, f);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass());
    }

    public static void set(Object o, String name, Object v) {
        try {
            Field f = field(o, name);
            Class<?> t = f.getType();
            if (t == long.class) f.setLong(o, ((Number) v).longValue());
            else if (t == int.class) f.setInt(o, ((Number) v).intValue());
            else if (t == byte.class) f.setByte(o, ((Number) v).byteValue());
            else if (t == boolean.class) f.setBoolean(o, (Boolean) v);
            else if (t == double.class) f.setDouble(o, ((Number) v).doubleValue());
            else f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static long getLong(Object o, String name) { return ((Number) get(o, name)).longValue(); }

    // ---------------- errors ----------------

    /** Fills a GbjGciException. */
    public static void error(Object errObj, int number, String message, long context, Object[] args, String stack, Session s) {
        set(errObj, "number", number);
        set(errObj, "message", message);
        set(errObj, "category", Mem.oopOf(Mem.assocAt(Mem.globals, Sym.of("GemStoneError")).iv[1]));
        set(errObj, "context", context);
        set(errObj, "fatal", number >= 4000 && number < 5000);
        long[] oops = new long[args == null ? 0 : args.length];
        for (int i = 0; i < oops.length; i++) oops[i] = export(s, args[i]);
        set(errObj, "argCount", oops.length);
        set(errObj, "args", oops);
        set(errObj, "stackReport", stack);
    }

    static long export(Session s, Object o) {
        long oop = Mem.oopOf(o);
        if (s != null && !Mem.isSpecial(o)) s.exported.add(oop);
        return oop;
    }

    // ---------------- reports from server objects ----------------

    /** Fills a report from a server object, as the report's own xxxValue() methods read it back. */
    public static void fill(Object r, Object o, Session s) {
        Gcsi.count(s, Gcsi.READ);
        long oop = export(s, o);
        Txn.filled(s, o, oop);
        StClass c = Mem.classOf(o);
        set(r, "oop", oop);
        set(r, "classOop", Mem.oopOf(c));
        set(r, "valueCache", null);
        set(r, "valuesAry", null);
        set(r, "secondValue", null);
        set(r, "valueInt1", 0);
        set(r, "valueLong", 0L);
        set(r, "valueLong2", 0L);
        set(r, "valueDouble", 0.0);
        set(r, "namedSize", 0);
        set(r, "indexedSize", 0L);
        int objType = 0, valueType;
        if (o == null) { objType = 3; valueType = 0; }
        else if (o instanceof Boolean) { objType = 3; valueType = 1; set(r, "valueLong", (Boolean) o ? 1L : 0L); }
        else if (o instanceof Character) { objType = 3; valueType = 2; set(r, "valueLong", (long) (Character) o); }
        else if (o instanceof Long) { objType = 3; valueType = 3; set(r, "valueLong", o); }
        else if (o instanceof Double) { objType = 1; valueType = 4; set(r, "valueDouble", o); set(r, "indexedSize", 8L); }
        else if (o instanceof BigInteger) {
            objType = 1; valueType = 14;
            byte[] b = largeInt((BigInteger) o);
            set(r, "valuesAry", b);
            set(r, "indexedSize", (long) b.length);
        } else if (o instanceof BigDecimal) {
            valueType = 15;
            BigDecimal d = (BigDecimal) o;
            set(r, "valueInt1", d.scale());
            BigInteger m = d.unscaledValue();
            if (m.bitLength() <= 60) set(r, "valueLong", m.longValue());
            else set(r, "valuesAry", largeInt(m));
        } else if (o instanceof Frac) {
            valueType = 17;
            Frac f = (Frac) o;
            if (f.n.bitLength() <= 60) set(r, "valueLong", f.n.longValue()); else set(r, "valuesAry", largeInt(f.n));
            if (f.d.bitLength() <= 60) set(r, "valueLong2", f.d.longValue()); else set(r, "secondValue", largeInt(f.d));
        } else if (o instanceof DecFloat) { objType = 1; valueType = 16; set(r, "secondValue", ((DecFloat) o).v.toString()); }
        else if (o instanceof Sym) { objType = 1; valueType = 7; string(r, ((Sym) o).s); }
        else if (o instanceof LocalDate) {
            valueType = 12;
            set(r, "valueInt1", ((LocalDate) o).getYear());
            set(r, "valueLong2", (long) ((LocalDate) o).getDayOfYear());
        } else if (o instanceof LocalTime) { valueType = 13; set(r, "valueLong", ((LocalTime) o).toNanoOfDay() / 1000L); }
        else if (o instanceof OffsetDateTime) {
            valueType = 11;
            OffsetDateTime t = (OffsetDateTime) o;
            set(r, "valueLong2", (long) t.getOffset().getTotalSeconds());
            set(r, "valueDouble", t.toEpochSecond() + 1e-6 * (t.getNano() / 1000));
        } else if (o instanceof ZonedDateTime) {
            valueType = 10;
            ZonedDateTime t = (ZonedDateTime) o;
            set(r, "valueLong2", (long) t.getOffset().getTotalSeconds());
            set(r, "valueDouble", t.toEpochSecond() + 1e-6 * (t.getNano() / 1000));
        } else if (o instanceof LocalDateTime) {
            valueType = 18;
            LocalDateTime t = (LocalDateTime) o;
            set(r, "valueDouble", t.toEpochSecond(ZoneOffset.UTC) + 1e-6 * (t.getNano() / 1000));
        } else if (o instanceof Instant) {
            valueType = 20;
            set(r, "valueDouble", ((Instant) o).getEpochSecond() + 1e-6 * (((Instant) o).getNano() / 1000));
            set(r, "valueCache", o);
        } else if (o instanceof Date) {
            valueType = 19;
            Date d = new Date(((Date) o).getTime());
            set(r, "valueLong2", (long) d.getTimezoneOffset() * 60);
            set(r, "valueDouble", d.getTime() / 1000.0);
            set(r, "valueCache", d);
        } else if (o instanceof Calendar) {
            valueType = 9;
            Calendar cc = (Calendar) ((Calendar) o).clone();
            cc.setTimeZone(TimeZone.getTimeZone("GMT"));
            set(r, "valueInt1", cc.get(Calendar.YEAR));
            set(r, "valueLong2", (long) cc.get(Calendar.DAY_OF_YEAR));
            set(r, "valueLong", (long) (cc.get(Calendar.MILLISECOND) + 1000 * (cc.get(Calendar.SECOND)
                    + 60 * (cc.get(Calendar.MINUTE) + 60 * cc.get(Calendar.HOUR_OF_DAY)))));
        } else {
            StObj so = (StObj) o;
            if (so.str != null) { objType = 1; valueType = 7; string(r, so.str.toString()); }
            else if (so.bytes != null) {
                objType = 1; valueType = 5;
                set(r, "valuesAry", so.bytes.clone());
                set(r, "indexedSize", (long) so.bytes.length);
            } else {
                valueType = 6;
                objType = c.format.equals("nsc") ? 2 : 0;
                Object[] iv = so.iv == null ? new Object[0] : so.iv;
                java.util.List<Object> idx = so.items != null ? so.items : java.util.Collections.emptyList();
                if (so.map != null) idx = new java.util.ArrayList<>(so.map.values());
                int total = iv.length + idx.size();
                int n = Math.min(total, s == null ? total : s.cacheOops);
                long[] oops = new long[n];
                for (int i = 0; i < n; i++) oops[i] = export(s, i < iv.length ? iv[i] : idx.get(i - iv.length));
                set(r, "valuesAry", oops);
                set(r, "namedSize", iv.length);
                set(r, "indexedSize", (long) idx.size());
            }
        }
        set(r, "objType", (byte) objType);
        set(r, "valueType", (byte) valueType);
    }

    private static void string(Object r, String s) {
        set(r, "valueCache", s);
        set(r, "valueLong", (long) s.length());
        set(r, "indexedSize", (long) s.length());
    }

    /** The layout largeInt64X reads: sign byte (1 when negative), 3 bytes, then 32-bit digits, low first. */
    static byte[] largeInt(BigInteger v) {
        BigInteger m = v.abs();
        int digits = Math.max(1, (m.bitLength() + 31) / 32);
        byte[] b = new byte[4 + 4 * digits];
        b[0] = (byte) (v.signum() < 0 ? 1 : 0);
        byte[] be = m.toByteArray();
        for (int i = 0; i < be.length && i < 4 * digits; i++) b[4 + i] = be[be.length - 1 - i];
        return b;
    }

    static BigInteger fromLargeInt(byte[] b) {
        byte[] be = new byte[b.length - 4 + 1];
        for (int i = 4; i < b.length; i++) be[be.length - 1 - (i - 4)] = b[i];
        BigInteger m = new BigInteger(be);
        return b[0] > 0 ? m.negate() : m;
    }

    private static BigInteger bigPart(Object text, long small) {
        if (text instanceof String) return new BigInteger((String) text);
        if (text instanceof byte[]) return fromLargeInt((byte[]) text);
        return BigInteger.valueOf(small);
    }

    // ---------------- server objects from reports ----------------

    /** The server object a report stands for: by oop when it has one, else made from its value fields. */
    public static Object object(Object r) {
        if (r == null) return null;
        long oop = getLong(r, "oop");
        if (oop != 0) return Mem.objAt(oop);
        int vt = ((Number) get(r, "valueType")).intValue();
        long vl = getLong(r, "valueLong"), vl2 = getLong(r, "valueLong2");
        double vd = ((Number) get(r, "valueDouble")).doubleValue();
        int vi = ((Number) get(r, "valueInt1")).intValue();
        Object cache = get(r, "valueCache"), second = get(r, "secondValue"), ary = get(r, "valuesAry");
        switch (vt) {
            case 0: return null;
            case 1: return vl == 1L;
            case 2: return (char) vl;
            case 3: return Mem.norm(vl);
            case 4: return vd;
            case 5: { StObj b = new StObj(Mem.cls("ByteArray")); b.bytes = ((byte[]) ary).clone(); return b; }
            case 7: return StObj.string(cache != null ? cache.toString() : "");
            case 9: {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                c.clear();
                c.set(Calendar.YEAR, vi);
                c.set(Calendar.DAY_OF_YEAR, (int) vl2);
                c.set(Calendar.MILLISECOND, 0);
                c.setTimeInMillis(c.getTimeInMillis() + vl);
                return c;
            }
            case 10: {
                if (cache instanceof ZonedDateTime) return cache;
                return instant(vd).atOffset(ZoneOffset.ofTotalSeconds((int) vl2)).toZonedDateTime();
            }
            case 11: return instant(vd).atOffset(ZoneOffset.ofTotalSeconds((int) vl2));
            case 12: return LocalDate.ofYearDay(vi, (int) vl2);
            case 13: return LocalTime.ofNanoOfDay(vl * 1000L);
            case 14: return Mem.norm(bigPart(second != null ? second : ary, 0));
            case 15: return new BigDecimal(bigPart(second != null ? second : ary, vl), vi);
            case 16: return new DecFloat(new BigDecimal(second.toString()));
            case 17: return Frac.of(bigPart(ary, vl), bigPart(second, vl2));
            case 18: return LocalDateTime.ofInstant(instant(vd), ZoneOffset.UTC);
            case 19: return cache instanceof Date ? new Date(((Date) cache).getTime()) : Date.from(instant(vd));
            case 20: return cache instanceof Instant ? cache : instant(vd);
            default: throw new StError(2094, "cannot create an object of value type " + vt);
        }
    }

    private static Instant instant(double secs) {
        long s = (long) Math.floor(secs);
        long micros = Math.round((secs - s) * 1e6);
        if (micros >= 1000000) { s++; micros -= 1000000; }
        return Instant.ofEpochSecond(s, micros * 1000L);
    }
}
