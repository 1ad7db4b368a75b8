package com.pelvonix.common.util;

import java.util.Date;

public class DateUtil {

	/**
	 * Whole seconds since the epoch.
	 */
	public static int toUnixTimestamp(Date date){
		
		return (int)(date.getTime() / 1000);
	}
}
