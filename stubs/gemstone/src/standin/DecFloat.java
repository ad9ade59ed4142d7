// Stand-in for the object server, written for this project: a DecimalFloat.
package standin;

import java.math.BigDecimal;

public final class DecFloat {
    public final BigDecimal v;
    public DecFloat(BigDecimal v) { this.v = v; }
    @Override public boolean equals(Object o) { return o instanceof DecFloat && ((DecFloat) o).v.compareTo(v) == 0; }
    @Override public int hashCode() { return v.stripTrailingZeros().hashCode(); }
    @Override public String toString() { return v.toString(); }
}
