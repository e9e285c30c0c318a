package com.jalvonex.tools.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.TimeZone;

/**
 * Wraps the system calendar content provider. Every call first resolves the provider authority
 * through getCalendarUriBase, so each add or list makes probe queries before the real one.
 */
public class AFCalendarUtility {

	/**
	 * Inner, non-static class, so an instance needs an enclosing AFCalendarUtility. calName holds
	 * account_name on SDK 14 and later, and is "" on older devices.
	 */
	public class MyCalendar {

		public String calId;
		public String calName;

		public MyCalendar(String calId, String calName) {

			this.calId = calId;
			this.calName = calName;
		}
	}

	/**
	 * Values are minutes before the event start and are written to the reminders "minutes" column.
	 * For example, DAY_BEFOR is 1440 = 24 * 60. toString gives the bare number, such as "60".
	 */
	public enum AFCalendarTimer {

		NONE(0), HOUR_BEFOR(60), DAY_BEFOR(1440);

		private long mValue;

		private AFCalendarTimer(long value) {
			mValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(mValue);
		}

		public long getLong() {
			return mValue;
		}
	}

	Activity mActivity = null;

	public AFCalendarUtility(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 
	 * @param calendarId
	 *            Generate Calendar ID with public MyCalendar[] getCalendar()
	 * 
	 * @param title
	 * @param description
	 * @param location
	 * @param startTime
	 * @param endTime
	 * @param allDay
	 *            1 = true
	 * @param alarmTimer
	 *            you can add a Alarm with the enum AFCalendarTimer
	 * @return the URI of the inserted event, or "-1" if an event with the same title and start
	 *         time already exists
	 */

	public String addEvent(String calendarId, String title, String description, String location,
			long startTime, long endTime, int allDay, AFCalendarTimer alarmTimer) {

		ContentValues event = new ContentValues();
		event.put("calendar_id", calendarId);
		event.put("title", title);
		event.put("description", description);
		event.put("eventLocation", location);
		event.put("allDay", allDay);// 0 for false, 1 for true
		event.put("dtstart", startTime);
		event.put("dtend", endTime);
		event.put("eventTimezone", TimeZone.getDefault()
				.getDisplayName());
		ContentResolver cr = mActivity.getContentResolver();
		// hasAlarm is set only when a reminder row will be inserted after the event.
		if (alarmTimer != AFCalendarTimer.NONE) {
			event.put("hasAlarm", 1);
		}

		// An existing event with the same title and the exact same dtstart counts as a duplicate.
		// The title is a bound argument, while startTime is concatenated as a number. On a match
		// nothing is inserted and "-1" is returned.
		Cursor cursor = cr.query(Uri.parse(getCalendarUriBase(mActivity) + "events"), null,
				"title = ? AND " + "dtstart" + " = "
						+ startTime, new String[] { String.valueOf(title) }, null);
		if (cursor.moveToFirst()) {

			return "-1";
		} else {
			Uri url = cr.insert(Uri.parse(getCalendarUriBase(mActivity) + "events"), event);
			if (alarmTimer != AFCalendarTimer.NONE) {

				// The last path segment of the inserted event URI is the new row id, which links
				// the reminder to the event. Method 1 is the alert method of the provider's
				// reminders table.
				long eventID = Long.parseLong(url.getLastPathSegment());
				ContentValues cv_alarm = new ContentValues();
				cv_alarm.put("event_id", eventID);
				cv_alarm.put("method", 1);
				cv_alarm.put("minutes", alarmTimer.getLong());
				// This overload always uses the com.android.calendar reminders URI and still
				// returns the event URI.
				mActivity.getContentResolver().insert(
						Uri.parse("content://com.android.calendar/reminders"), cv_alarm);
			}
			return url.toString();
		}
	}

	/**
	 * Adds an event to the first calendar returned by getCalendar().
	 * 
	 * @param title
	 *            Put any kind of text into this
	 * @param description
	 *            Put any kind of text into this
	 * @param location
	 *            Leave "" if nothing
	 * @param startTime
	 *            Start time in milliseconds
	 * @param endTime
	 *            End time in milliseconds
	 * @param allDay
	 *            - Boolean = True(1)||False(0)
	 * @param alarmTimer
	 *            Reminder to add, or AFCalendarTimer.NONE for none
	 * @return the URI of the inserted event (of the reminder if one was added), or "-1" if an
	 *         event with the same title and start time already exists
	 */

	public String addEvent(String title, String description, String location, long startTime,
			long endTime, int allDay, AFCalendarTimer alarmTimer) {

		ContentValues event = new ContentValues();
		// Uses the first calendar the provider lists. getCalendar() returns null when there are no
		// rows, so at least one calendar must exist.
		event.put("calendar_id", getCalendar()[0].calId);
		event.put("title", title);
		event.put("description", description);
		event.put("eventLocation", location);
		event.put("allDay", allDay);// 0 for false, 1 for true
		event.put("dtstart", startTime);
		event.put("dtend", endTime);
		event.put("eventTimezone", TimeZone.getDefault()
				.getDisplayName());

		if (alarmTimer != AFCalendarTimer.NONE) {
			event.put("hasAlarm", 1);
		}

		ContentResolver cr = mActivity.getContentResolver();

		Cursor cursor = cr.query(Uri.parse(getCalendarUriBase(mActivity) + "events"), null,
				"title = ? AND " + "dtstart" + " = "
						+ startTime, new String[] { String.valueOf(title) }, null);

		if (cursor.moveToFirst()) {

			return "-1";
		} else {
			Uri uri = cr.insert(Uri.parse(getCalendarUriBase(mActivity) + "events"), event);
			if (alarmTimer != AFCalendarTimer.NONE) {

				long eventID = Long.parseLong(uri.getLastPathSegment());
				ContentValues cv_alarm = new ContentValues();
				cv_alarm.put("event_id", eventID);
				cv_alarm.put("method", 1);
				cv_alarm.put("minutes", alarmTimer.getLong());
				// uri is replaced here, so the method returns the reminder URI whenever a reminder
				// was added.
				uri = cr.insert(Uri.parse(getCalendarUriBase(mActivity) + "reminders"), cv_alarm);
			}
			return uri.toString();
		}
	}

	/**
	 * Queries the calendar provider for the available calendars. This method does not use any
	 * reflection - it is a normal usage of the provider.
	 * 
	 * @return MyCalendar[] calID = getCalendar()[index].calID <> calName =
	 *         getCalendar()[index].calName
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public MyCalendar[] getCalendar() {

		MyCalendar[] m_calendars = null;
		String[] projection;
		// account_name is only requested from SDK 14 on. Older devices get only the id, and
		// calName is "".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			projection = new String[] { "_id", "account_name" };
		} else {
			projection = new String[] { "_id" };
		}
		Uri calendars = Uri.parse(getCalendarUriBase(mActivity) + "calendars");
		Cursor managedCursor = mActivity.getContentResolver().query(calendars, projection, null,
				null, null);

		if (managedCursor.moveToFirst()) {
			String calName;
			String calID;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int cont = 0;
				// The array is sized from the cursor count and filled in cursor order, so index 0
				// is the first row.
				m_calendars = new MyCalendar[managedCursor.getCount()];
				int nameCol = managedCursor.getColumnIndex(projection[1]);
				int idCol = managedCursor.getColumnIndex(projection[0]);
				do {
					calName = managedCursor.getString(nameCol);
					calID = managedCursor.getString(idCol);

					m_calendars[cont] = new MyCalendar(calID, calName);
					cont++;
				} while (managedCursor.moveToNext());
				managedCursor.close();

			} else {
				int cont = 0;
				m_calendars = new MyCalendar[managedCursor.getCount()];

				int idCol = managedCursor.getColumnIndex(projection[0]);
				do {
					calID = managedCursor.getString(idCol);

					m_calendars[cont] = new MyCalendar(calID, "");
					cont++;
				} while (managedCursor.moveToNext());
				managedCursor.close();
			}

		}
		// Stays null when the provider returns no calendar rows.
		return m_calendars;
	}

	private static String getCalendarUriBase(Activity act) {

		String calendarUriBase = null;
		Uri calendars;
		ContentResolver cr = act.getContentResolver();
		Cursor managedCursor = null;
		try {
			calendars = Uri.parse("content://calendar/calendars");
			managedCursor = cr.query(calendars, null, null, null, null);
			calendarUriBase = "content://calendar/";
		} catch (Exception e) {

		}

		if (managedCursor == null) {
			calendars = Uri.parse("content://com.android.calendar/calendars");

			try {
				managedCursor = cr.query(calendars, null, null, null, null);
				calendarUriBase = "content://com.android.calendar/";
			} catch (Exception e) {

			}
		}

		return calendarUriBase;

	}
}
