/*
 * Converts any object to a boxed number. An instance of the target type is returned as is, null or
 * an empty string form gives null, and anything else is parsed from its String.valueOf text by the
 * wrapper's valueOf, which throws NumberFormatException on text it cannot read.
 */
package com.pelvonix.common.util;

public class NumberUtil {

	public static Short toShort(Object obj){
		
		if(obj instanceof Short)
			return (Short)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		// Text outside the short range, for example "40000", also throws NumberFormatException.
		return Short.valueOf(value);
	}

	public static Byte toByte(Object obj){
		
		if(obj instanceof Byte)
			return (Byte)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		return Byte.valueOf(value);
	}

	public static Integer toInteger(Object obj){
		
		if(obj instanceof Integer)
			return (Integer)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		// Example: a Long 5 becomes "5" and parses to 5, but a Double 5.0 becomes "5.0" and
		// throws.
		return Integer.valueOf(value);
	}

	public static Long toLong(Object obj){
		
		if(obj instanceof Long)
			return (Long)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		return Long.valueOf(value);
	}

	public static Float toFloat(Object obj){

		if(obj instanceof Float)
			return (Float)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		return Float.valueOf(value);
	}
	
	public static Double toDouble(Object obj){
		
		if(obj instanceof Double)
			return (Double)obj;
		
		String value = obj==null ? null : String.valueOf(obj);
		if(value==null||"".equals(value))
			return null;
		
		return Double.valueOf(value);
	}
}
