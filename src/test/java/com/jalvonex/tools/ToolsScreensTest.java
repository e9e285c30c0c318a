/*
 * Drives the library's screen classes inside Robolectric activities: action bar buttons and
 * search, tab bars with a fragment stack per tab, the sliding menu, the welcome pager with its dot
 * indicator, dialog fragments, plain dialogs and toasts. Small subclasses supply the abstract
 * hooks and record clicks or callbacks in lists that the tests assert on. Pagina is the fragment
 * that every tab and pager page shows. Its static fields capture the last enter animation and the
 * last Animation created, across tests. Fragment transactions and posted work only run after
 * idle(), so tests call it before reading what is on screen.
 */
package com.jalvonex.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.tools.adapter.AFTabAdapter;
import com.jalvonex.tools.interfaces.AFDialogListener;
import com.jalvonex.tools.interfaces.AFOnTabFragmentListener;
import com.jalvonex.tools.superclass.AFActionBarActivity;
import com.jalvonex.tools.superclass.AFFragment;
import com.jalvonex.tools.superclass.AFSlidingActionTabBarActivity;
import com.jalvonex.tools.superclass.AFTabBarActivity;
import com.jalvonex.tools.superclass.AFTabBarItem;
import com.jalvonex.tools.superclass.AFTabBarView;
import com.jalvonex.tools.superclass.AFViewPager;
import com.jalvonex.tools.superclass.AFWelcomeScreen;
import com.jalvonex.tools.superclass.dialog.AFDialogFragment.ThemeDialog;
import com.jalvonex.tools.superclass.dialog.AFDialogFragmentMessage;
import com.jalvonex.tools.superclass.dialog.AFDialogFragmentMessageWithCallBack;
import com.jalvonex.tools.superclass.dialog.AFSimpleDialogGenerater;
import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFAnimation;
import com.jalvonex.tools.util.AFSearchViewUtility;
import com.jalvonex.tools.util.AFSimpleToast;
import com.viewpagerindicator.AFCirclePageIndicator;
import com.viewpagerindicator.AFViewPageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** The library's screens: action bar, tab bar, sliding menu, welcome pager, dialogs, toasts, fragment animations. */
public class ToolsScreensTest extends ToolsTestBase {

	/** A page showing its name; it keeps the enter animation it was given. */
	public static class Pagina extends AFFragment {
		/**
		 * Set only on enter transitions, so it holds the enter animation of the most recent
		 * transition.
		 */
		static int enterAnim;
		/**
		 * The last animation returned, whether entering or leaving. It is static and is
		 * overwritten by every transition.
		 */
		static Animation created;

		/**
		 * The name is kept in the arguments, so a fragment rebuilt after recreate shows the same
		 * text.
		 */
		static Pagina of(String name) {
			Pagina p = new Pagina();
			Bundle b = new Bundle();
			b.putString("nome", name);
			p.setArguments(b);
			return p;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A Button is a TextView, which is why shown() can read its text.
			Button b = new Button(getContext());
			b.setText(getArguments().getString("nome"));
			return b;
		}

