/*
 * Samples RandomUtil 200 times for a letter, a digit from 0 to 9 and a three-digit bound of 0 to
 * 999, then checks a 50-character alphanumeric string.
 */
package com.pelvonix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomUtilTest {

	@Test
	public void makesLettersDigitsAndStrings() {
		
		for (int i = 0; i < 200; i++) {
			assertTrue(RandomUtil.randomLetter().matches("[A-Za-z]"));
			int digit = RandomUtil.randomNumber();
			assertTrue(digit >= 0 && digit <= 9);
			int number = RandomUtil.randomNumber(3);
			assertTrue(number >= 0 && number <= 999);
		}
		String s = RandomUtil.randomString(50);
		assertEquals(50, s.length());
		assertTrue(s.matches("[A-Za-z0-9]+"));
	}
}
