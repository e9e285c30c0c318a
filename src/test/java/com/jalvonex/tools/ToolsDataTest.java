/*
 * Tests the tools library's data side under Robolectric: where the database file lives and how it
 * is swapped, active records, the Application base's location and push hooks, preferences and
 * serialized object files, fonts, date parsing and calendar events. Each database test writes its
 * own SQLite file at AFDatabase.getDbPath before AFDatabase first opens it. AFApplication holds
 * static state such as the database name and the context, so every test sets the name it needs
 * first. Calendario serves the calendar authority from an in-memory database, which gives
 * AFCalendarUtility tables to query and insert into.
 */
package com.jalvonex.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.tools.adapter.AFAdapterRowCursorAdapter;
import com.jalvonex.tools.database.AFActiveRecord;
import com.jalvonex.tools.database.AFDatabase;
import com.jalvonex.tools.superclass.AFApplication;
import com.jalvonex.tools.util.AFCalendarUtility;
import com.jalvonex.tools.util.AFCalendarUtility.AFCalendarTimer;
import com.jalvonex.tools.util.AFDateUtility;
import com.jalvonex.tools.util.AFFontGenerater;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Database and active records, the Application base, preferences and object files, fonts, dates, calendar. */
public class ToolsDataTest extends ToolsTestBase {

	@Test
	public void activeRecordsOverTheAppDatabase() throws Exception {
		// setDBName stores the name with ".mp3" appended. The alias is a fixed name that does not
		// follow it.
		AFApplication.setDBName("loja");
		assertEquals("loja.mp3", AFApplication.getDBName());
		assertEquals("appfactory_vagas", AFApplication.getAliasDBName());
		// An app ships assets/loja.mp3 and the library copies it here when no file exists yet; the
		// test cannot add assets, so it puts the file where the copy goes.
		File file = new File(AFDatabase.getDbPath("loja.mp3"));
		// The file lives in a "database" folder under the app's data directory.
		assertEquals(new File(ctx.getApplicationInfo().dataDir, "database/loja.mp3"), file);
		// The folder does not exist yet in a fresh test, so it is created before SQLite writes the
		// file.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE produtos (_id integer PRIMARY KEY, nome text, preco real)");
		db.execSQL("INSERT INTO produtos (nome, preco) VALUES ('Caneta', 2.5)");
		// The handle is closed so that the library opens its own connection on the finished file.
		db.close();
		// the file comes as a newer copy, swapped in before the app first opens the database
		File nova = new File(file.getParent(), "nova.mp3");
		assertTrue(file.renameTo(nova));
		// swapDatabase puts the file at the given path in place of the database the alias names.
		// That is how the rows written above become the ones getInstance sees.
		AFDatabase.swapDatabase(nova.getPath(), AFApplication.getAliasDBName());

		// injectBySQL stores string values HTML-escaped. For example, "Lápis & borracha" is read
		// back as "L&aacute;pis &amp; borracha".
		AFActiveRecord.injectBySQL(AFDatabase.getInstance(ctx), new JSONObject("{\"nome\":\"Lápis & borracha\",\"preco\":1.25}"), "produtos");
		// The key "Nome" still lands in the nome column despite its case. The extra "cor" key,
		// which is not a column, does not stop the insert.
		new AFActiveRecord(new JSONObject("{\"Nome\":\"Caderno\",\"preco\":9,\"cor\":\"azul\"}"), "produtos").insert();
		List<AFActiveRecord> rows = AFActiveRecord.getActiveItems("produtos", AFActiveRecord.execute("SELECT * FROM produtos ORDER BY _id"));
		assertEquals(3, rows.size());
		assertEquals("Caneta", rows.get(0).getString("nome"));
		// Column lookup in getString ignores case, so "NOME" finds nome.
		assertEquals("L&aacute;pis &amp; borracha", rows.get(1).getString("NOME"));
		assertEquals(9, rows.get(2).getInt("preco"));

		AFActiveRecord caneta = rows.get(0);
		caneta.setValue("preco", 3);
		// update writes the record's changed values to the rows matched by the given where clause.
		caneta.update("_id = 1");
		Cursor c = AFActiveRecord.execute("SELECT preco FROM produtos WHERE _id = 1");
		// The cursor from execute is read without moveToFirst, so execute returns it already on
		// the first row.
		assertEquals(3.0, c.getDouble(0), 0);
		c.close();
		// emptyTable deletes every row of the record's table, not just this record.
		caneta.emptyTable();
		assertEquals(0, AFActiveRecord.getActiveItems("produtos", AFActiveRecord.execute("SELECT * FROM produtos")).size());

		// neither a file nor an asset of that name
		assertFalse(AFDatabase.checkDBExists(ctx, "faltando.mp3"));
		// a file that is there but not open under that name
		assertTrue(AFDatabase.checkDBExists(ctx, "loja.mp3"));
	}

