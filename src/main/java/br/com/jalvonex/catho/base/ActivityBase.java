/*
 * Base activity shared by the screens: a static logged-in user, a helper that runs an ITransaction
 * off the UI thread behind a progress dialog, alert and loading dialogs, and a side drawer menu.
 * loadMenu must be called after setContentView; it creates the drawer once and rebuilds the item
 * list from CTLMenu on every call. A click on an item goes through abrirItemMenu, which opens a
 * screen, rates the app or logs out. The menu adapter reads the activity's current item list and
 * selected id directly.
 */
package br.com.jalvonex.catho.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.List;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.activity.BuscasSalvas;
import br.com.jalvonex.catho.activity.ComoUsar;
import br.com.jalvonex.catho.activity.DicasECarreiras;
import br.com.jalvonex.catho.activity.EnviarOpiniao;
import br.com.jalvonex.catho.activity.ListaEntrevistas;
import br.com.jalvonex.catho.activity.ListaVagasFavoritas;
import br.com.jalvonex.catho.activity.Login;
import br.com.jalvonex.catho.activity.Main;
import br.com.jalvonex.catho.activity.MessageInbox;
import br.com.jalvonex.catho.activity.PoliticaPrivacidade;
import br.com.jalvonex.catho.activity.SearchJob;
import br.com.jalvonex.catho.activity.WebViewGerenciarLogin;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.MDLLogin;
import br.com.jalvonex.catho.model.MDLMenu;

/**
 * Base of the app's screens: the logged-in user, the transaction runner, dialogs and the side menu.
 * Lifecycle methods are not overridden here, so subclasses keep their own visibility for them.
 */
public class ActivityBase extends Activity {

	/**
	 * Logged-in user; null when anonymous. Saved under "user" (and by Main under "AuthenticatedUser").
	 */
	public static MDLLogin AuthenticatedUser;

	/**
	 * Facebook application id for the app events.
	 */
	public static final String facebookEventId = "100000000000000";

	/**
	 * Filled by subclasses from their own layouts; this class never sets it.
	 */
	protected TextView txvTitle;
	protected ImageButton btnBack;

	/**
	 * The single loading dialog of showMessageLoad, closed by closeMessage.
	 */
	private ProgressDialog dialogCarregando;

	private SimpleSideDrawer menuLateral;
	private ListView lstMenu;
	private List<MDLMenu> itensMenu = new ArrayList<MDLMenu>();
	/**
	 * Menu id highlighted by the menu adapter.
	 */
	private int itemSelecionado;