		@Override
		public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
			if (enter) {
				enterAnim = nextAnim;
			}
			return created = super.onCreateAnimation(transit, enter, nextAnim);
		}
	}

	public static class Barra extends AFActionBarActivity {
		final List<Integer> clicks = new ArrayList<Integer>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate so it applies to the bar the library builds
			// there.
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onClick(View v) {
			clicks.add(v.getId());
			// The click is recorded first, then passed on so the library still handles it.
			super.onClick(v);
		}
	}

	@Test
	public void actionBarButtonsAndSearch() {
		Barra a = Robolectric.buildActivity(Barra.class).setup().get();
		a.mLeftButton.setText("Voltar");
		// As text, the button's image is hidden. setButtonAsImage shows the image instead.
		a.setButtonAsText(a.mLeftButton);
		a.mBackButton.setImageResource(R.drawable.ic_search);
		a.setButtonAsImage(a.mBackButton);
		assertEquals(View.GONE, a.mLeftButton.getImageView().getVisibility());
		assertEquals(View.VISIBLE, a.mBackButton.getImageView().getVisibility());
		a.mLeftButton.performClick();
		a.mBackButton.performClick();
		// Both clicks reach onClick, in order, with their view ids.
		assertEquals("[" + R.id.leftButton + ", " + R.id.backButton + "]", a.clicks.toString());

		a.setButtonAsSearch(a.mRightButton);
		SearchView search = a.mRightButton.getSearchView();
		// The search button gets the default hint "Buscar...".
		assertEquals("Buscar...", search.getQueryHint());
		AFSearchViewUtility.forceOpenSearch(search);
		// only the search stays on the bar while it is open
		assertEquals(View.GONE, a.mTitleLayout.getVisibility());
		assertEquals(View.GONE, a.mLeftButton.getVisibility());
		AFSearchViewUtility.forceToSetTextToSearch(search, "java");
		// The first close only clears the query while the title stays hidden. The second close
		// collapses the search and brings back the title and the left button.
		a.forceCloseSearch(a.mRightButton);
		assertEquals("", search.getQuery().toString());
		assertEquals(View.GONE, a.mTitleLayout.getVisibility());
		a.forceCloseSearch(a.mRightButton);
		assertEquals(View.VISIBLE, a.mTitleLayout.getVisibility());
		assertEquals(View.VISIBLE, a.mLeftButton.getVisibility());
	}

	public static class Abas extends AFTabBarActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
		}

		@Override
		public Fragment initTabFragment(AFTabBarItem item, int position, Bundle tag) {
			// The page text is tab title + position + the tag's "x". For example, tab A at
			// position 1 with tag "!" shows "A1!".
			return Pagina.of(item.title + position + (tag != null ? tag.getString("x", "") : ""));
		}

		@Override
		public ArrayList<AFTabBarItem> getTabs() {
			ArrayList<AFTabBarItem> tabs = new ArrayList<AFTabBarItem>();
			// Each tab has its own AFTabAdapter, which holds that tab's stack of pages.
			tabs.add(new AFTabBarItem(0, "A", R.drawable.ic_search, new AFTabAdapter(getSupportFragmentManager(), this)));
			tabs.add(new AFTabBarItem(1, "B", R.drawable.ic_cancel, new AFTabAdapter(getSupportFragmentManager(), this)));
			return tabs;
		}

		@Override
		public void onClickTabBarItem(AFTabBarItem item) {
		}
	}

	private static String shown(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.fragmentContent);
		// Exactly one child is required, so a replaced fragment whose view was left behind makes
		// the test fail.
		assertEquals(1, content.getChildCount());
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	private static Bundle tag(String x) {
		Bundle b = new Bundle();
		b.putString("x", x);
		return b;
	}

	@Test
	public void tabStacksPushPopBackAndRestore() {
		ActivityController<Abas> ctl = Robolectric.buildActivity(Abas.class).setup();
		Abas a = ctl.get();
		idle();
		assertEquals("A0", shown(a));
		a.addNewFragment(tag("!"));
		idle();
		assertEquals("A1!", shown(a));
		// Pushing a page enters with slide_in_left. Popping back, checked below, enters with
		// slide_in_right.
		assertEquals(R.anim.slide_in_left, Pagina.enterAnim);
		a.mAfTabBarView.clickOnTab(1);
		idle();
		assertEquals("B0", shown(a));
		assertEquals("B", a.mAfTabBarView.getCurrentItem().title);
		// back goes to the tab seen before, then pops its stack
		a.onBackPressed();
		idle();
		assertEquals("A1!", shown(a));
		a.onBackPressed();
		idle();
		assertEquals("A0", shown(a));
		assertEquals(R.anim.slide_in_right, Pagina.enterAnim);

		a.addNewFragment(tag("?"));
		idle();
		// The pushed page on tab A must survive recreation, along with its tag text.
		ctl.recreate();
		idle();
		assertEquals("A1?", shown(ctl.get()));
		ctl.get().onBackPressed();
		idle();
		assertEquals("A0", shown(ctl.get()));
		// The static switch makes the next created animation last zero. It is reset in finally so
		// other tests are not affected.
		AFFragment.sDisableFragmentAnimations = true;
		try {
			ctl.get().addNewFragment(null);
			idle();
			assertEquals(0, Pagina.created.getDuration());
		} finally {
			AFFragment.sDisableFragmentAnimations = false;
		}
		ctl.get().onBackPressed();
		idle();
		// only the root is left: back leaves the activity
		ctl.get().onBackPressed();
		assertTrue(ctl.get().isFinishing());
		AFAnimation.animationActivity_FadeInFadeOut(ctl.get());
		// The fade helper sets fade_in as the pending enter transition of the finishing activity.
		assertEquals(R.anim.fade_in, shadowOf(ctl.get()).getPendingTransitionEnterAnimationResourceId());
	}

	/** Builds its tabs in onCreate, before the view state comes back; tab B has a container of its own. */
	public static class AbasNoCreate extends FragmentActivity implements AFOnTabFragmentListener {
		final ArrayList<AFTabBarItem> tabs = new ArrayList<AFTabBarItem>();
		AFTabBarView bar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_tab_bar);
			// A second container with id R.id.message is added next to fragmentContent, so tab B's
			// pages live apart from tab A's.
			FrameLayout other = new FrameLayout(this);
			other.setId(R.id.message);
			((ViewGroup) findViewById(R.id.fragmentContent).getParent()).addView(other);
			tabs.add(new AFTabBarItem(0, "A", R.drawable.ic_search, new AFTabAdapter(getSupportFragmentManager(), this)));
			tabs.add(new AFTabBarItem(1, "B", R.drawable.ic_cancel, new AFTabAdapter(getSupportFragmentManager(), this)));
			bar = (AFTabBarView) findViewById(R.id.tabView);
			bar.setSaveFragments(true);
			// Tabs are set and tab 0 is checked inside onCreate, before any saved state comes
			// back.
			bar.setTabItemsCheckable(tabs, 0);
		}

		public Fragment initFragment(AFTabBarItem item, int position, Bundle tag) {
			return Pagina.of(item.title + position);
		}

		public int getLayout(AFTabBarItem item, Fragment fragment, int position, Bundle tag) {
			// Tab 0 uses fragmentContent and every other tab uses the added container.
			return item.id == 0 ? R.id.fragmentContent : R.id.message;
		}

		/**
		 * Tags are title plus position, for example "A0", "B0" and "B1", so pages on different
		 * tabs never share a tag.
		 */
		public String getTag(AFTabBarItem item, Fragment fragment, int position, Bundle tag) {
			return item.title + position;
		}
	}

	@Test
	public void tabsBuiltBeforeRestoreKeepTheirOwnStacks() {
		ActivityController<AbasNoCreate> ctl = Robolectric.buildActivity(AbasNoCreate.class).setup();
		ctl.get().bar.clickOnTab(1);
		// Tab B gets a second page before the activity is recreated.
		ctl.get().bar.addNewFragment(null);
		idle();
		ctl.recreate();
		idle();
		// the default tab, checked again, keeps its one page and does not take B's two
		assertEquals(1, ctl.get().tabs.get(0).mAdapter.getCount());
		assertEquals("A0", shown(ctl.get()));
	}

	public static class MenuAbas extends AFSlidingActionTabBarActivity {
		final List<String> clicked = new ArrayList<String>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Gives the sliding menu a view to show behind the content.
			setBehindContentView(new TextView(this));
		}

		@Override
		public Fragment initTabFragment(AFTabBarItem item, int position, Bundle tag) {
			// Returning null is enough here because these tabs take the activity itself as
			// listener rather than an adapter.
			return null;
		}

		@Override
		public ArrayList<AFTabBarItem> getTabs() {
			ArrayList<AFTabBarItem> tabs = new ArrayList<AFTabBarItem>();
			tabs.add(new AFTabBarItem(0, "Vagas", R.drawable.ic_search, this));
			tabs.add(new AFTabBarItem(1, "Buscas", R.drawable.ic_cancel, this));
			return tabs;
		}

		@Override
		public void onClickTabBarItem(AFTabBarItem item) {
			clicked.add(item.title);
		}
	}

	@Test
	public void slidingMenuWithListenerTabs() {
		MenuAbas a = Robolectric.buildActivity(MenuAbas.class).setup().get();
		a.mAfTabBarView.getChildAt(1).performClick();
		// "Vagas" is reported first, from the tab selected during setup, and then the clicked
		// "Buscas".
		assertEquals("[Vagas, Buscas]", a.clicked.toString());
		assertEquals("Buscas", a.mAfTabBarView.getCurrentItem().title);
		assertFalse(a.isMenuShowing());
		a.toggle();
		assertTrue(a.isMenuShowing());
		// With the menu open, back still finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	public static class Boas extends AFWelcomeScreen {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
		}

		@Override
		public AFViewPageItem[] getTabItem() {
			// Three pages, so the indicator draws three dots.
			return new AFViewPageItem[] { new AFViewPageItem(0, "um"), new AFViewPageItem(1, "dois"), new AFViewPageItem(2, "três") };
		}

		@Override public float getRadiusCircle() { return 6; }
		@Override public int getColorDotInsidePage() { return Color.WHITE; }
		@Override public int getColorDotOutsidePage() { return Color.BLACK; }
		/**
		 * Red marks the current page, which is what dots() looks for.
		 */
		@Override public int getColorDotCurrentPage() { return Color.RED; }

		@Override
		public Fragment initFragmentWelcome(AFViewPageItem item) {
			return Pagina.of(item.title);
		}
	}

	private static void swipe(View v, float fromX, float toX) {
		// A synthetic drag at y=100: down at fromX, ten moves 10 ms apart, then up at toX. Going
		// from 300 to 20 drags left, toward the next page.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	/** Colours of the dot fills, in order, as the indicator draws them. */
	private static String dots(AFCirclePageIndicator indicator) {
		// A 300x40 bitmap canvas gives the indicator room to draw its three dots.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder s = new StringBuilder();
		// Only every second recorded circle is read, and a red one is marked "*". For example,
		// "o*o" means page 1 is current.
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i += 2) {
			s.append(drawn.getDrawnCircle(i).paint.getColor() == Color.RED ? "*" : "o");
		}
		return s.toString();
	}

	@Test
	public void welcomePagerDotsAndLock() {
		Boas a = Robolectric.buildActivity(Boas.class).setup().get();
		idle();
		// The welcome screen hides the action bar.
		assertFalse(a.getSupportActionBar().isShowing());
		AFViewPager pager = (AFViewPager) a.findViewById(R.id.viewpager);
		AFCirclePageIndicator indicator = (AFCirclePageIndicator) a.findViewById(R.id.circlePageIndicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("*oo", dots(indicator));
		swipe(pager, 300, 20);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("o*o", dots(indicator));
		// With paging disabled, a swipe leaves the pager on page 1.
		pager.setModeViewPage(AFViewPager.DISABLE_VIEW_PAGE);
		swipe(pager, 300, 20);
		assertEquals(1, pager.getCurrentItem());
		// pages of plain text, which take no touch: the swipe reaches the pager itself
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).setClickable(false);
		swipe(pager, 300, 20);
		assertEquals(1, pager.getCurrentItem());
		pager.setModeViewPage(AFViewPager.ENABLE_VIEW_PAGE);
		swipe(pager, 300, 20);
		// Once paging is enabled again, the same swipe moves on to page 2.
		assertEquals(2, pager.getCurrentItem());
	}

	/**
	 * Dialog fragments cast their host to AFDialogListener and report clicks here.
	 */
	public static class Anfitriao extends FragmentActivity implements AFDialogListener {
		final List<String> seen = new ArrayList<String>();

		public void onDialogPositiveClick(int id, DialogFragment dialog, Object extras) {
			seen.add("ok " + id + " " + extras);
			// Only the positive callback dismisses the dialog. After a cancel the dialog stays
			// added.
			dialog.dismiss();
		}

		public void onDialogNegativeClick(int id, DialogFragment dialog, Object extras) {
			seen.add("cancel " + id + " " + extras);
		}

		public void onListItemClick(int id, DialogFragment dialog, int position, String name, Object extras) {
		}
	}

	private static void click(DialogFragment d, int id) {
		// The button is found in the dialog's own view, and idle() lets the dismissal run.
		d.getView().findViewById(id).performClick();
		idle();
	}

	@Test
	public void dialogFragmentsWithCallbacks() {
		Anfitriao a = Robolectric.buildActivity(Anfitriao.class).setup().get();
		FragmentManager fm = a.getSupportFragmentManager();
		AFDialogFragmentMessage message = new AFDialogFragmentMessage(ThemeDialog.LIGHT, R.color.LightGrey, "Aviso", "Vaga salva", true);
		message.show(fm);
		idle();
		assertEquals("Aviso", ((TextView) message.getView().findViewById(R.id.labelTitle)).getText().toString());
		assertEquals("Vaga salva", ((TextView) message.getView().findViewById(R.id.message)).getText().toString());
		click(message, R.id.ok);
		// OK dismisses the message dialog, which was added under its class name as tag.
		assertNull(fm.findFragmentByTag(AFDialogFragmentMessage.class.getName()));

		// The id 7 and the extras "busca 3" are handed back unchanged in every callback.
		AFDialogFragmentMessageWithCallBack ask = new AFDialogFragmentMessageWithCallBack(ThemeDialog.DARK, 7, R.color.LightGrey,
				"Excluir", "Excluir a busca?", "busca 3", false, true);
		ask.show(fm);
		idle();
		click(ask, R.id.cancel);
		assertTrue(ask.isAdded());
		click(ask, R.id.ok);
		assertEquals("[cancel 7 busca 3, ok 7 busca 3]", a.seen.toString());
		assertFalse(ask.isAdded());

		// the host must take the callbacks
		FragmentManager plain = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		// The cast to AFDialogListener happens when the pending show transaction runs, so the
		// ClassCastException comes from executePendingTransactions. fail() runs if no exception is
		// thrown.
		new AFDialogFragmentMessageWithCallBack(ThemeDialog.LIGHT, 9, R.color.LightGrey, "t", "m", null, true, true).show(plain);
		try {
			plain.executePendingTransactions();
			fail();
		} catch (ClassCastException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(" must implement AFDialogListener"));
		}
	}

	@Test
	public void dialogComesBackAfterRotation() {
		ActivityController<Anfitriao> ctl = Robolectric.buildActivity(Anfitriao.class).setup();
		// With the last flag false the cancel button is GONE, as checked below.
		new AFDialogFragmentMessageWithCallBack(ThemeDialog.DARK, 4, R.color.LightGrey, "Aviso", "Excluir a busca?", "vaga 9", true, false)
				.show(ctl.get().getSupportFragmentManager());
		idle();
		ctl.recreate();
		idle();
		// After recreate the dialog is found again by its class-name tag, with its title, message,
		// id and extras kept.
		DialogFragment d = (DialogFragment) ctl.get().getSupportFragmentManager().findFragmentByTag(AFDialogFragmentMessageWithCallBack.class.getName());
		assertEquals("Aviso", ((TextView) d.getView().findViewById(R.id.labelTitle)).getText().toString());
		assertEquals("Excluir a busca?", ((TextView) d.getView().findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, d.getView().findViewById(R.id.cancel).getVisibility());
		click(d, R.id.ok);
		assertEquals("[ok 4 vaga 9]", ctl.get().seen.toString());
	}

	@Test
	public void plainDialogsLoaderAndToasts() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AFSimpleDialogGenerater.launchDialogMessage(a, "Atenção", "Nenhuma vaga encontrada");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nenhuma vaga encontrada", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button of the simple message dialog closes it.
		assertFalse(alert.isShowing());

		List<Integer> which = new ArrayList<Integer>();
		// The listener receives which button was pressed, here DialogInterface.BUTTON_NEGATIVE.
		AFSimpleDialogGenerater.launchDialogMessage(a, "Sair", "Deseja sair?", "Sim", "Não", (dialog, w) -> which.add(w), false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("[" + DialogInterface.BUTTON_NEGATIVE + "]", which.toString());

		// The loader is already showing when it is returned, so the caller must dismiss it.
		ProgressDialog loader = AFSimpleDialogGenerater.launchDialogLoader(a, "Carregando vagas");
		assertTrue(loader.isShowing());
		assertEquals("Carregando vagas", shadowOf(loader).getMessage().toString());
		loader.dismiss();

		AFSimpleToast.showToast(a, "Vaga salva", R.color.White, Toast.LENGTH_SHORT, R.drawable.ic_search, Gravity.TOP);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Vaga salva", ((TextView) toast.getView()).getText().toString());
		assertEquals(Gravity.TOP, toast.getGravity());
		// The toast comes out with LENGTH_LONG even though LENGTH_SHORT was passed, and with the
		// requested gravity.
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		AFActivityUtility.showShortToastMessage(a, "Busca salva");
		assertEquals("Busca salva", ShadowToast.getTextOfLatestToast());
	}
}
