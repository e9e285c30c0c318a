package com.jalvonex.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.tools.adapter.AFAdapterRowCursorAdapter;
import com.jalvonex.tools.adapter.AFBasicRowArrayAdapter;
import com.jalvonex.tools.superclass.AFApplication;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshBase;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;
import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFTextUtility;
import com.jalvonex.tools.util.AFViewUtility;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Row adapters, pull to refresh, text and view helpers, device, intent, image and file helpers. */
public class ToolsWidgetsTest extends ToolsTestBase {
	private Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	static class Linhas extends AFBasicRowArrayAdapter {
		Linhas(Context context, List<?> list) {
			super(context, android.R.layout.simple_list_item_1, list);
		}

		@Override
		protected void bindViews(View row, int position) {
			((TextView) row).setText((position + 1) + ". " + getItem(position));
		}
	}

	static class Registros extends AFAdapterRowCursorAdapter {
		Registros(Context context, Cursor cursor) {
			super(context, android.R.layout.simple_list_item_1, cursor);
		}

		@Override
		protected void bindViews(View row, Cursor cursor) {
			((TextView) row).setText(cursor.getString(1));
		}
	}

	private String row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	@Test
	public void rowAdapters() throws InterruptedException {
		ListView list = new ListView(activity);
		Linhas linhas = new Linhas(activity, Arrays.asList("Ana", "Bruno"));
		list.setAdapter(linhas);
		assertEquals("2. Bruno", row(list, 1));
		linhas.setList(activity, Arrays.asList("Carla"));
		assertEquals(1, list.getCount());
		assertEquals("1. Carla", row(list, 0));
		// a list loaded on another thread reaches the view with its change notice
		Thread loader = new Thread(() -> linhas.setList(activity, Arrays.asList("Ana", "Bruno", "Carla")));
		loader.start();
		loader.join();
		// a layout pass before the notice has run
		list.layout(0, 0, 480, 700);
		idle();
		assertEquals("3. Carla", row(list, 2));

		MatrixCursor first = new MatrixCursor(new String[] { "_id", "nome" });
		first.addRow(new Object[] { 1, "Vaga de analista" });
		Registros registros = new Registros(activity, first);
		list.setAdapter(registros);
		assertEquals("Vaga de analista", row(list, 0));
		MatrixCursor second = new MatrixCursor(new String[] { "_id", "nome" });
		second.addRow(new Object[] { 1, "Vaga de designer" });
		second.addRow(new Object[] { 2, "Vaga de redator" });
		registros.setCursor(activity, second);
		assertEquals(2, list.getCount());
		assertEquals("Vaga de redator", row(list, 1));
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		idle();
	}

