/*
 * Holds one calendar event parsed from JSON by one of two factory methods that use different key
 * names. Dates and times are kept as strings. getFromMilliseconds and getToMilliseconds join a
 * date and a time with "T" and pass the result to DateUtils.parseDate. Both factories accept
 * either flat from, start, to and end keys, or nested startAt and endAt objects holding legacyDate
 * and legacyTime.
 */
package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventItem extends GenericItem {
	private static final long serialVersionUID = 5616302220364478489L;
	private String name;
	private String from;
	private String start;
	private String to;
	private String end;
	private String uri;
	private String description;
	private String location;
	private String date;
	private Boolean allday;
	private String docfolder;

	/**
	 * Used by CalendarLoader together with the feed's date key. name and uri are required, since
	 * getString throws when either is missing. When from is missing or empty, optString gives an
	 * empty string and the nested startAt and endAt objects are read instead. description,
	 * location, allday and docfolder stay unset.
	 */
	public static EventItem parseJson(String date, JSONObject jo)throws JSONException {
		EventItem event = new EventItem();
		event.date = date;
		event.name = jo.getString("name");
		event.uri = jo.getString("uri");
		event.from = jo.optString("from");
		if ((event.from == null) || (event.from.length() == 0)) {
			JSONObject jb = jo.getJSONObject("startAt");
			event.from = jb.optString("legacyDate");
			event.start = jb.optString("legacyTime");
			jb = jo.getJSONObject("endAt");
			event.to = jb.optString("legacyDate");
			event.end = jb.optString("legacyTime");
		} else {
			event.start = jo.getString("start");
			event.to = jo.getString("to");
			event.end = jo.getString("end");
		}
		return event;
	}

	/**
	 * Reads a different layout: the name comes from "what" and the uri from "name", and
	 * description, location and allday are required. docfolder is read only when the flat from key
	 * is present.
	 */
	public static EventItem parseJson(JSONObject jo) throws JSONException {
		EventItem event = new EventItem();
		event.name = jo.getString("what");
		event.description = jo.getString("description");
		event.location = jo.getString("location");

		event.from = jo.optString("from");
		if ((event.from == null) || (event.from.length() == 0)) {
			JSONObject jb = jo.getJSONObject("startAt");
			event.from = jb.optString("legacyDate");
			event.start = jb.optString("legacyTime");
			jb = jo.getJSONObject("endAt");
			event.to = jb.optString("legacyDate");
			event.end = jb.optString("legacyTime");
		} else {
			event.start = jo.getString("start");
			event.to = jo.getString("to");
			event.end = jo.getString("end");
			event.docfolder = jo.getString("docfolder");
		}

		event.uri = jo.getString("name");
		event.allday = jo.getBoolean("allday");

		return event;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @return the start moment in milliseconds
	 */
	public Long getFromMilliseconds() {

		// Returns null when from is empty. Otherwise the date and time are joined, so from "D" and
		// start "H" give "DTH".
		if ((from != null) && (from.length() > 0)) {
			return DateUtils.parseDate(from + "T" + start);
		} else
			return null;

	}

	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @return the end moment in milliseconds
	 */
	public Long getToMilliseconds() {

		if ((from != null) && (from.length() > 0)) {

			return DateUtils.parseDate(to + "T" + end);
		} else
			return null;

	}

	/**
	 * @return the end
	 */
	public String getEnd() {
		return end;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;

	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the allday
	 */
	public Boolean getAllday() {
		// Events built by the first parseJson never set allday, so this reports false for them.
		return ((allday != null) ? allday : false);
	}

	/**
	 * @return the docfolder
	 */
	public String getDocfolder() {
		return docfolder;
	}

	/**
	 * @return the EndTime
	 */
	public String getEndTime() {
		return getTo() + " " + getEnd();
	}

	/**
	 * @return the StartTime
	 */
	public String getStartTime() {
		return getFrom() + " " + getStart();
	}

	@Override
	public String getItemId() {
		return name;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.mimetype_calendar;
	}

	@Override
	public String getTopText(Context context) {
		return getDate() + " : " + getName();
	}

	@Override
	public String getBottomText(Context context) {
		// Reads as "from start to to end", with a space between each date and its time.
		return getFrom() + " " + getStart() + " to " + getTo() + " " + getEnd();
	}

}
