/*
 * Converts between Date values and the text forms used in JSON, XML and CMIS data, and shifts
 * dates by whole days or to the end of a day. The parsing helpers return null instead of throwing
 * when the text does not match, and the two static formatters are reused across calls.
 */
package atcc.content.center.common.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class DateUtils {
	
	private static final SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat CMISDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	   
	/**
	 * Calendar.add carries over into months and years, and a negative nbDays moves the date
	 * backwards.
	 */
	public static Date addDaysToDate(Date date, int nbDays) {
    	final Calendar c = new GregorianCalendar();
    	c.setTime(date);
    	c.add(Calendar.DATE, nbDays);
    	return c.getTime(); 
	}
	
	/**
	 * Sets hour, minute and second to their maxima, giving 23:59:59 in the default time zone; the
	 * milliseconds keep the input's value.
	 */
	public static Date getEndOfDay(Date date) {
    	final Calendar c = new GregorianCalendar();
    	c.setTime(date);
    	c.set(Calendar.HOUR_OF_DAY, c.getMaximum(Calendar.HOUR_OF_DAY));
    	c.set(Calendar.MINUTE, c.getMaximum(Calendar.MINUTE));
    	c.set(Calendar.SECOND, c.getMaximum(Calendar.SECOND));
    	return c.getTime(); 
	}
	
	public static Date checkDateValue(JSONObject jo, String value){
		Date date = null;
			// optString yields an empty string for a missing key, and a JSON null can come back as
			// the text null, so both cases are filtered out before parsing.
			String t = jo.optString(value);
			try {
				if (t != null && t.length() > 0 && !"null".equalsIgnoreCase(t)){
					// The pattern carries no zone, so the text is read in the device's default
					// time zone.
					date = longDateFormat.parse(t);
				}
			} catch (Exception e) {
				Log.d("Date", "parsing error date : ");
			}
		return date;
	}
	
	public static Long parseDate(String date ) {
		  Date modfiedDate = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm");
			  df.setLenient(true);
			  modfiedDate = df.parse(date);
			} catch (ParseException e) {
		            e.printStackTrace();
		        }
		// The result is epoch milliseconds, or null when the text did not parse.
		return modfiedDate == null ? null : Long.valueOf(modfiedDate.getTime());
		 
	}
	
	public static Date parseXmlDate(String date){
		 Date modfiedDate = null;
			  if (date == null) return modfiedDate;
			  // Tries three patterns in turn: seconds with a literal Z, then milliseconds with a
			  // literal Z, then milliseconds with a numeric offset such as +0100. The literal-Z
			  // forms read the time in the default zone.
			  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			  df.setLenient(true);
			  try {
			  modfiedDate = df.parse(date);
			} catch (ParseException e1) {
				try {
					df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					modfiedDate = df.parse(date);					
				} catch (ParseException e2) {
					try {
						df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
						modfiedDate = df.parse(date);					
					} catch (ParseException e3) {
						e1.printStackTrace();
					}
				}
			}
			return modfiedDate;
	}
	
	public static String getCMISDate(Date date){
		// falls back to the current date when none is given
		return CMISDateFormat.format(date != null ? date : new Date());
	}
}
