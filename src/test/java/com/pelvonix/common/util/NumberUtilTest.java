/*
 * Checks NumberUtil's conversions from text and from other numbers into boxed values; null or
 * empty text gives null, and unparsable text throws NumberFormatException.
 */
package com.pelvonix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NumberUtilTest {

	@Test
	public void convertsTextAndOtherNumbers() {
		
		assertEquals(Short.valueOf((short)12), NumberUtil.toShort("12"));
		assertEquals(Byte.valueOf((byte)-3), NumberUtil.toByte(-3));
		assertEquals(Integer.valueOf(40000), NumberUtil.toInteger("40000"));
		assertEquals(Long.valueOf(5), NumberUtil.toLong(5));
		assertEquals(Float.valueOf(1.5f), NumberUtil.toFloat("1.5"));
		// 0.1f widened to double is not 0.1, so this expectation rules out a plain widening of the
		// float.
		assertEquals(Double.valueOf(0.1), NumberUtil.toDouble(0.1f));
	}

	@Test
	public void emptyGivesNullAndBadTextThrows() {
		
		assertNull(NumberUtil.toInteger(null));
		assertNull(NumberUtil.toDouble(""));
		try {
			NumberUtil.toShort("abc");
			fail();
		} catch (NumberFormatException expected) {
		}
	}
}