	private static void release(View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
		// lets a fling of the list end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pullToRefreshList() {
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		activity.setContentView(pull);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("vaga " + i);
		}
		pull.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		List<String> seen = new ArrayList<String>();
		pull.setOnRefreshListenerUpAndDown(new PullToRefreshBase.OnRefreshListenerUpAndDown<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { seen.add("down"); }
			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { seen.add("up"); }
		});
		idle();
		ListView list = pull.getRefreshableView();
		// the closed pull-down label is the header, so data rows start at position 1
		assertEquals("vaga 0", list.getItemAtPosition(1));

		drag(pull, 50, 70);
		release(pull, 70);
		assertEquals("a short pull does nothing", "[]", seen.toString());
		drag(pull, 50, 600);
		TextView header = (TextView) list.getChildAt(0);
		assertEquals("Solte para atualizar", header.getText().toString());
		release(pull, 600);
		assertEquals("Carregando...", header.getText().toString());
		assertTrue(pull.isRefreshing());
		pull.onRefreshComplete();
		assertFalse(pull.isRefreshing());

		list.setSelection(rows.size());
		idle();
		drag(pull, 400, 50);
		release(pull, 50);
		assertEquals("[down, up]", seen.toString());
		pull.onRefreshComplete();
		idle();
		pull.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(pull, 400, 50);
		release(pull, 50);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		// away from the top, a pull down only scrolls the list
		drag(pull, 50, 400);
		release(pull, 400);
		assertEquals("[down, up]", seen.toString());
	}

	private static void type(EditText field, String keys) {
		for (char c : keys.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	@Test
	public void textHelpers() {
		EditText cpf = new EditText(activity);
		AFTextUtility.setEditTextAsCPF_Format(cpf);
		type(cpf, "1234567890");
		assertEquals("123.456.789-0", cpf.getText().toString());
		type(cpf, "12");
		assertEquals("123.456.789-01", cpf.getText().toString());
		cpf.setText("123.4");
		cpf.getText().delete(4, 5);
		assertEquals("123", cpf.getText().toString());

		TextView site = new TextView(activity);
		site.setText("Veja o site");
		AFTextUtility.setClickableWebURLTextView(site, "www.vagas.com.br", 6, 11, Color.BLUE, activity, true);
		site.performClick();
		assertEquals(Uri.parse("http://www.vagas.com.br"), started().getData());
		TextView phone = new TextView(activity);
		AFTextUtility.setClickeablePhoneNumberTextView(phone, "1133334444", Color.BLUE, activity, false, true);
		phone.performClick();
		assertEquals(Intent.ACTION_DIAL, started().getAction());
		TextView mail = new TextView(activity);
		AFTextUtility.setClickeableEmailTextView(mail, "rh@vagas.com.br", Color.BLUE, activity, true);
		mail.performClick();
		Intent chooser = started();
		assertEquals("rh@vagas.com.br", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		TextView empty = new TextView(activity);
		AFTextUtility.setClickableTextViewToURL(empty, "", "", Color.BLUE, activity, false);
		assertEquals(View.GONE, empty.getVisibility());
		TextView aviso = new TextView(activity);
		aviso.setText("Inscrições em http://vagas.com.br/ti, até sexta");
		AFTextUtility.linkifyTextView(aviso, AFTextUtility.URL_FORMAT_REGULAR_EXPRESSION, "http://", null, null);
		assertEquals("http://vagas.com.br/ti", ((Spanned) aviso.getText()).getSpans(0, aviso.length(), URLSpan.class)[0].getURL());

		assertEquals("Rua A, 10, apto 2\nSão Paulo", AFTextUtility.formatAddress(",", "Rua A, 10", ", apto 2", "", null, "São Paulo"));
	}

	@Test
	public void viewConfigurator() {
		LinearLayout parent = new LinearLayout(activity);
		TextView title = new TextView(activity);
		title.setId(R.id.text);
		ImageView photo = new ImageView(activity);
		photo.setId(R.id.image);
		parent.addView(title);
		parent.addView(photo, new LinearLayout.LayoutParams(10, 10));

		TextView t = new AFViewUtility(activity, R.id.text).setView(parent).setText("Analista").setTextColor(Color.RED)
				.setTextSize(20).setTextGravity(Gravity.CENTER).setTextStyle(Typeface.BOLD).getTextView();
		assertEquals("Analista", t.getText().toString());
		assertEquals(Color.RED, t.getCurrentTextColor());
		assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.01);
		assertEquals(Typeface.defaultFromStyle(Typeface.BOLD), t.getTypeface());
		assertEquals(View.GONE, new AFViewUtility(activity, R.id.text).setView(parent).getTextView().getVisibility());

		float density = activity.getResources().getDisplayMetrics().density;
		ImageView i = new AFViewUtility(activity, R.id.image).setView(parent).setImage(null, R.drawable.ic_search).setImageBackground(true)
				.setImageSize(40, 20).setImageMargin(1, 2, 3, 4).getImageView();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) i.getLayoutParams();
		assertEquals((int) (40 * density), lp.width);
		assertEquals((int) (20 * density), lp.height);
		assertEquals("1 2 3 4", lp.leftMargin + " " + lp.topMargin + " " + lp.rightMargin + " " + lp.bottomMargin);
		assertEquals(R.drawable.ic_search, shadowOf(i.getBackground()).getCreatedFromResId());
		// nothing to show: hidden
		assertEquals(View.GONE, new AFViewUtility(activity, R.id.image).setView(parent).getImageView().getVisibility());

		// a FrameLayout parent keeps params of its own kind
		FrameLayout frame = new FrameLayout(activity);
		ImageView logo = new ImageView(activity);
		logo.setId(R.id.image);
		frame.addView(logo);
		new AFViewUtility(activity, R.id.image).setView(frame).setImage(null, R.drawable.ic_search).setImageBackground(true)
				.setImageMargin(5, -1, -1, -1).getImageView();
		frame.measure(0, 0);
		assertEquals(5, ((FrameLayout.LayoutParams) logo.getLayoutParams()).leftMargin);
	}

	@Test
	public void deviceAndIntentHelpers() {
		assertTrue(AFActivityUtility.isOnline(activity));
		AFActivityUtility.openInDeviceBrowser(activity, "vagas.com.br");
		assertEquals(Uri.parse("http://vagas.com.br"), started().getData());
		AFActivityUtility.lauchMap(activity, -46.6, -23.5, false);
		Intent map = started();
		assertEquals("http://maps.google.com/maps?daddr=-23.5,-46.6", map.getDataString());
		assertEquals("com.google.android.apps.maps", map.getPackage());
		AFActivityUtility.launchMedia(activity, 3);
		assertEquals(Intent.ACTION_PICK, started().getAction());
		assertEquals("application/pdf", AFActivityUtility.getOpenDocumentIntent("/sdcard/Edital.PDF").getType());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AFActivityUtility.md5("abc"));
		assertEquals(R.drawable.ic_search, AFActivityUtility.getResId("ic_search", activity, R.drawable.class));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AFActivityUtility.isOnline(activity));
		AFActivityUtility.openInDeviceBrowser(activity, "vagas.com.br");
		assertEquals("WiFi or Cellular Network connection is required to load this page.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());
	}

	@Test
	public void locationStopsAfterAProviderCheck() {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		List<Location> seen = new ArrayList<Location>();
		LocationListener gps = seen::add;
		AFApplication.startGSPLocation(ctx, gps);
		assertFalse(AFApplication.isNETWORKProviderEnable());
		AFApplication.stopLocation(gps);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		idle();
		assertEquals(0, seen.size());
	}

	@Test
	public void imageAndFileHelpers() throws IOException {
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		String path = AFActivityUtility.copyBitmapToSDCard(activity, "foto.png", photo, true);
		assertTrue(path.endsWith("/AppFactory/foto.png"));
		Bitmap back = AFActivityUtility.getImageFromPath(path, 50, 100);
		assertEquals("200x100", back.getWidth() + "x" + back.getHeight());
		try {
			AFActivityUtility.copyFileFromAsset(activity, "nao_existe.db");
			fail();
		} catch (IOException expected) {
		}
	}
}
