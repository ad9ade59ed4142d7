package com.obbenix.gbj;

import java.math.BigDecimal;
import java.math.BigInteger;

/** This class, an extension of BigDecimal is used to represent
GemStone Floats.
*/
@SuppressWarnings("serial")
public class BigDecimalFloat extends BigDecimal {
/**
 * Takes the unscaled digits and scale unchanged, so the value is unscaledVal times ten to the
 * minus scale.
 */
public BigDecimalFloat(BigInteger unscaledVal, int scale) {
	super(unscaledVal,scale);
}
public BigDecimalFloat(String s) {
	super(s);
}
}
