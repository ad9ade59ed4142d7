// Stand-in for the object server, written for this project: number primitives. Integers are
// Long (SmallInteger) or BigInteger (LargeInteger); ScaledDecimal is BigDecimal; Fraction is
// Frac; DecimalFloat is DecFloat; Float is Double. Mixed arithmetic converts to the more general
// kind (integer, scaled decimal, fraction, decimal float, float).
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public final class Num {
    private Num() { }

    static boolean isNum(Object o) {
        return o instanceof Long || o instanceof BigInteger || o instanceof Double || o instanceof BigDecimal
                || o instanceof Frac || o instanceof DecFloat;
    }

    static int rank(Object o) {
        if (o instanceof Long || o instanceof BigInteger) return 0;
        if (o instanceof BigDecimal) return 1;
        if (o instanceof Frac) return 2;
        if (o instanceof DecFloat) return 3;
        return 4;
    }

    static BigInteger big(Object o) { return o instanceof Long ? BigInteger.valueOf((Long) o) : (BigInteger) o; }

    static BigInteger[] frac(Object o) {
        if (o instanceof Frac) return new BigInteger[]{((Frac) o).n, ((Frac) o).d};
        if (o instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) o;
            return d.scale() >= 0 ? new BigInteger[]{d.unscaledValue(), BigInteger.TEN.pow(d.scale())}
                    : new BigInteger[]{d.toBigInteger(), BigInteger.ONE};
        }
        return new BigInteger[]{big(o), BigInteger.ONE};
    }

    static BigDecimal dec(Object o) {
        if (o instanceof BigDecimal) return (BigDecimal) o;
        if (o instanceof DecFloat) return ((DecFloat) o).v;
        if (o instanceof Frac) return new BigDecimal(((Frac) o).n).divide(new BigDecimal(((Frac) o).d), MathContext.DECIMAL128);
        if (o instanceof Double) return BigDecimal.valueOf((Double) o);
        return new BigDecimal(big(o));
    }

    public static double dbl(Object o) {
        if (o instanceof Long) return (Long) o;
        if (o instanceof Double) return (Double) o;
        if (o instanceof Frac) return new BigDecimal(((Frac) o).n).divide(new BigDecimal(((Frac) o).d), MathContext.DECIMAL64).doubleValue();
        return dec(o).doubleValue();
    }

    static Object num(Object o) {
        if (!isNum(o)) throw Prims.argError(o);
        return o;
    }

    static ArithmeticException zero() { return new ArithmeticException(); }

    /** Arithmetic: op is one of + - * / // \\ rem quo. */
    static Object arith(String op, Object a, Object b) {
        num(b);
        int r = Math.max(rank(a), rank(b));
        boolean zero = !op.equals("+") && !op.equals("-") && !op.equals("*") && isZero(b);
        if (zero) throw new StError(2026, "attempt to divide " + Str.print(a) + " by zero", a);
        switch (r) {
            case 0: {
                if (a instanceof Long && b instanceof Long) {
                    long x = (Long) a, y = (Long) b;
                    switch (op) {
                        case "+": return Mem.norm(x + y);
                        case "-": return Mem.norm(x - y);
                        case "//": return Math.floorDiv(x, y);
                        case "\\\\": return Math.floorMod(x, y);
                        case "rem": return x % y;
                        case "quo": return x / y;
                        default: break;
                    }
                }
                BigInteger x = big(a), y = big(b);
                switch (op) {
                    case "+": return Mem.norm(x.add(y));
                    case "-": return Mem.norm(x.subtract(y));
                    case "*": return Mem.norm(x.multiply(y));
                    case "/": return Frac.of(x, y);
                    case "//": { BigInteger[] qr = x.divideAndRemainder(y); BigInteger q = qr[0];
                        if (qr[1].signum() != 0 && qr[1].signum() != y.signum()) q = q.subtract(BigInteger.ONE); return Mem.norm(q); }
                    case "\\\\": { BigInteger m = x.mod(y.abs()); if (y.signum() < 0 && m.signum() != 0) m = m.add(y); return Mem.norm(m); }
                    case "rem": return Mem.norm(x.remainder(y));
                    default: return Mem.norm(x.divide(y));
                }
            }
            case 1: {
                BigDecimal x = dec(a), y = dec(b);
                int scale = Math.max(x.scale(), y.scale());
                switch (op) {
                    case "+": return x.add(y).setScale(scale, RoundingMode.HALF_EVEN);
                    case "-": return x.subtract(y).setScale(scale, RoundingMode.HALF_EVEN);
                    case "*": return x.multiply(y).setScale(scale, RoundingMode.HALF_EVEN);
                    case "/": return x.divide(y, scale, RoundingMode.HALF_EVEN);
                    default: return intOp(op, a, b);
                }
            }
            case 2: {
                BigInteger[] x = frac(a), y = frac(b);
                switch (op) {
                    case "+": return Frac.of(x[0].multiply(y[1]).add(y[0].multiply(x[1])), x[1].multiply(y[1]));
                    case "-": return Frac.of(x[0].multiply(y[1]).subtract(y[0].multiply(x[1])), x[1].multiply(y[1]));
                    case "*": return Frac.of(x[0].multiply(y[0]), x[1].multiply(y[1]));
                    case "/": return Frac.of(x[0].multiply(y[1]), x[1].multiply(y[0]));
                    default: return intOp(op, a, b);
                }
            }
            case 3: {
                BigDecimal x = dec(a), y = dec(b);
                MathContext mc = MathContext.DECIMAL128;
                switch (op) {
                    case "+": return new DecFloat(x.add(y, mc));
                    case "-": return new DecFloat(x.subtract(y, mc));
                    case "*": return new DecFloat(x.multiply(y, mc));
                    case "/": return new DecFloat(x.divide(y, mc));
                    default: return intOp(op, a, b);
                }
            }
            default: {
                double x = dbl(a), y = dbl(b);
                switch (op) {
                    case "+": return x + y;
                    case "-": return x - y;
                    case "*": return x * y;
                    case "/": return x / y;
                    case "//": return Mem.norm(BigDecimal.valueOf(Math.floor(x / y)).toBigInteger());
                    case "\\\\": return x - Math.floor(x / y) * y;
                    case "rem": return x % y;
                    default: return Mem.norm(BigDecimal.valueOf(x / y).toBigInteger());
                }
            }
        }
    }

    /** // \\ rem: quo: on non-integers, through the exact quotient. */
    private static Object intOp(String op, Object a, Object b) {
        Object q = arith("/", a, b);
        Object t = truncate(q, op.equals("//") || op.equals("\\\\"));
        if (op.equals("//") || op.equals("quo")) return t;
        return arith("-", a, arith("*", t, b));
    }

    static Object truncate(Object n, boolean floor) {
        if (n instanceof Long || n instanceof BigInteger) return n;
        if (n instanceof Double) return Mem.norm(BigDecimal.valueOf(floor ? Math.floor((Double) n) : (Double) n).toBigInteger());
        BigDecimal d = n instanceof Frac ? new BigDecimal(((Frac) n).n).divide(new BigDecimal(((Frac) n).d), 0, floor ? RoundingMode.FLOOR : RoundingMode.DOWN) : dec(n);
        return Mem.norm(d.setScale(0, floor ? RoundingMode.FLOOR : RoundingMode.DOWN).toBigIntegerExact());
    }

    static boolean isZero(Object n) {
        if (n instanceof Long) return (Long) n == 0;
        if (n instanceof Double) return (Double) n == 0.0;
        if (n instanceof Frac) return false;
        if (n instanceof BigInteger) return ((BigInteger) n).signum() == 0;
        return dec(n).signum() == 0;
    }

    static int compare(Object a, Object b) {
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        int r = Math.max(rank(a), rank(b));
        if (r == 4) return Double.compare(dbl(a), dbl(b));
        if (r == 0) return big(a).compareTo(big(b));
        BigInteger[] x = frac(a instanceof DecFloat ? ((DecFloat) a).v : a), y = frac(b instanceof DecFloat ? ((DecFloat) b).v : b);
        return x[0].multiply(y[1]).compareTo(y[0].multiply(x[1]));
    }

    public static Object add(Object s, Object[] a) { return arith("+", s, a[0]); }
    public static Object sub(Object s, Object[] a) { return arith("-", s, a[0]); }
    public static Object mul(Object s, Object[] a) { return arith("*", s, a[0]); }
    public static Object div(Object s, Object[] a) { return arith("/", s, a[0]); }
    public static Object intDiv(Object s, Object[] a) { return arith("//", s, a[0]); }
    public static Object mod(Object s, Object[] a) { return arith("\\\\", s, a[0]); }
    public static Object rem(Object s, Object[] a) { return arith("rem", s, a[0]); }
    public static Object quo(Object s, Object[] a) { return arith("quo", s, a[0]); }
    public static Object lt(Object s, Object[] a) { return compare(s, num(a[0])) < 0; }
    public static Object gt(Object s, Object[] a) { return compare(s, num(a[0])) > 0; }
    public static Object le(Object s, Object[] a) { return compare(s, num(a[0])) <= 0; }
    public static Object ge(Object s, Object[] a) { return compare(s, num(a[0])) >= 0; }
    public static Object eq(Object s, Object[] a) { return isNum(a[0]) && compare(s, a[0]) == 0; }

    public static Object hash(Object s, Object[] a) {
        if (s instanceof Double && (Double) s == Math.rint((Double) s) && !Double.isInfinite((Double) s)) return Mem.norm(BigDecimal.valueOf((Double) s).toBigInteger().hashCode());
        return (long) StObj.key(s).hashCode();
    }

    public static Object truncated(Object s, Object[] a) { return truncate(s, false); }
    public static Object floor(Object s, Object[] a) { return truncate(s, true); }

    public static Object rounded(Object s, Object[] a) {
        if (rank(s) == 0) return s;
        return Mem.norm(dec(s instanceof Frac ? s : s).setScale(0, RoundingMode.HALF_UP).toBigInteger());
    }

    public static Object asFloat(Object s, Object[] a) { return dbl(s); }

    public static Object asScaledDecimal(Object s, Object[] a) {
        int scale = Prims.intArg(a[0]);
        if (s instanceof Double) return new BigDecimal(Double.toString((Double) s)).setScale(scale, RoundingMode.HALF_EVEN);
        return dec(s).setScale(scale, RoundingMode.HALF_EVEN);
    }

    public static Object asDecimalFloat(Object s, Object[] a) { return new DecFloat(dec(s)); }

    public static Object asFraction(Object s, Object[] a) {
        if (s instanceof Double) return Frac.of(new BigDecimal((Double) s).unscaledValue(), BigInteger.TEN.pow(Math.max(0, new BigDecimal((Double) s).scale())));
        BigInteger[] f = frac(s instanceof DecFloat ? ((DecFloat) s).v : s);
        return Frac.of(f[0], f[1]);
    }

    public static Object numerator(Object s, Object[] a) { return Mem.norm(frac(s)[0]); }
    public static Object denominator(Object s, Object[] a) { return Mem.norm(frac(s)[1]); }

    public static Object sqrt(Object s, Object[] a) { return Math.sqrt(dbl(s)); }
    public static Object ln(Object s, Object[] a) { return Math.log(dbl(s)); }
    public static Object exp(Object s, Object[] a) { return Math.exp(dbl(s)); }
    public static Object sin(Object s, Object[] a) { return Math.sin(dbl(s)); }
    public static Object cos(Object s, Object[] a) { return Math.cos(dbl(s)); }

    public static Object raisedTo(Object s, Object[] a) {
        Object e = num(a[0]);
        if (e instanceof Long && (Long) e >= 0) {
            if (rank(s) == 0) return Mem.norm(big(s).pow((int) (long) (Long) e));
            if (s instanceof Frac) return Frac.of(((Frac) s).n.pow((int) (long) (Long) e), ((Frac) s).d.pow((int) (long) (Long) e));
            if (s instanceof BigDecimal) return ((BigDecimal) s).pow((int) (long) (Long) e);
        }
        return Math.pow(dbl(s), dbl(e));
    }

    static BigInteger intArgBig(Object o) {
        if (o instanceof Long || o instanceof BigInteger) return big(o);
        throw Prims.argError(o);
    }

    public static Object gcd(Object s, Object[] a) { return Mem.norm(big(s).gcd(intArgBig(a[0]))); }
    public static Object bitAnd(Object s, Object[] a) { return Mem.norm(big(s).and(intArgBig(a[0]))); }
    public static Object bitOr(Object s, Object[] a) { return Mem.norm(big(s).or(intArgBig(a[0]))); }
    public static Object bitXor(Object s, Object[] a) { return Mem.norm(big(s).xor(intArgBig(a[0]))); }
    public static Object bitShift(Object s, Object[] a) { return Mem.norm(big(s).shiftLeft(Prims.intArg(a[0]))); }

    public static Object printString(Object s, Object[] a) { return StObj.string(Str.print(s)); }

    public static Object printStringRadix(Object s, Object[] a) { return StObj.string(big(s).toString(Prims.intArg(a[0])).toUpperCase()); }

    /**
     * The Java char cast keeps only the low 16 bits of the int it gets, so 65601 gives the
     * character with code 65. GemStone characters go up to code point 16r10FFFF, and a code
     * outside the allowed range is an error there rather than being wrapped.
     */
    public static Object asCharacter(Object s, Object[] a) { return (char) Prims.intArg(s); }

    /** Number>>to:do: and to:by:do: */
    public static Object toDo(Object s, Object[] a) {
        Object stop = num(a[0]);
        Object step = a.length == 3 ? num(a[1]) : 1L;
        Block b = Prims.block(a[a.length - 1]);
        if (isZero(step)) throw new StError(2718, "step must not be zero", step);
        boolean up = compare(step, 0L) > 0;
        for (Object i = s; up ? compare(i, stop) <= 0 : compare(i, stop) >= 0; i = arith("+", i, step)) Interp.callBlock(b, i);
        return s;
    }

    public static Object timesRepeat(Object s, Object[] a) {
        Block b = Prims.block(a[0]);
        for (long i = 0; i < (Long) s; i++) Interp.callBlock(b);
        return s;
    }
}
