/*
 * Holds one value, either built from a Java object or filled in as raw fields (oop, class oop,
 * sizes, an object type code and a value type code), and turns it back into a Java object on
 * demand. The setup overloads, which every typed constructor calls, pick a value type code and
 * spread the value over valueInt1, valueLong, valueLong2, valueDouble, valuesAry and secondValue.
 * Each xxxValue accessor checks that code, returns valueCache when it is set, and otherwise
 * rebuilds the object from the raw slots and caches it. javaValue dispatches on the code to the
 * matching accessor, and toString, debugPrint and the type-name methods read the same fields. Two
 * reports are equal by oop alone, or by every raw field while the object type is still unknown.
 */
package com.obbenix.gbjgci;

import com.obbenix.gbj.BigDecimalFloat;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Observable;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.commons.math3.fraction.BigFraction;

/**
 * This is the base class for all objects representing obj info returned to Java 
 * from GemBuilder.
 * 
 * Values are held in raw fields and converted to Java objects on demand;
 * a converted object is kept in valueCache.
 */

public class GbjGciReport extends Observable implements Cloneable
			{
	static private Logger log = GbjGciInterface.setupLogger(GbjGciReport.class);

	
	/**
	 * Object type codes. objTypeString indexes its name table with code + 1, so these must stay
	 * consecutive from -1.
	 */
	protected static final byte OBJTYPE_UNKNOWN    = -1;
	protected static final byte OBJTYPE_OOP        = 0;
	protected static final byte OBJTYPE_BYTE       = 1;
	protected static final byte OBJTYPE_NSC        = 2;
	protected static final byte OBJTYPE_SPECIAL    = 3;
	
	// Note that we distinguish between different distinct value representations
	// that can be specialized.

	protected static final int VALTYPE_UNKNOWN          = -1;
	/**
	 * Value type codes. They are stored in a byte, and valTypeString indexes its name table with
	 * code + 1. Code 8 has no constant but still has a slot in that table, so any new code must be
	 * added to that table in the same position.
	 */
	protected static final int VALTYPE_NULL             = 0;
	protected static final int VALTYPE_BOOLEAN          = 1;
	protected static final int VALTYPE_CHARACTER        = 2;  // simple case
	protected static final int VALTYPE_LONG             = 3;
	protected static final int VALTYPE_DOUBLE           = 4;
	protected static final int VALTYPE_BYTES            = 5;
	protected static final int VALTYPE_OOPS             = 6;
	protected static final int VALTYPE_STRING           = 7;
	protected static final int VALTYPE_CALENDAR         = 9;
	protected static final int VALTYPE_ZONED_DATETIME   = 10; 
	protected static final int VALTYPE_DATE_AND_TIME    = 11;
	protected static final int VALTYPE_DAY              = 12;
	protected static final int VALTYPE_TIME             = 13;
	protected static final int VALTYPE_LARGE_INTEGER    = 14;
	protected static final int VALTYPE_SCALED_DECIMAL   = 15;
	protected static final int VALTYPE_DECIMAL_FLOAT    = 16;
	protected static final int VALTYPE_FRACTION         = 17;
	protected static final int VALTYPE_LOCAL_DATETIME   = 18;
	protected static final int VALTYPE_utilDATE         = 19; 
	protected static final int VALTYPE_INSTANT          = 20;

	// Various info about the current fields :
	protected transient long oop;

	/**
	 * Raw class oop. equals compares it only while objType is still unknown.
	 */
	protected long classOop;
	
	/**
	 * Starts unknown. While it stays unknown, hashCode throws and equals compares every raw field
	 * instead of just the oop.
	 */
	private byte objType = OBJTYPE_UNKNOWN;
	
	/**
	 * Decides which of the value slots below carry meaning. Every accessor checks it before
	 * reading them.
	 */
	protected byte valueType = (byte)VALTYPE_UNKNOWN;
	
	/**
	 * namedSize and indexedSize are only reported back, and getTotalSize adds them together.
	 */
	protected int namedSize;
	protected long indexedSize;

	/**
	 * Holds the scale for SCALED_DECIMAL and the year for DAY and CALENDAR.
	 */
	protected int valueInt1;
	/**
	 * Main integer slot. It holds 0/1 for BOOLEAN, the char code, the integer value, the string
	 * length, microseconds of day for TIME, milliseconds of day for CALENDAR, and a small mantissa
	 * or numerator.
	 */
	protected long valueLong;
	/**
	 * Holds the day of year for DAY and CALENDAR, the UTC offset in seconds for the zoned, offset
	 * and util date types, and a small fraction denominator.
	 */
	protected long valueLong2;
	/**
	 * Holds a plain double, or for the date-time types the epoch seconds plus a microsecond
	 * fraction.
	 */
	protected double valueDouble;
	/**
	 * valueOops and valueBytes read this slot with an unchecked cast, so what it holds must match
	 * valueType: a byte[] for BYTES and large digits, or a long[] for OOPS.
	 */
	protected Object valuesAry;
	/**
	 * Overflow slot. The setup methods put decimal text here for large integers, mantissas,
	 * denominators and decimal floats, and bigFractionValue reads a large denominator from it as a
	 * byte[].
	 */
	protected Object secondValue;
	
	/**
	 * Every accessor treats null as "not yet converted". Any code that changes the raw slots must
	 * also reset or replace this cache, or the old object keeps being returned.
	 */
	protected Object valueCache;
	// 	valueCache - if we have done the conversion, 
	//	and want to keep it, the java object is saved here.
	
	protected long[] valueOops()
		{
		// The cast throws ClassCastException if valuesAry holds something other than a long[]. A
		// null slot returns null.
		return (long[]) valuesAry;
		}
	protected byte[] valueBytes()
		{
		return (byte[]) valuesAry;
		}

	/**
	 * Leaves both type codes unknown and every slot zero or null. Each typed constructor runs this
	 * first.
	 */
	protected GbjGciReport()
		{
		// Nothing to do !
		}
		
	/*
	 *  -------------------------------------------------------------------------
	 *  Java-level constructors and setup methods
	 *  -------------------------------------------------------------------------
	 * 
	 */
	protected GbjGciReport(boolean b)
		{
		// Each typed constructor pairs the empty constructor with the setup overload for the same
		// parameter type, so the slots end up exactly as that setup leaves them.
		this();
		setup(b);
		}
		
	protected GbjGciReport(char c)
		{
		this();
		setup(c);
		}
		
	protected GbjGciReport(byte b)
		{
		this();
		setup(b);
		}
		
	protected GbjGciReport(short i)
		{
		this();
		setup(i);
		}
		
	protected GbjGciReport(int i)
		{
		this();
		setup(i);
		}
		
	protected GbjGciReport(long i)
		{
		this();
		setup(i);
		}
		
	protected GbjGciReport(BigInteger i)
		{
		this();
		setup(i);
		}
		
	protected GbjGciReport(float f)
		{
		this();
		setup(f);
		}
		
	protected GbjGciReport(double d)
		{
		this();
		setup(d);
		}
		
	protected GbjGciReport(BigDecimal d)
		{
		this();
		setup(d);
		}
		
	protected GbjGciReport(BigDecimalFloat d)
		{
		this();
		setup(d);
		}
		
	protected GbjGciReport(BigFraction f)
		{
		this();
		setup(f);
		}
		
	protected GbjGciReport(String str)
		{
		this();
		setup(str);
		}
		
	protected GbjGciReport(LocalDate d)
		{
		this();
		setup(d);
		}
		
	protected GbjGciReport(LocalTime t)
		{
		this();
		setup(t);
		}
		
	protected GbjGciReport(LocalDateTime dt)
		{
		this();
		setup(dt);
		}
		
	protected GbjGciReport(ZonedDateTime zdt)
		{
		this();
		setup(zdt);
		}
		
	protected GbjGciReport(OffsetDateTime odt)
		{
		this();
		setup(odt);
		}
		
	protected GbjGciReport(Date d)
		{
		this();
		setup(d);
		}
		
	protected GbjGciReport(Instant i)
		{
		this();
		setup(i);
		}

	/**
	 * Dispatches on the runtime class. Boxed primitives are unboxed into the primitive overloads;
	 * for example, Integer 5 goes to setup(int) and becomes LONG with valueLong 5. Any Calendar
	 * subclass takes the Calendar branch, and any Date subclass takes the Date branch. A class not
	 * listed throws ClassCastException naming it.
	 */
	protected GbjGciReport(Object o)
		{
		this();

		// Checked first, so the getClass call in the final message can never see null.
		if (o == null)
			setupNil();
		else if (o instanceof Long)
			setup(((Long)o).longValue());
		else if (o instanceof String)
			setup((String)o);
		else if (o instanceof Double)
			setup(((Double)o).doubleValue());
		else if (o instanceof Float)
			setup(((Float)o).floatValue());
		else if (o instanceof Integer)
			setup(((Integer)o).intValue());
		else if (o instanceof BigInteger)
			setup((BigInteger)o);
			
		else if (o instanceof LocalDate)
			setup((LocalDate)o);
		else if (o instanceof LocalTime)
			setup((LocalTime)o);
		else if (o instanceof LocalDateTime)
			setup((LocalDateTime)o);
			
		else if (o instanceof ZonedDateTime)
			setup((ZonedDateTime)o);
		else if (o instanceof OffsetDateTime)
			setup((OffsetDateTime)o);
		else if (o instanceof Date)
			setup((Date)o);
		else if (o instanceof Instant)
			setup((Instant)o);

		else if (o instanceof BigFraction)
			setup((BigFraction)o);
	    else if (o instanceof BigDecimalFloat)
	        setup((BigDecimalFloat)o);
		else if (o instanceof BigDecimal)
			setup((BigDecimal)o);
			
		else if (o instanceof Boolean)
			setup(((Boolean)o).booleanValue());
		else if (o instanceof Character)
			setup(((Character)o).charValue());
		else if (o instanceof Byte)
			setup(((Byte)o).byteValue());
		else if (o instanceof Short)
			setup(((Short)o).shortValue());
			
		else if (o instanceof Calendar)
			setup((Calendar)o);
		else
			throw new ClassCastException(
				"Can't cast object " + o + " of class " + o.getClass().getSimpleName());
		}



	/**
	 * Returns the byte code widened to int, so values run from -1 to 3.
	 */
	protected int objType_()
		{
		return objType;
		}
	protected void setObjType(byte type)
		{
		objType = type;
		}
	
	
	/**
	 * Changes only valueType. The other slots and valueCache keep whatever they held before.
	 */
	protected void setupNil()
		{
		valueType = (byte)VALTYPE_NULL;
		}
	protected void setup(boolean b)
		{
		valueType = (byte)VALTYPE_BOOLEAN;
		// Stored as 1 or 0. The cache is cleared so that booleanValue rebuilds the Boolean from
		// this slot.
		valueLong = (b ? 1L : 0L);
		valueCache = null;
		}
	protected void setup(char c)
		{
		valueType = (byte)VALTYPE_CHARACTER;
		valueLong = c;
		// The char is kept both as its code in valueLong and boxed as a Character in the cache.
		valueCache = c;
		}
	protected void setup(byte b)
		{
		valueType = (byte)VALTYPE_LONG;
		valueLong = b;
		// The cache holds a boxed Byte, not a Long. longValue ignores the cache and reads
		// valueLong, so that does not affect it.
		valueCache = b;
		}
	protected void setup(short i)
		{
		valueType = (byte)VALTYPE_LONG;
		valueLong = i;
		// The Short is unboxed and widened, so the cache holds a Long with the same value.
		valueCache = (long)new Short(i);
		}
	protected void setup(int i)
		{
		valueType = (byte)VALTYPE_LONG;
		valueLong = i;
		valueCache = (long)new Integer(i);
		}
		
	protected void setup(long i)
		{
		valueType = (byte)VALTYPE_LONG;
		valueLong = i;
		// The cache is cleared, and longValue reads valueLong directly.
		valueCache = null;
		}

	// Values that fit in 60 bits are kept as longs, larger ones as their decimal text.
	protected void setup(BigInteger i)
		{
		// A limit of 60 bits means longValueExact can never throw. For example, 2^60 - 1 has
		// bitLength 60 and stays LONG, while 2^60 has bitLength 61 and becomes LARGE_INTEGER.
		if (i.bitLength() <= 60)
			{
			valueType = (byte)VALTYPE_LONG;
			valueLong = i.longValueExact();
			valueCache = valueLong;
			secondValue = null;
			}
		else
			{
			valueType = (byte)VALTYPE_LARGE_INTEGER;
			secondValue = i.toString();
			// Caching the BigInteger itself means bigIntegerValue returns it without decoding any
			// bytes.
			valueCache = i;
			}
		}
		
	protected void setup(float f)
		{
		valueType = (byte)VALTYPE_DOUBLE;
		// The float is widened exactly to double, and the cache holds a Double.
		valueDouble = f;
		valueCache = (double)f;
		}
		
	protected void setup(double d)
		{
		valueType = (byte)VALTYPE_DOUBLE;
		valueDouble = d;
		valueCache = d;
		}

	/**
	 * Splits the value into scale and unscaled mantissa. For example, 12.345 gives valueInt1 3 and
	 * valueLong 12345. A mantissa wider than 60 bits goes to secondValue as decimal text. The
	 * original is cached, so bigDecimalValue returns it as is.
	 */
	protected void setup(BigDecimal d)
		{
		valueType = (byte)VALTYPE_SCALED_DECIMAL;
		valueCache = d;
		valueInt1 = d.scale();
		BigInteger mant = d.unscaledValue();
		if (mant.bitLength() <= 60)
			{
			valueLong = mant.longValueExact();
			secondValue = null;
			}
		else
			{
			secondValue = mant.toString();
			}
		}

	protected void setup(BigDecimalFloat d)
		{
		valueType = (byte)VALTYPE_DECIMAL_FLOAT;
		valueCache = d;
		// The text form is kept next to the cached object. bigDecimalFloatValue would rebuild the
		// value from this text through the String constructor if the cache were empty.
		secondValue = d.toString();
		}

	/**
	 * Stores the numerator in valueLong, or as text in valuesAry with valueLong set to 0. Stores
	 * the denominator in valueLong2, or as text in secondValue with valueLong2 set to 0. For
	 * example, 3/4 gives valueLong 3, valueLong2 4, and both overflow slots null.
	 */
	protected void setup(BigFraction f)
		{
		valueCache = f;
		valueType = (byte)VALTYPE_FRACTION;
		
		BigInteger numer = f.getNumerator();
		BigInteger denom = f.getDenominator();
		if (numer.bitLength() <= 60)
			{
			valueLong = numer.longValueExact();
			valuesAry = null;
			}
		else
			{
			valueLong = 0L;
			valuesAry = numer.toString();
			}
		if (denom.bitLength() <= 60)
			{
			valueLong2 = denom.longValueExact();
			secondValue = null;
			}
		else
			{
			secondValue = denom.toString();
			valueLong2 = 0L;
			}
		}
		
	protected void setup(String str)
		{
		// The string is kept as the Java string; it is not translated here.
		valueType = (byte)VALTYPE_STRING;
		// The length counts UTF-16 code units. stringValue only ever reads the cache, never this
		// slot.
		valueLong = str.length();
		valueCache = str;
		}
		
	protected void setup(LocalTime t)
		{
		valueType = (byte)VALTYPE_TIME;
		long ns = t.toNanoOfDay();
		// Integer division drops nanoseconds below a microsecond. For example, 36000000001500 ns
		// gives 36000000001 µs, and localTimeValue multiplies by 1000 to get back 36000000001000
		// ns.
		valueLong = ns / 1000L;
		valueCache = t;
		}
		
	protected void setup(LocalDate d)
		{
		valueType = (byte)VALTYPE_DAY;
		// Stored as year plus day of year, so 1 February is kept as day 32.
		valueInt1 = d.getYear();
		valueLong2 = d.getDayOfYear();
		valueCache = d;
		}
		
	protected void setup(LocalDateTime dt)
		{
		valueType = (byte)VALTYPE_LOCAL_DATETIME;
		// The local fields are read as if they were UTC. Only microseconds survive: a nano of
		// 123456789 adds 0.123456. Near 1.7e9 seconds a double resolves only about 0.24 µs, so the
		// stored fraction is approximate.
		valueDouble = dt.toEpochSecond(ZoneOffset.UTC);
		valueDouble += 1e-6 * (dt.getNano() / 1000); 
		valueCache = dt;
		}
		
	protected void setup(Instant t)
		{
		valueType = (byte)VALTYPE_INSTANT;
		valueDouble = t.getEpochSecond();
		valueDouble += 1e-6 * (t.getNano() / 1000);
		valueCache = t;
		}
		
	protected void setup(ZonedDateTime dt)
		{
		valueType = (byte)VALTYPE_ZONED_DATETIME;
		// Only the offset in seconds goes into the raw slots. A region zone survives only in the
		// cache, and zonedDateTimeValue rebuilds the value with a fixed offset.
		valueLong2 = dt.getOffset().getTotalSeconds();
		valueDouble = dt.toEpochSecond();
		valueDouble += 1e-6 * (dt.getNano() / 1000);
		valueCache = dt;
		}
		
	protected void setup(OffsetDateTime dt)
		{
		valueType = (byte)VALTYPE_DATE_AND_TIME;
		valueLong2 = dt.getOffset().getTotalSeconds();
		valueDouble = dt.toEpochSecond();
		valueDouble += 1e-6 * (dt.getNano() / 1000);
		valueCache = dt;
		}
		
	protected void setup(Date d)
		{
		valueType = (byte)VALTYPE_utilDATE;
		// Date.getTimezoneOffset returns minutes in the JVM default zone, positive for zones
		// behind UTC, which is the opposite sign to ZoneOffset. Multiplying by 60 gives seconds.
		valueLong2 = d.getTimezoneOffset() * 60;
		long epochMs = d.getTime();
		// Epoch milliseconds become fractional seconds. For example, 1500 ms gives 1.5.
		valueDouble = epochMs / 1000.0;
		valueCache = d;
		}
		
	protected void setup(Calendar c)
		{
		// Working on a clone leaves the caller's Calendar untouched. Switching the clone to GMT
		// makes the fields below read in UTC.
		Calendar cc = (Calendar) c.clone();
		cc.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		final int year = cc.get(Calendar.YEAR);
		final int dayOfYear = cc.get(Calendar.DAY_OF_YEAR);
		final int hr   = cc.get(Calendar.HOUR_OF_DAY);
		final int mn   = cc.get(Calendar.MINUTE);
		final int sc   = cc.get(Calendar.SECOND);
		final int ms   = cc.get(Calendar.MILLISECOND);
		// Milliseconds since UTC midnight. For example, 01:02:03.004 gives 4 + 1000 * (3 + 60 * (2
		// + 60 * 1)) = 3723004.
		long msInDay = ( ms + 1000 * (sc + 60 * (mn + 60 * hr)) );
		
		valueType = (byte)VALTYPE_CALENDAR;
		valueInt1 = year;
		valueLong2 = dayOfYear;
		valueLong = msInDay;
		
		// The cache keeps the caller's original Calendar in its own zone, while the raw slots hold
		// UTC.
		valueCache = c;
		}

	/**
	 * Copies every field, including the transient oop. Arrays, overflow values and the cache are
	 * shared by reference, not duplicated. Returns this so the call can be chained.
	 */
	protected GbjGciReport copyFrom(GbjGciReport old)
		{
		oop = old.oop;
		classOop = old.classOop;
		objType = old.objType;
		namedSize = old.namedSize;
		indexedSize = old.indexedSize;
		
		valueType = old.valueType;
		valueInt1 = old.valueInt1;
		valueLong = old.valueLong;
		valueLong2 = old.valueLong2;
		valueDouble = old.valueDouble;
		secondValue = old.secondValue;
		valuesAry = old.valuesAry;
		
		valueCache = old.valueCache;
		return this;
		}

	/** Override <tt>equals</tt> so that Reports work correctly in Sets, etc.
		@return true if same oop; for reports of unknown object type,
		true only if all value fields match as well
		*/
	@Override
	public boolean equals(Object o)
		{
		// Object.equals, so the identical instance matches at once.
		if (super.equals(o))
			return true;
		else if (o instanceof GbjGciReport)
			{
			GbjGciReport obj = (GbjGciReport) o;
			// Which branch runs depends on this report's objType only. Once the type is known, two
			// reports with the same oop are equal whatever their values.
			if (this.objType != OBJTYPE_UNKNOWN)
				{
				return this.oop == obj.oop;
				}
			else
				{
				if (this.oop != obj.oop)
					return false;
				if (this.classOop != obj.classOop)
					return false;
				if (this.objType != obj.objType)
					return false;
				if (this.namedSize != obj.namedSize)
					return false;
				if (this.indexedSize != obj.indexedSize)
					return false;
				if (this.valueType != obj.valueType)
					return false;
				if (this.valueInt1 != obj.valueInt1)
					return false;
				if (this.valueLong != obj.valueLong)
					return false;
				if (this.valueLong2 != obj.valueLong2)
					return false;
				if (this.valueDouble != obj.valueDouble)
					return false;
				
				// valueCache is not compared. valuesAry uses Objects.equals, which for arrays
				// means the same array instance.
				if (!Objects.equals(this.secondValue, obj.secondValue))
					return false;
				if (!Objects.equals(this.valuesAry, obj.valuesAry))
					return false;
				}
			return true;
			}
		else
			return false;
		}
	@Override
	public int hashCode()
		{
		// A report of unknown type throws here, so it cannot be placed in a hash-based set or map,
		// even though equals handles it.
		if (objType == OBJTYPE_UNKNOWN)
			throw new GbjGciException("hashCode on unknown GbjGciReport");
		else 
			return (int) (oop % Integer.MAX_VALUE);
		}

	public boolean isNil()
		{
		return (valueType == VALTYPE_NULL);
		}

	public boolean isSpecial()
		{
		return (objType == OBJTYPE_SPECIAL);
		}

	protected boolean isString()
		{
		return (valueType == VALTYPE_STRING);
		}

	public long getOop()
		{
		return oop;
		}
	
	protected int getNamedSize()
		{
		return namedSize;
		}
	
	protected long getIndexedSize()
		{
		return indexedSize;
		}
	protected long getTotalSize()
		{
		// The int is widened to long before adding, so the sum cannot overflow int.
		return namedSize + indexedSize;
		}

	/* default shallow copy method */
	@Override
	public Object clone() throws CloneNotSupportedException
		{
		// Shallow copy. The clone shares valuesAry, secondValue and valueCache with this report.
		return super.clone();
		}

	protected boolean booleanValue()
		{
		if (valueType != VALTYPE_BOOLEAN) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (boolean) valueCache;
			
		// Only exactly 1 gives true, so any other stored value reads as false.
		valueCache = valueLong == 1L;
		return (boolean) valueCache;
		}

	// Handles only VALTYPE_CHARACTER, the most basic case.
	protected char charValue()
		{
		if (valueType != VALTYPE_CHARACTER) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (Character) valueCache;
			
		// toIntExact throws ArithmeticException outside the int range. The cast to char then keeps
		// the low 16 bits.
		char c = (char) Math.toIntExact(valueLong);
		valueCache = c;
		return c;
		}

	protected byte byteValue()
		{
        // byteValue, shortValue and intValue narrow longValue without a range check. For example,
        // 300 becomes byte 44.
        return (byte)longValue();
		}

	protected short shortValue()
		{
        return (short)longValue();
		}

	protected int intValue()
		{
        return (int)longValue();
		}

	/**
	 * Decodes a sign-magnitude integer. If byte 0 is positive the result is negative; bytes 1 to 3
	 * are skipped. From index 4 on, each group of 4 little-endian bytes is one base-2^32 digit,
	 * least significant first. For example, {0,0,0,0, 1,0,0,0, 2,0,0,0} gives 1 + 2 * 2^32 =
	 * 8589934593. The length after index 4 must be a multiple of 4, or the reads run past the end.
	 */
	private BigInteger largeInt64X(byte[] theBytes)
		{
		long sign = +1;
		BigInteger factor = BigInteger.ONE;
		BigInteger total = BigInteger.ZERO;
		BigInteger factorMultiplier = BigInteger.valueOf(4294967296L);
		
		// First byte is sign, in negint native format... 
		final int signByte = 0;
		if (theBytes[signByte] > 0) sign = -1; 
					
		// Now add up the rest of the bytes according to magnitude:
		// LITTLE ENDIAN byte order
		for(int i = 4; i < theBytes.length; i += 4)
			{
			// The first digit has weight 1. Each later digit scales the weight by another 2^32.
			if (i > 4)
				{
				// Each group of 4 bytes is one 32-bit digit.
				factor = factor.multiply(factorMultiplier);
				}
			// Each byte is read as unsigned so that, for example, 0xff counts as 255 rather than
			// -1.
			long b1 = Byte.toUnsignedLong(theBytes[i]);
			long b2 =  Byte.toUnsignedLong(theBytes[i+1]);
			long b3 =  Byte.toUnsignedLong(theBytes[i+2]);
			long b4 =  Byte.toUnsignedLong(theBytes[i+3]);
			
			long digit = b1 + 256 * (b2 + 256 * (b3 + (256 * b4)));
			BigInteger subtotal = factor.multiply(BigInteger.valueOf(digit));
			total = total.add(subtotal);
			}
		total = total.multiply(BigInteger.valueOf(sign));
		return total;
		}

	protected long longValue()
		{    
        if (valueType != VALTYPE_LONG) 
			{
			// A LARGE_INTEGER report is also accepted. longValueExact throws ArithmeticException
			// if the value needs more than 64 bits.
			if (valueType != VALTYPE_LARGE_INTEGER) 
				{
				throw new ClassCastException("valueType = " + valueType);
				}
			else
				{
				return bigIntegerValue().longValueExact();
				}
			}
        return valueLong;
		}

	protected BigInteger bigIntegerValue()
		{
        if (valueType != VALTYPE_LARGE_INTEGER) throw new ClassCastException("valueType = " + valueType);
		BigInteger big;
		// A cached BigInteger, as setup(BigInteger) leaves it, is returned directly. Only an empty
		// cache leads to byte decoding.
		if (valueCache != null)
			return (BigInteger) valueCache;

		big = largeInt64X(valueBytes());
		valueCache = big;
		return big;
		}

	protected float floatValue()
		{
        return (float)doubleValue();
		}

	protected double doubleValue()
		{
        if (valueType != VALTYPE_DOUBLE) throw new ClassCastException("valueType = " + valueType);
		// A cache filled by setup(double) or setup(float) is returned directly. Otherwise the raw
		// double is boxed and cached.
		if (valueCache != null)
			return (double) valueCache;
			
		valueCache = valueDouble;
        return (double) valueCache;
		}

	protected BigDecimal bigDecimalValue()
		{
        if (valueType != VALTYPE_SCALED_DECIMAL) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (BigDecimal) valueCache;
			
		BigInteger mantissa;
		// A non-null valuesAry means the mantissa was too wide for valueLong and is held as digit
		// bytes.
		if (valuesAry != null)
			{
			mantissa = largeInt64X(valueBytes());
			}
		else
			{
			mantissa = BigInteger.valueOf(valueLong);
			}
		// Applies the scale to the mantissa. For example, mantissa 12345 with scale 3 gives
		// 12.345.
		BigDecimal bd = new BigDecimal(mantissa,valueInt1);
		valueCache = bd;
		return bd;
		}

	protected BigDecimalFloat bigDecimalFloatValue()
		{
        if (valueType != VALTYPE_DECIMAL_FLOAT) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (BigDecimalFloat) valueCache;
			
		// Rebuilt from the text in secondValue when nothing is cached.
		BigDecimalFloat dfp = new BigDecimalFloat((String)secondValue);
		valueCache = dfp;
		return dfp;
		}

	protected BigFraction bigFractionValue()
		{
        if (valueType != VALTYPE_FRACTION) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (BigFraction) valueCache;
			
		BigInteger numer;
		// The numerator comes from digit bytes when valuesAry is set, otherwise from valueLong.
		if (valuesAry != null)
			{
			numer = largeInt64X(valueBytes());
			}
		else
			{
			numer = BigInteger.valueOf(valueLong);
			}
		BigInteger denom;
		// The denominator is handled the same way, with secondValue holding its digit bytes and
		// valueLong2 its small value. A zero denominator makes the BigFraction constructor throw.
		if (secondValue != null)
			{
    		final byte [] bytes = (byte[]) secondValue;
			denom = largeInt64X(bytes);
			}
		else
			{
			denom = BigInteger.valueOf(valueLong2);
			}
		BigFraction f = new BigFraction(numer,denom);
		valueCache = f;
		return f;
		}

	protected String stringValue()
		{
        if (valueType != VALTYPE_STRING) throw new ClassCastException("valueType = " + valueType);
		// Reads only the cache, which setup(String) fills. If the cache is empty, this returns
		// null.
		return (String) valueCache;
		}

	/**
	 * A cached LocalDate is returned as is. Any other cache falls through to the value type
	 * checks, so a non-date report throws ClassCastException.
	 */
	protected LocalDate localDateValue()
		{
        // A cached value is returned as is; a STRING value is parsed each time (its cache keeps
        // the text), a DAY value is built from year and day of year.
        if (valueCache instanceof LocalDate) return (LocalDate) valueCache;
		if (valueType == VALTYPE_STRING)
			{
			try 
				{
				// Parses ISO form such as 2000-01-31. Any parse failure is reported as
				// ClassCastException.
				return LocalDate.parse((String) valueCache);
				}
			catch (Exception e)
				{
				throw new ClassCastException("valueType = " + valueType);
				}
			}

        if (valueType != VALTYPE_DAY) throw new ClassCastException("valueType = " + valueType);

		// ofYearDay throws DateTimeException if the day is beyond the length of that year.
		LocalDate d = LocalDate.ofYearDay(valueInt1,(int)valueLong2);
		valueCache = d;
		return d;
		}

	protected LocalTime localTimeValue()
		{
        // A cached value is returned as is; a STRING value is parsed each time (its cache keeps
        // the text), a TIME value is built from microseconds of the day.
        if (valueCache instanceof LocalTime) return (LocalTime) valueCache;
		if (valueType == VALTYPE_STRING)
			{
			try 
				{
				// Parses ISO time text such as 10:15 or 10:15:30. Failures are reported as
				// ClassCastException.
				return LocalTime.parse((String) valueCache);
				}
			catch (Exception e)
				{
				throw new ClassCastException("valueType = " + valueType);
				}
			}

        if (valueType != VALTYPE_TIME) throw new ClassCastException("valueType = " + valueType);

		// Converts microseconds back to nanoseconds. ofNanoOfDay throws if the result falls
		// outside a single day.
		LocalTime t = LocalTime.ofNanoOfDay(valueLong * 1000L);
		valueCache = t;
		return t;
		}


	protected LocalDateTime localDateTimeValue()
		{
        if (valueType != VALTYPE_LOCAL_DATETIME) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (LocalDateTime) valueCache;
			
		final double posixSecs = valueDouble;
		// Rounded down, so a time before 1970 keeps a fraction between 0 and 1.
		final long intSecs = (long) Math.floor(posixSecs);
		// The fraction is truncated to whole nanoseconds in double arithmetic. For example, -1.25
		// gives intSecs -2 and 750000000 ns.
		final int nanosec = (int)((posixSecs - intSecs) * 1000000000L);
		LocalDateTime ldt = LocalDateTime.ofEpochSecond(intSecs,nanosec,ZoneOffset.UTC);
		valueCache = ldt;
		return ldt;
		}

	protected ZonedDateTime zonedDateTimeValue()
		{
        if (valueType != VALTYPE_ZONED_DATETIME) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (ZonedDateTime) valueCache;

		final ZoneOffset zoff = ZoneOffset.ofTotalSeconds((int)valueLong2);
		// The cast truncates toward zero to whole milliseconds, dropping the stored microseconds.
		// The rebuilt ZonedDateTime uses a fixed offset, such as +01:00 for 3600.
		final long eMilliSec = (long)(valueDouble * 1000.0);
		final Instant i = Instant.ofEpochMilli(eMilliSec);
		final OffsetDateTime odt = i.atOffset(zoff);
		final ZonedDateTime zt = odt.toZonedDateTime();
		
		valueCache = zt;
		return zt;
		}

	protected OffsetDateTime offsetDateTimeValue()
		{
        if (valueType != VALTYPE_DATE_AND_TIME) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (OffsetDateTime) valueCache;

		final ZoneOffset z = ZoneOffset.ofTotalSeconds((int)valueLong2);
		// Same conversion as for the zoned type, giving an OffsetDateTime with the stored offset.
		final long eMilliSec = (long)(valueDouble * 1000.0);
		final Instant i = Instant.ofEpochMilli(eMilliSec);
		final OffsetDateTime t = i.atOffset(z);
		valueCache = t;
		return t;
		}

	protected Calendar calendarValue()
		{
        if (valueType != VALTYPE_CALENDAR) throw new ClassCastException("valueType = " + valueType);
		if (valueCache != null)
			return (Calendar) valueCache;

		int year = valueInt1;
		int dayOfYear = (int)valueLong2;
		long ms = valueLong;
		
		// Splits milliseconds of day step by step. For example, 3723004 gives hr 1, remainder
		// 123004; mn 2, remainder 3004; sc 3; ms 4.
		int hr   = (int)(ms / (3600 * 1000L));
		ms += hr * -(3600 * 1000L);
		int mn   = (int)(ms / ( 60 * 1000L));
		ms += mn * -(60 * 1000L);
		int sc   = (int)(ms / ( 1000L));
		ms += sc * -1000L;
		
		// The rebuilt Calendar is in GMT, matching how setup(Calendar) read the fields. Setting
		// every field from year down to millisecond replaces the current time the instance started
		// with.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(Calendar.YEAR,year);
		c.set(Calendar.DAY_OF_YEAR,dayOfYear);
		c.set(Calendar.HOUR_OF_DAY,hr);
		c.set(Calendar.MINUTE,mn);
		c.set(Calendar.SECOND,sc);
		c.set(Calendar.MILLISECOND,(int)ms);

		valueCache = c;
		return c;
		}

	/**
	 * Lists the value types for which instantValue and dateValue read valueDouble as epoch
	 * seconds.
	 */
	private boolean canBeInstant()
		{
		return (valueType == VALTYPE_ZONED_DATETIME
			|| valueType == VALTYPE_DATE_AND_TIME
			|| valueType == VALTYPE_utilDATE
			|| valueType == VALTYPE_CALENDAR
			|| valueType == VALTYPE_LOCAL_DATETIME
			);
		}

	protected Instant instantValue()
		{
        if (valueType == VALTYPE_INSTANT)
            {
            // An INSTANT report returns its cached Instant as is.
            return (Instant) valueCache;
            }
            
        if (!canBeInstant())
            throw new ClassCastException("valueType = " + valueType);
         
        // Seconds are turned into milliseconds and truncated. A LOCAL_DATETIME value is read as
        // UTC here, since that is how it was stored.
        final long millisec = (long)(valueDouble * 1000.0);
		return Instant.ofEpochMilli(millisec);
		}

	protected Date dateValue()
		{
        if (valueType == VALTYPE_utilDATE)
            {
            // A utilDATE report returns the cached Date itself, not a copy.
            return (Date) valueCache;
            }
            
        if (!canBeInstant())
            throw new ClassCastException("valueType = " + valueType);
         
        final long millisec = (long)(valueDouble * 1000.0);
		return new Date(millisec);
		}

	protected byte[] bytesValue()
		{
        if (valueType != VALTYPE_BYTES) throw new ClassCastException("valueType = " + valueType);
        // Returns the held array itself, so changes made by the caller show up in this report.
        return valueBytes();
		}

	protected long[] oopsValue()
		{
        if (valueType != VALTYPE_OOPS) throw new ClassCastException("valueType = " + valueType);
        // Returns the held long[] itself, not a copy.
        return valueOops();
		}

	public Object javaValue()
		{  
      switch(valueType)
		  {
        case VALTYPE_UNKNOWN:        
            return null;
        case VALTYPE_NULL:
			return null;
        case VALTYPE_BOOLEAN: 
            return booleanValue();
        case VALTYPE_CHARACTER: 
            return charValue();
        case VALTYPE_LONG : 
            return longValue();
        case VALTYPE_DOUBLE: 
            return doubleValue();
        case VALTYPE_BYTES: 
            // BYTES and OOPS return the raw array without going through the accessor type checks.
            // All other cases go through accessors, which may throw and which fill the cache.
            return valuesAry;  // a byte[]
		case VALTYPE_OOPS: 
			return valuesAry; // a long[]
        case VALTYPE_STRING: 
            return stringValue();
        case VALTYPE_CALENDAR:
            return calendarValue();
        case VALTYPE_ZONED_DATETIME:
            return zonedDateTimeValue();
        case VALTYPE_DATE_AND_TIME:
            return offsetDateTimeValue();
        case VALTYPE_DAY: 
            return localDateValue();
       case VALTYPE_TIME: 
            return localTimeValue();
       case VALTYPE_LARGE_INTEGER: 
            return bigIntegerValue();
       case VALTYPE_SCALED_DECIMAL: 
            return bigDecimalValue();
       case VALTYPE_DECIMAL_FLOAT: 
            return bigDecimalFloatValue();
       case VALTYPE_FRACTION: 
            return bigFractionValue();
       case VALTYPE_LOCAL_DATETIME: 
            return localDateTimeValue();
       case VALTYPE_utilDATE:
            return dateValue();
       case VALTYPE_INSTANT:
            return instantValue();
			  
        // Any code without a case, including the unused code 8, yields null, the same as NULL and
        // UNKNOWN.
        default:
			return null;
		  }
		}

	private String printLocalDateTime(LocalDateTime dt)
		{
		// The pattern yyy prints the full year with at least three digits and shows no fraction of
		// a second.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/yyy HH:mm:ss");
		return dt.format(dtf);
		}
	private String printOffsetDateTime(OffsetDateTime dt)
		{
		// O prints a localized offset, such as GMT+1, after the milliseconds.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/yyy HH:mm:ss.SSS O");
		return dt.format(dtf);
		}

	private String printZonedDateTime(ZonedDateTime dt)
		{
		// z prints the zone name, which for a fixed offset is the offset id.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/yyy HH:mm:ss.SSS z");
		return dt.format(dtf);
		}

	protected String objTypeString()
		{
		final String [] ids =
			{
			"UNKNOWN",
			"OOP",
			"BYTE",
			"NSC",
			"SPECIAL"
			};
		// A code outside -1 to 3 throws ArrayIndexOutOfBoundsException.
		return ids[objType+1];
		}

	private String valTypeString()
		{
		final String [] ids =
			{
			"UNKNOWN", // -1
			"NULL",
			"BOOLEAN",
			"CHARACTER",
			"LONG",
			"DOUBLE",
			"BYTES",
			"OOPS",
			// 8
			"STRING",
	 		"DBSTRING[OBSOLETE]",
	 		"CALENDAR",
	 		"DATETIME",
	 		// 12
	 		"DATE_AND_TIME",
	 		"DAY",
	 		"TIME",
	 		"LARGE_INTEGER",
	 		// 16
	 		"SCALED_DECIMAL",
			"DECIMAL_FLOAT",
			"FRACTION",
			"LOCAL_DATETIME",
			"utilDATE",
			"INSTANT",
			};
		// For example, SCALED_DECIMAL (15) maps to index 16, "SCALED_DECIMAL". The unused code 8
		// maps to the obsolete entry.
		return ids[valueType+1];
		}


	// Diagnostics...
	public void debugPrint(PrintStream out)
		{
		// Prints the raw fields first and then the decoded value. Decoding runs the accessors, so
		// a call here can fill valueCache as a side effect.
		out.println(this.getClass().getSimpleName()+":");
		out.println("  oop:     " + Long.toUnsignedString(oop));
		out.println("  objtype: " + objType
			+ " / " + objTypeString());
		out.println("  valtype: " + valueType
			+ " / " + valTypeString());
		out.println("  class:   " + classOop); 
		out.println("  nsize:   " + namedSize); 
		out.println("  xsize:   " + indexedSize); 
		out.println("  vints:   " + valueInt1);
		out.println("  vlongs:  " + valueLong + " " + valueLong2);
		out.println("  vdouble: " + valueDouble);
		out.println("  valuesAry:    \"" + valuesAry + "\"" ); 
		out.println("  secondValue:    \"" + secondValue + "\"" ); 
		out.println("  valueCache:  " + valueCache ); 
		if (valueCache != null)
			out.println("          (" + valueCache.getClass() + ")" ); 
        out.print("  value:   ");
        // OOPS, CALENDAR, utilDATE and INSTANT have no case here and print as [unknown].
        switch(valueType)
			{
			case VALTYPE_NULL : 
				{
				out.println("null");
				}
				break;
			case VALTYPE_BOOLEAN : 
				out.println(booleanValue()); 
				break;
			case VALTYPE_CHARACTER : 
				out.print("char: ");  
				out.println(charValue()); 
				break;
			case VALTYPE_LONG : 
				out.print("long: ");  
				out.println(valueLong); 
				break;
			case VALTYPE_DOUBLE :
				out.print("db: ");  
				out.println(valueDouble); 
				break;
			case VALTYPE_BYTES :
				break;
			case VALTYPE_STRING : 
				out.print("str: ");  
				out.println((String)valueCache); 
				break;
			case VALTYPE_ZONED_DATETIME:
				{
				out.println();
				out.print("zdtv: ");
				// Calling the accessor twice is harmless, because the first call fills the cache
				// and the second returns it.
				out.println(zonedDateTimeValue());
				out.println(printZonedDateTime(zonedDateTimeValue()));
				}
				break;
			case VALTYPE_DATE_AND_TIME:
				{
				out.println();
				out.print("odtv: ");
				out.println(offsetDateTimeValue());
				out.println(printOffsetDateTime(offsetDateTimeValue()));
				}
				break;
			case VALTYPE_DAY: 
				out.print("day: ");  out.println(localDateValue()); 
				break;
			case VALTYPE_TIME: 
				out.print("time: ");  out.println(localTimeValue()); 
				break;
			case VALTYPE_LARGE_INTEGER: 
				out.print("lint: ");  out.println(bigIntegerValue()); 
				break;
			case VALTYPE_SCALED_DECIMAL: 
				out.print("sd: ");  out.println(bigDecimalValue()); 
				break;
			case VALTYPE_DECIMAL_FLOAT: 
				out.print("df: ");  out.println(bigDecimalFloatValue()); 
				break;
			case VALTYPE_FRACTION: 
				out.print("frc: ");  out.println(bigFractionValue()); 
				break;
			case VALTYPE_LOCAL_DATETIME:
				{
				out.println();
				out.print("lcdv: ");
				out.println(localDateTimeValue());
				out.println(printLocalDateTime(localDateTimeValue()));
				}
				break;
			default:
				out.println("[unknown]");
			}
        // Now report additional data from other members:
		switch (objType)
			{
			case OBJTYPE_UNKNOWN : 
				break;
			case OBJTYPE_OOP : 
				{
				out.print("  oops: ");  
				// Shows at most the first 10 oops, with ... added when there are more.
				long max = Math.min(valueOops().length,10);
				for (int i = 0; i < max; i++)
					{
					out.print(" "+valueOops()[i]);
					}
				if (valueOops().length > 10) out.print("...");
				out.println(""); 
				break;
				}
			case OBJTYPE_BYTE : 
				{
				out.print("  bytes: ");  
				if (valueBytes() == null)
					out.print("[null]");
				else
					{
					// Shows at most the first 100 bytes in hex, with ... added when there are
					// more.
					long max = Math.min(valueBytes().length,100);
					for (int i = 0; i < max; i++)
						{
						int b = valueBytes()[i];
						// Maps a signed byte into 0 to 255, so that -1 prints as ff.
						if (b < 0) b += 256;
						out.print(" "+Integer.toHexString(b));
						}
					if (valueBytes().length > 100) out.print("...");
					}
				out.println(""); 
				break;
				}
			case OBJTYPE_NSC : 
				break;
			case OBJTYPE_SPECIAL : 
				break;
			default:
				break;
			}
		}

	/**
	 * Appends ClassName(oop:N|value), with the oop printed as unsigned. Types without a case
	 * (UNKNOWN, CALENDAR, utilDATE, INSTANT) leave nothing between | and ). Decoding here also
	 * fills the cache.
	 */
	protected void toStringAdditions(StringBuffer sb)
		{
		sb.append(this.getClass().getSimpleName());
		sb.append("(oop:");
		sb.append(Long.toUnsignedString(this.getOop()));
		sb.append("|");
		switch (valueType)
			{
		case VALTYPE_NULL :
			sb.append("null");
			break;
		case VALTYPE_BOOLEAN :
			sb.append(booleanValue());
			break;
		case VALTYPE_CHARACTER: 
			sb.append("'");
            sb.append(charValue());
            sb.append("'");
			break;
		case VALTYPE_LONG: 
			sb.append(valueLong);
			break;
		case VALTYPE_DOUBLE: 
			sb.append(valueDouble);
			break;
		case VALTYPE_BYTES: 
			sb.append("bytes");
			break;
		case VALTYPE_OOPS: 
			sb.append("oops");
			break;
		case VALTYPE_STRING: 
			{
			if (valueCache == null) sb.append("(valueCache==null)");
			else
				{
				sb.append("\"");
				final String s = (String) valueCache;
				int len = s.length();
				// Strings are cut to their first 40 characters, so the output stays short for long
				// values.
				if (len > 40) len = 40;
				sb.append(s.substring(0,len));
				sb.append("\"");
				}
			}
			break;
		case VALTYPE_ZONED_DATETIME:
			{
			sb.append("ZonedDateTime :" 
					+ printZonedDateTime(zonedDateTimeValue()));
			}
			break;
		case VALTYPE_DATE_AND_TIME:
			{
			sb.append("OffsetDateTime:" 
					+ printOffsetDateTime(offsetDateTimeValue()));
			}
			break;
		case VALTYPE_DAY: 
			sb.append("day:" + localDateValue().toString());
			break;
		case VALTYPE_TIME: 
			sb.append("time:" + localTimeValue().toString());
			break;
		case VALTYPE_LARGE_INTEGER:
			sb.append("BigInteger:" + bigIntegerValue().toString());
			break; 
		case VALTYPE_SCALED_DECIMAL: 
			sb.append("ScaledDecimal:" + bigDecimalValue().toString());
			break;
		case VALTYPE_DECIMAL_FLOAT: 
			sb.append("DecimalFloat:"); 
			sb.append(bigDecimalFloatValue());
			break;
		case VALTYPE_FRACTION: 
			sb.append("Fraction:" + bigFractionValue().toString());
			break;
		case VALTYPE_LOCAL_DATETIME:
			{
			sb.append("LocalDateTime :" 
					+ printLocalDateTime(localDateTimeValue()));
			}
			break;
			
			}
		sb.append(")");
		}

	@Override
	public String toString()
		{
		// All the text comes from toStringAdditions, so a subclass that overrides that method
		// changes this output.
		final StringBuffer sb = new StringBuffer();
		toStringAdditions(sb);
		return sb.toString();
		}

	// -------------------------------------------------------------------------
	// Public accessors giving basic and numerical information about the object,
	// so that a user does not need to know any magic values for checking.
	// -------------------------------------------------------------------------

	/**
	 * @return An integer value describing the type of information this object 
	 * holds directly.
	 */
	public int getObjType()
		{
		// One of the OBJTYPE codes, from -1 to 3.
		return objType;
		}


    /**
	  * Return an integer value describing the data type
	  * that our value representation most closely resembles.
	  * 
	  * Note that you should still test the actual xxxValue() that you really want,
	  * since this value may change with the underlying representation.
	  */
	public int getValType()
		{
		return valueType;
		}


	/**
	 * @return A String naming the kind of value held by this object,
	 * or null for an unrecognized value type.
	 * 
	 * @see 	#getValType()
	 */
	public String getValTypeString()
		{
    // CALENDAR, utilDATE and INSTANT have no case and return null, the same as unrecognized codes.
    switch(valueType)
	    {
    case VALTYPE_UNKNOWN:        
        return "Unknown";
    case VALTYPE_NULL:
		return "Null";
    case VALTYPE_BOOLEAN: 
        return "Boolean";
    case VALTYPE_CHARACTER: 
        return "Character";
    case VALTYPE_LONG : 
        return "Long";
    case VALTYPE_DOUBLE: 
        return "Double";
    case VALTYPE_BYTES: 
        return "Bytes";
	case VALTYPE_OOPS: 
		return "Oops";
    case VALTYPE_STRING: 
        return "String";
    case VALTYPE_ZONED_DATETIME:
        return "GbjZonedDateTime";
    case VALTYPE_DATE_AND_TIME:
        return "DateAndTime";
    case VALTYPE_DAY: 
        return "Day";
   case VALTYPE_TIME: 
        return "Time";
   case VALTYPE_LARGE_INTEGER: 
        return "LargeInteger";
   case VALTYPE_SCALED_DECIMAL: 
        return "ScaledDecimal";
   case VALTYPE_DECIMAL_FLOAT: 
        return "DecimalFloat";
   case VALTYPE_FRACTION: 
        return "Fraction";
   case VALTYPE_LOCAL_DATETIME: 
        return "GbjLocalDateTime";
    default:
		return null;
	  	}
		}


    /**
	  * Return the Java class that best corresponds to
	  * our Smalltalk value object.
	  * 
	  * @return   A Java class that could be used to store the value held,
	  * or null if none is found.
	  */
	public Class javaClass()
		{
		Class c;
		try
			{
  		// CALENDAR, utilDATE, INSTANT, BYTES and OOPS return null here, as do UNKNOWN and NULL.
  		// Class.forName throws ClassNotFoundException if a library class is missing from the class
  		// path, and that is caught below as null.
  		switch (valueType)
			  {
	        case VALTYPE_UNKNOWN:        
	        	return null;
	        case VALTYPE_NULL:
				return null;
	        case VALTYPE_BOOLEAN: 
	            return Class.forName("java.lang.Boolean");
	        case VALTYPE_CHARACTER: 
	        	return Class.forName("java.lang.Character");
	        case VALTYPE_LONG : 
	        	return Class.forName("java.lang.Long");
	        case VALTYPE_DOUBLE: 
	        	return Class.forName("java.lang.Double");
	        case VALTYPE_BYTES: 
	        	 return null;
			case VALTYPE_OOPS: 
	        	return null;
	        case VALTYPE_STRING: 
	        	return Class.forName("java.lang.String");
	        case VALTYPE_ZONED_DATETIME:
	        	return Class.forName("java.time.ZonedDateTime");
	        case VALTYPE_DATE_AND_TIME:
	        	// This is the only case that breaks instead of returning, and it reaches the final
	        	// return with c set.
	        	c = Class.forName("java.time.OffsetDateTime");
	            break;
	        case VALTYPE_DAY: 
	        	return Class.forName("java.time.LocalDate");
	        case VALTYPE_TIME: 
	        	return Class.forName("java.time.LocalTime");
	        case VALTYPE_LARGE_INTEGER: 
	        	return Class.forName("java.math.BigInteger");
	        case VALTYPE_SCALED_DECIMAL: 
	        	return Class.forName("java.math.BigDecimal");
	       case VALTYPE_DECIMAL_FLOAT: 
	        	return Class.forName("com.obbenix.gbj.BigDecimalFloat");
	       case VALTYPE_FRACTION: 
	        	return Class.forName("org.apache.commons.math3.fraction.BigFraction");
	       case VALTYPE_LOCAL_DATETIME: 
		        return Class.forName("java.time.LocalDateTime");
	        default:
				return null;
			  }
			}
		catch (ClassNotFoundException e)
			{
			return null;
			}
		return c;
		}


}
