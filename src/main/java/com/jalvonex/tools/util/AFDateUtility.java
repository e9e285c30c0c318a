/*
 * Converts between strings and Date objects using caller-supplied SimpleDateFormat patterns; a
 * string that cannot be parsed yields null after its stack trace is printed.
 */
package com.jalvonex.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AFDateUtility {

	public static Date changeStringToDate(String date, String fromat){
		Date tempDate = null;
		
		SimpleDateFormat mFormat = new SimpleDateFormat(fromat);
		try {
			tempDate = mFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return tempDate;
		
		
	}
	
	public static String changeDateToString(Date date, String format){
		SimpleDateFormat mFormat = new SimpleDateFormat(format);
		
		return mFormat.format(date);
	}
	
}
