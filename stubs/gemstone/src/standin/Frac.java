// Stand-in for the object server, written for this project: an exact Fraction.
package standin;

import java.math.BigInteger;

public final class Frac {
    public final BigInteger n, d;

    private Frac(BigInteger n, BigInteger d) { this.n = n; this.d = d; }

    /** A reduced fraction, or an integer when the denominator is 1. */
    public static Object of(BigInteger n, BigInteger d) {
        if (d.signum() == 0) throw new StError(2026, "ZeroDivide: attempt to divide " + n + " by zero", Mem.norm(n));
        if (d.signum() < 0) { n = n.negate(); d = d.negate(); }
        BigInteger g = n.gcd(d);
        if (g.signum() != 0 && !g.equals(BigInteger.ONE)) { n = n.divide(g); d = d.divide(g); }
        if (d.equals(BigInteger.ONE)) return Mem.norm(n);
        return new Frac(n, d);
    }

    @Override public boolean equals(Object o) { return o instanceof Frac && ((Frac) o).n.equals(n) && ((Frac) o).d.equals(d); }
    @Override public int hashCode() { return n.hashCode() * 31 + d.hashCode(); }
    @Override public String toString() { return n + "/" + d; }
}