	@Test
	public void recordValuesFromTheTable() throws Exception {
		AFApplication.setDBName("vagas");
		File file = new File(AFDatabase.getDbPath("vagas.mp3"));
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE vagas (_id integer PRIMARY KEY, titulo text, favorita integer)");
		db.execSQL("INSERT INTO vagas (titulo, favorita) VALUES ('Analista', 1)");
		db.close();
		// getInstance opens the vagas file written just before, because vagas is now the app's
		// database name.
		AFDatabase database = AFDatabase.getInstance(ctx);

		AFActiveRecord vaga = AFActiveRecord.getActiveItems("vagas", AFActiveRecord.execute("SELECT * FROM vagas")).get(0);
		// An integer column holding 1 reads as true.
		assertTrue(vaga.getBoolean("favorita"));
		// toString lists each column as "(column, value)".
		assertTrue(vaga.toString().contains("(titulo, Analista)"));
		Cursor c = AFActiveRecord.execute("SELECT * FROM vagas");
		// A column declared "text" reports its type as "TEXT".
		assertEquals("TEXT", new AFActiveRecord("vagas", c).getColumnType("titulo"));
		c.close();
		// Asking for a table the file does not have gives an empty list rather than an error.
		assertEquals(0, database.getTable("candidatos").size());

		// the server's "id" is no column of the table (its key is _id): only the columns are copied
		JSONObject json = new JSONObject("{\"id\":7,\"titulo\":\"Redator\"}");
		assertFalse(AFActiveRecord.getInjectByContentValue(json, database, "vagas").containsKey("id"));
		new AFActiveRecord(json, "vagas").insert();
		// The insert with the filtered values adds a second row.
		assertEquals(2, AFActiveRecord.getActiveItems("vagas", AFActiveRecord.execute("SELECT * FROM vagas")).size());
	}

	@Test
	public void databaseHandlesAfterSwap() throws Exception {
		AFApplication.setDBName("troca");
		File file = new File(AFDatabase.getDbPath("troca.mp3"));
		File nova = new File(file.getParent(), "troca-nova.mp3");
		file.getParentFile().mkdirs();
		// Each file holds one row containing its own file name, so a query shows which file is
		// being read.
		for (File f : new File[] { file, nova }) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
			db.execSQL("CREATE TABLE cidades (nome text)");
			db.execSQL("INSERT INTO cidades VALUES ('" + f.getName() + "')");
			db.close();
		}
		// opened again under the same context name, the nested database is found open
		AFDatabase nested = AFDatabase.getNestedAppDBInstance(ctx, "ninho", "troca.mp3");
		// A second request with the same context name returns the instance already open.
		assertSame(nested, AFDatabase.getNestedAppDBInstance(ctx, "ninho", "troca.mp3"));

