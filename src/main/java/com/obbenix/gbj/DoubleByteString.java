/*
 * Wraps a String in its own type; stringValue returns it unchanged.
 */
package com.obbenix.gbj;

public class DoubleByteString {
	String value;
	public DoubleByteString(String value) {
		this.value = value;
	}
	public String stringValue() {
		return this.value;
	}
}