	/**
	 * Runs transaction.execute() in the background behind a progress dialog with the text textId,
	 * then transaction.updateView() on the UI thread, also when execute() threw. Call on the UI
	 * thread.
	 */
	public void startTransaction(final ITransaction transaction, int textId) {
		// Not cancelable, so the screen stays blocked until execute finishes.
		final ProgressDialog progresso = ProgressDialog.show(this, null, getString(textId), true, false);
		// refreshTextProgress receives the same text id as the dialog before the work starts.
		transaction.refreshTextProgress(textId);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Failures, including non-Exception throwables wrapped in an Exception, go to
				// ExceptionManager instead of propagating, so updateView always runs afterwards.
				try {
					transaction.execute();
				} catch (Exception e) {
					ExceptionManager.setException(e);
				} catch (Throwable t) {
					ExceptionManager.setException(new Exception(t));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void nada) {
				dismiss(progresso);
				// The dialog is closed in every case; only updateView is skipped when the screen
				// is finishing.
				if (!isFinishing())
					transaction.updateView();
			}
		}.execute();
	}

	/**
	 * Alert with an OK button; finishOnClose closes the screen with it. Can be called from any
	 * thread.
	 */
	public void showMessage(final String title, final String message, final boolean finishOnClose) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped when the screen is closing, since a dialog cannot be shown on it.
				if (isFinishing())
					return;
				// A null message shows a generic failure text; the alert is not cancelable, so
				// only OK closes it.
				new AlertDialog.Builder(ActivityBase.this)
						.setTitle(title)
						.setMessage(message != null ? message : "Não foi possível concluir a operação, tente novamente mais tarde.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (finishOnClose)
									finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Progress dialog that the user may dismiss; shown again it reuses the same dialog.
	 */
	public void showMessageLoad(String msg) {
		if (isFinishing())
			return;
		// Created once and reused, so repeated calls only change the text.
		if (dialogCarregando == null) {
			dialogCarregando = new ProgressDialog(this);
			dialogCarregando.setIndeterminate(true);
			dialogCarregando.setCancelable(true);
		}
		dialogCarregando.setMessage(msg);
		if (!dialogCarregando.isShowing())
			dialogCarregando.show();
	}

	public void closeMessage() {
		dismiss(dialogCarregando);
	}

	/**
	 * Dismissing after the window is gone throws IllegalArgumentException, which is ignored.
	 */
	private void dismiss(ProgressDialog dialog) {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// the window is already gone
		}
	}

	/**
	 * With showBack the header shows the back button (closing the screen) instead of the menu.
	 * Otherwise the side menu is built on the first call (after setContentView) and refreshed on
	 * later ones: selectedItemId (a CTLMenu.ITEM_* id, 0 for none) is highlighted and the counters
	 * are shown.
	 */
	public void loadMenu(int selectedItemId, boolean showBack) {
		View btnMenu = findViewById(R.id.btnMenu);
		// This branch returns early, so screens with a back button never create the drawer.
		if (showBack) {
			View voltar = findViewById(R.id.btnBack);
			if (voltar != null) {
				voltar.setVisibility(View.VISIBLE);
				voltar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			if (btnMenu != null)
				btnMenu.setVisibility(View.GONE);
			return;
		}

		// The drawer is created once per activity; btnMenu is found only after setContentView.
		if (menuLateral == null) {
			menuLateral = new SimpleSideDrawer(this);
			View menu = menuLateral.setLeftBehindContentView(R.layout.menu_lateral);
			lstMenu = (ListView) menu.findViewById(R.id.lstMenu);
			lstMenu.setAdapter(new MenuAdapter());
			lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					menuLateral.closeLeftSide();
					// The drawer closes before the click is routed.
					abrirItemMenu(itensMenu.get(position));
				}
			});
			if (btnMenu != null) {
				btnMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuLateral.toggleLeftDrawer();
					}
				});
			}
		}
		if (btnMenu != null)
			btnMenu.setVisibility(View.VISIBLE);

		// Selection and items are refreshed on every call, so calling loadMenu again updates the
		// counters.
		itemSelecionado = selectedItemId;
		// The adapter reads itensMenu directly, so replacing the list and notifying is enough.
		itensMenu = new CTLMenu().getMenuList(this);
		((BaseAdapter) lstMenu.getAdapter()).notifyDataSetChanged();
	}

	private void abrirItemMenu(MDLMenu item) {
		Class<?> tela = null;
		switch (item.getId()) {
		case CTLMenu.ITEM_HOME:
			// Home opens Main when logged in and Login otherwise.
			tela = AuthenticatedUser != null ? Main.class : Login.class;
			break;
		case CTLMenu.EVENT_GERENCIAR_CV:
			tela = WebViewGerenciarLogin.class;
			break;
		case CTLMenu.ITEM_MESSAGE_INBOX:
			tela = MessageInbox.class;
			break;
		case CTLMenu.ITEM_MESSAGE_SCHEDULE:
			tela = ListaEntrevistas.class;
			break;
		case CTLMenu.ITEM_JOBS_NEW_SEARCH:
			tela = SearchJob.class;
			break;
		case CTLMenu.ITEM_JOBS_SAVED_SEARCHES:
			tela = BuscasSalvas.class;
			break;
		case CTLMenu.ITEM_JOBS_FAVORITE:
			tela = ListaVagasFavoritas.class;
			break;
		case CTLMenu.ITEM_JOBS_NOTICE:
			// the jobs sent to the user's profile are listed on the home page
			tela = Main.class;
			break;
		case CTLMenu.ITEM_NEWS_CAREER:
			tela = DicasECarreiras.class;
			break;
		case CTLMenu.ITEM_ABOUT_HELP:
			tela = ComoUsar.class;
			break;
		case CTLMenu.ITEM_ABOUT_APP:
			tela = EnviarOpiniao.class;
			break;
		case CTLMenu.ITEM_ABOUT_PRIVACY:
			tela = PoliticaPrivacidade.class;
			break;
		case CTLMenu.ITEM_ABOUT_RATE:
			avaliarAplicativo();
			return;
		case CTLMenu.ITEM_EXIT:
			sair();
			return;
		default:
			return;
		}
		// Choosing the item of the screen already shown does nothing.
		if (tela == getClass())
			return;
		Intent it = new Intent(this, tela);
		if (tela == SearchJob.class)
			it.setData(Uri.parse("searchjobs://menu"));
		startActivity(it);
	}

	private void avaliarAplicativo() {
		try {
			// Tries the Play Store app first; when no activity handles market: the web page opens
			// instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	/**
	 * Logged in: forgets the user (both saved copies) and opens the search. Anonymous: leaves the
	 * app.
	 */
	private void sair() {
		if (AuthenticatedUser == null) {
			// Anonymous exit moves the task to the back instead of finishing activities.
			moveTaskToBack(true);
			return;
		}
		// Both saved copies and the static menu counters are cleared so a later user does not see
		// them.
		AuthenticatedUser = null;
		deleteFile("user");
		deleteFile("AuthenticatedUser");
		CTLMenu.EVENT_MESSAGES_Count = 0;
		CTLMenu.ITEM_MESSAGE_SCHEDULE_Count = 0;
		CTLMenu.ITEM_JOBS_FAVORITE_Count = 0;
		Intent it = new Intent(this, SearchJob.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, leaving the search as the only screen.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itensMenu.size();
		}

		@Override
		public MDLMenu getItem(int position) {
			return itensMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Section header rows cannot be clicked.
			return !getItem(position).isHeader();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View linha = convertView != null ? convertView
					: LayoutInflater.from(ActivityBase.this).inflate(R.layout.adapter_menu, parent, false);
			MDLMenu item = getItem(position);
			TextView secao = (TextView) linha.findViewById(R.id.txtMenuSecao);
			View itemMenu = linha.findViewById(R.id.llMenuItem);
			// Each row holds both a section part and an item part, so a recycled row must set both
			// visibilities.
			if (item.isHeader()) {
				secao.setVisibility(View.VISIBLE);
				itemMenu.setVisibility(View.GONE);
				secao.setText(item.getTitleRes());
				return linha;
			}
			secao.setVisibility(View.GONE);
			itemMenu.setVisibility(View.VISIBLE);
			// Highlighted when its id matches the one last passed to loadMenu.
			itemMenu.setSelected(item.getId() == itemSelecionado);
			((ImageView) linha.findViewById(R.id.imgMenuIcone)).setImageResource(item.getIconRes());
			((TextView) linha.findViewById(R.id.txtMenuTitulo)).setText(item.getTitleRes());
			TextView contador = (TextView) linha.findViewById(R.id.txtMenuContador);
			contador.setText(String.valueOf(item.getCount()));
			// A count of zero hides the counter.
			contador.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
			return linha;
		}
	}
}
