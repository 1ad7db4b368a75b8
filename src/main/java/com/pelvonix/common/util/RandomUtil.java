/*
 * Builds random letters, digits and strings from one shared java.util.Random created when the
 * class loads.
 */
package com.pelvonix.common.util;

import java.util.Random;

public class RandomUtil {
	private static Random random = new Random();
	
	/**
     * 产生随机串
     * @param length 产生随机串的长度
     * @return  产生随机串
     */
    public static String randomString(int length) {
        String val = "";
        // Each position is a letter or a digit with equal chance; a length of 0 or less gives an
        // empty string.
        for (int i = 0; i < length; i++) {
            // 产生字母随机或者数字随机
        	int charOrNum = random.nextInt(2) % 2 == 0 ? 1 : 0; // 产生0或1,判断是产生数字还是产生字母
            // 如果为1，产生随机的大小写字母
            if (charOrNum == 1) {
                val += randomLetter();
            }
            // 如果为0，产生随机的0到9之间的数字
            else if (charOrNum == 0) {
                val += String.valueOf(randomNumber());
            }
        }
        return val;
    }
    /**
     * 随机产生大小写的字符
     * @return  string (return)
     */
    public static String randomLetter() {
        // 65 is 'A' and 97 is 'a', so adding 0 to 25 gives one upper- or lower-case ASCII letter.
        int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
        return Character.valueOf((char)(random.nextInt(26) + temp)).toString();
    }
    /**
     * 随机产生一个length位的[0,9]的随机整数
     * @param length
     * @return  int (return)
     */
    public static int randomNumber(int length) {
        int val = 0;
        // Digits build the number in base 10: 0, 4, 7 give 47. Leading zeros drop, and a length
        // above 9 can pass the int range and wrap.
        for (int i = 0; i < length; i++) {
            val *= 10;
            val += randomNumber();
        }
        return val;
    }
    /**
     * 随机产生一个[0,9]的随机整数
     * @return  int (return)
     */
    public static int randomNumber() {
        return random.nextInt(10);
    }

}