		AFDatabase database = AFDatabase.getInstance(ctx);
		// The handle taken before the swap is used after it, and must read the new file's row.
		AFDatabase.swapDatabase(nova.getPath(), AFApplication.getAliasDBName());
		Cursor c = database.runQuery("SELECT nome FROM cidades");
		assertEquals("troca-nova.mp3", c.getString(0));
		c.close();
	}

	@Test
	public void cursorAdapterTakesEachNewCursor() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The adapter starts with no cursor. bindViews copies column 1 of the current row into the
		// row view.
		AFAdapterRowCursorAdapter adapter = new AFAdapterRowCursorAdapter(activity, android.R.layout.simple_list_item_1, null) {
			@Override
			protected void bindViews(View row, Cursor cursor) {
				((TextView) row).setText(cursor.getString(1));
			}
		};
		MatrixCursor first = new MatrixCursor(new String[] { "_id", "nome" });
		first.addRow(new Object[] { 1, "Vaga de analista" });
		adapter.setCursor(activity, first);
		// With a null convertView, getView inflates simple_list_item_1 and binds position 0 into
		// it.
		assertEquals("Vaga de analista", ((TextView) adapter.getView(0, null, new ListView(activity))).getText().toString());
		adapter.setCursor(activity, new MatrixCursor(new String[] { "_id", "nome" }));
		// Setting a new cursor closes the previous one, so a caller must not keep using a cursor
		// it has handed over.
		assertTrue(first.isClosed());
	}

	/**
	 * An empty receiver. Only its class name is checked, as the target of the push registration
	 * broadcast.
	 */
	public static class Receptor extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Records each location event as text so the order of calls can be asserted.
	 */
	static class Ouvinte implements LocationListener {
		final List<String> seen = new ArrayList<String>();

		public void onLocationChanged(Location l) { seen.add(l.getLatitude() + "," + l.getLongitude()); }
		public void onStatusChanged(String p, int s, Bundle b) {}
		public void onProviderEnabled(String p) { seen.add("on " + p); }
		public void onProviderDisabled(String p) { seen.add("off " + p); }
	}

	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Gives the fix a current timestamp.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void applicationLocationAndPush() {
		assertSame(ctx, AFApplication.getContext());
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// GPS is on and network is off, which sets up the "no provider" case later on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Ouvinte gps = new Ouvinte();
		AFApplication.startGSPLocation(ctx, gps);
		shadowOf(lm).simulateLocation(at(-23.5, -46.6));
		// Location updates are delivered through the main looper, so idle() is needed for them to
		// arrive.
		idle();
		AFApplication.stopLocation(gps);
		shadowOf(lm).simulateLocation(at(-22.9, -43.2));
		idle();
		// Starting on an enabled provider reports "on gps" first, then the first fix. The fix sent
		// after stopLocation is not delivered.
		assertEquals("[on gps, -23.5,-46.6]", gps.seen.toString());

		AFApplication.setLatLng(at(-23.5, -46.6));
		// setLatLng saves the longitude as text in the "LNG" preference.
		assertEquals("-46.6", AFSharePreferenceUtility.getStringSharedPreferences(ctx, "LNG"));

		// no provider on: the listener is told, and the user is offered the settings
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Ouvinte none = new Ouvinte();
		AFApplication.startNETWORKLocation(ctx, none);
		// Starting on a disabled provider calls onProviderDisabled straight away.
		assertEquals("[off network]", none.seen.toString());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AFApplication.buildAlertMessageNoGps(activity, true);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("A Localização GPS esta desactivada. Deseja ativar ?", shadowOf(alert).getMessage().toString());
		// The positive button opens the system location settings screen.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		((AFApplication) ctx).initNotification(Receptor.class);
		AFApplication.startPushNotification();
		List<Intent> sent = shadowOf((android.app.Application) ctx).getBroadcastIntents();
		Intent registered = sent.get(sent.size() - 1);
		assertEquals(PushManager.ACTION_REGISTRATION_FINISHED, registered.getAction());
		assertEquals(Receptor.class.getName(), registered.getComponent().getClassName());
	}

	@Test
	public void preferencesAndObjectFiles() {
		// A file that was never written reads back as null.
		assertNull(AFSharePreferenceUtility.readObjectFromFile(ctx, "favorits"));
		ArrayList<String> favoritos = new ArrayList<String>(Arrays.asList("vaga 1", "vaga 2"));
		AFSharePreferenceUtility.writeObjectToFile(ctx, favoritos, "favorits");
		assertEquals(favoritos, AFSharePreferenceUtility.readObjectFromFile(ctx, "favorits"));
		// Writing null makes a later read return null.
		AFSharePreferenceUtility.writeObjectToFile(ctx, null, "favorits");
		assertNull(AFSharePreferenceUtility.readObjectFromFile(ctx, "favorits"));

		// A boolean that was never stored returns the default passed in.
		assertTrue(AFSharePreferenceUtility.getBooleanSharedPreferences(ctx, "primeiroAcesso", true));
		AFSharePreferenceUtility.putBooleanSharedPreferences(ctx, "primeiroAcesso", false);
		assertFalse(AFSharePreferenceUtility.getBooleanSharedPreferences(ctx, "primeiroAcesso", true));
		// A missing string preference comes back as "" rather than null.
		assertEquals("", AFSharePreferenceUtility.getStringSharedPreferences(ctx, "DB_name"));
		assertEquals(2, AFSharePreferenceUtility.getIntSharedPreferences(ctx, "currentTab", 2));
	}

	/** The system calendar, which Robolectric lacks: tables calendars, events and reminders in memory. */
	public static class Calendario extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) builds a database that lives only in memory and disappears with the
			// provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT)");
			// The columns are left untyped and named after the calendar contract columns that
			// AFCalendarUtility writes.
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, eventLocation, allDay, dtstart, dtend, eventTimezone, hasAlarm)");
			db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, method, minutes)");
			// Exactly one calendar is available, so getCalendar returns a single entry.
			db.execSQL("INSERT INTO calendars (account_name) VALUES ('ana@exemplo.com')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the URI with the new row id appended. SQLiteDatabase.insert returns -1 on
			// failure, which would give a URI ending in /-1.
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void fontsDatesAndCalendar() {
		AFFontGenerater fonts = AFFontGenerater.initFontGenerater();
		assertNotNull(fonts.getRobotoBold());
		// A second initFontGenerater hands back the same Typeface instance.
		assertSame(fonts.getRobotoBold(), AFFontGenerater.initFontGenerater().getRobotoBold());

		Date natal = AFDateUtility.changeStringToDate("25/12/2014 18:30", "dd/MM/yyyy HH:mm");
		assertEquals("2014-12-25 18:30", AFDateUtility.changeDateToString(natal, "yyyy-MM-dd HH:mm"));
		// Text that does not match the pattern gives null instead of throwing.
		assertNull(AFDateUtility.changeStringToDate("amanhã", "dd/MM/yyyy"));

		// Registers Calendario under the calendar authority that AFCalendarUtility queries.
		Robolectric.setupContentProvider(Calendario.class, "com.android.calendar");
		AFCalendarUtility calendar = new AFCalendarUtility(Robolectric.buildActivity(Activity.class).setup().get());
		AFCalendarUtility.MyCalendar[] calendars = calendar.getCalendar();
		assertEquals(1, calendars.length);
		assertEquals("ana@exemplo.com", calendars[0].calName);
		// Without a calendar id the event goes to the only calendar. Because the alarm is
		// HOUR_BEFOR, the URI returned is the reminder's (reminders/1), not event 1's.
		assertEquals("content://com.android.calendar/reminders/1",
				calendar.addEvent("Entrevista", "RH Alvorada", "São Paulo", 1000L, 2000L, 0, AFCalendarTimer.HOUR_BEFOR));
		// With NONE no reminder is written, so the event's own URI is returned: events/2, the
		// second event.
		assertEquals("content://com.android.calendar/events/2",
				calendar.addEvent(calendars[0].calId, "Prova", "", "", 3000L, 4000L, 1, AFCalendarTimer.NONE));
		// same title and start: a duplicate
		assertEquals("-1", calendar.addEvent("Entrevista", "outra", "", 1000L, 5000L, 0, AFCalendarTimer.NONE));
	}
}
