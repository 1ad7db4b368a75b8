package com.pelvonix.common.util;

public class ByteArrayUtil {

	/**
	 * Two hex digits a byte, for len bytes from offset.
	 */
	public static String toHexString(byte[] data, int offset, int len){
		
		StringBuilder sb = new StringBuilder(len * 2);
		for(int i = offset; i < offset + len; i++)
			sb.append(String.format("%02x", data[i] & 0xff));
		return sb.toString();
	}

	/**
	 * '0' and '1' characters, eight a byte, most significant bit first.
	 */
	public static String toBinary(byte[] data){
		
		StringBuilder sb = new StringBuilder(data.length * 8);
		for(byte b : data)
			for(int i = 7; i >= 0; i--)
				sb.append((b >> i) & 1);
		return sb.toString();
	}

	public static short toShort(byte[] b){
		return toShort(b, 0, b.length);
	}

	public static short toShort(byte[] b, int offset, int len){
		return (short)toLong(b, offset, len);
	}

	public static int toInt(byte[] b){
		return toInt(b, 0, b.length);
	}

	public static int toInt(byte[] b, int offset, int len){
		return (int)toLong(b, offset, len);
	}

	public static long toLong(byte[] b){
		return toLong(b, 0, b.length);
	}

	/**
	 * Big-endian: the first byte is the highest. Exactly the bytes given are read, so a 3-byte
	 * slice is a 24-bit value.
	 */
	public static long toLong(byte[] b, int offset, int len){
		
		long value = 0;
		for(int i = offset; i < offset + len; i++)
			value = (value << 8) | (b[i] & 0xff);
		return value;
	}

	public static short littleToShort(byte[] b){
		return littleToShort(b, 0, b.length);
	}

	public static short littleToShort(byte[] b, int offset, int len){
		return (short)littleToLong(b, offset, len);
	}

	public static int littleToInt(byte[] b){
		return littleToInt(b, 0, b.length);
	}

	public static int littleToInt(byte[] b, int offset, int len){
		return (int)littleToLong(b, offset, len);
	}

	public static long littleToLong(byte[] b){
		return littleToLong(b, 0, b.length);
	}

	/**
	 * Little-endian: the first byte is the lowest.
	 */
	public static long littleToLong(byte[] b, int offset, int len){
		
		long value = 0;
		for(int i = offset + len - 1; i >= offset; i--)
			value = (value << 8) | (b[i] & 0xff);
		return value;
	}

	/**
	 * Eight bytes, highest first.
	 */
	public static byte[] toBytes(long value){
		
		byte[] b = new byte[8];
		for(int i = 7; i >= 0; i--, value >>>= 8)
			b[i] = (byte)value;
		return b;
	}

	/**
	 * Eight bytes, lowest first.
	 */
	public static byte[] toLittleBytes(long value){
		
		byte[] b = new byte[8];
		for(int i = 0; i < 8; i++, value >>>= 8)
			b[i] = (byte)value;
		return b;
	}
}
