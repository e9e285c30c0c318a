/*
 * Opens every activity the app's manifest declares, one after another, and checks that each puts a
 * layout into its window. The loop reads the declared activities from the package manager. It
 * gives the screens in COM_LOGIN the user logged in at the start and gives the others no user. It
 * then sets the intent extras or static fields a screen needs before Robolectric builds it. Jobs
 * loaded once from the home controller feed the screens that need a job, and background tasks run
 * inline, so one idle of the main looper ends each screen's loading before its content is checked.
 */
package br.com.jalvonex.catho;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import br.com.jalvonex.catho.activity.EntrevistaAceita;
import br.com.jalvonex.catho.activity.EnviarCurriculo;
import br.com.jalvonex.catho.activity.ListaCheck;
import br.com.jalvonex.catho.activity.ShowBuscas;
import br.com.jalvonex.catho.adapter.JobPageAdapter;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.control.CTLMessage;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLLogin;

/** Every activity of the manifest opens with its layout, given what its callers give it. */
public class StartScreensTest extends AppTestCase {

	/** Screens only a logged-in user reaches. */
	private static final List<String> COM_LOGIN = Arrays.asList("Main", "MessageInbox", "MessageInboxBack", "Message",
			"RecusarEntrevista", "RecusarProcessoSeletivo", "EntrevistaAceita", "ListaEntrevistas", "WebViewGerenciarLogin",
			"EnviarCurriculo", "CurriculoEnviadoSucesso");

	@Test
	public void todaTelaDoManifestoAbre() throws Exception {
		// background work runs at once, so what it posts back runs in the same idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Logs in before the home jobs are loaded and keeps the resulting user, because the loop
		// sets AuthenticatedUser to null for screens outside COM_LOGIN and must put it back for
		// the next screen that needs it.
		logIn("ana.souza", "ana123");
		MDLLogin ana = ActivityBase.AuthenticatedUser;
		CTLHome home = new CTLHome();
		// loadHome must report success, so the jobs read next come from a load that worked.
		assertTrue(home.loadHome());
		List<MDLJob> vagas = home.getJobs();

		// GET_ACTIVITIES fills activities with the declared entries, each with its fully qualified
		// name, which Class.forName needs below.
		ActivityInfo[] telas = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// A lower bound, so a manifest read that yields only a few entries fails here instead of
		// passing while testing little.
		assertTrue(telas.length >= 35);
		for (ActivityInfo info : telas) {
			// Keeps what follows the last dot, e.g. "br.com.jalvonex.catho.activity.Main" gives
			// "Main"; with no dot lastIndexOf gives -1 and the whole name stays. This short name
			// is what COM_LOGIN and the cases below match.
			String nome = info.name.substring(info.name.lastIndexOf('.') + 1);
			ActivityBase.AuthenticatedUser = COM_LOGIN.contains(nome) ? ana : null;
			Intent it = new Intent().setClassName(context, info.name);
			CriteriosBuscasBean criterios = new CriteriosBuscasBean("analista", 1, "0", new String[] { "&estado_id[]=25" }, new String[0]);
			// Screens with no case here open with the bare intent.
			switch (nome) {
			case "Dica_Open":
				// Built on client.URL_API, so the page comes from the same server the app calls.
				String link = client.URL_API + "/index_apis.php?State=htmlDica&id_dica=31";
				it.putExtra("Titulo", "Como pedir um aumento").putExtra("LINK", link).putExtra("LINKSITE", link);
				break;
			case "ListaBuscas":
				it.putExtra("type", client.BUSCAS).putExtra("CRITERIOS", criterios);
				break;
			case "SalvarBusca":
				it.putExtra("CRITERIOS", criterios);
				break;
			case "ListaCheck":
				// The static list is assigned before the build; "select" names one of its entries.
				ListaCheck.lista = new ArrayList<>(Arrays.asList("Rio de Janeiro", "São Paulo"));
				it.putExtra("type", 99).putExtra("select", "São Paulo");
				break;
			case "ListaAreas":
				it.putExtra("ID_PERFIL", 1);
				break;
			case "ListStateCityRegister":
				it.putExtra("type", 4).putExtra("select", "São Paulo").putExtra("selectCidade", "São Paulo");
				break;
			case "Message": // messages already read, so the server's unread counts stay as they were
				it.putExtra("messageId", 105);
				break;
			case "RecusarEntrevista":
				it.putExtra("messageId", 78);
				break;
			case "RecusarProcessoSeletivo":
				it.putExtra("messageId", 102).putExtra("vagaId", "1003");
				break;
			case "RecoverSuccess":
				it.putExtra("EMAIL", "ana.souza@exemplo.com.br");
				break;
			case "ShowBuscas":
				// The adapter gets the home jobs and their count; Index 0 points at the first of
				// them.
				ShowBuscas.jobsAdapter = new JobPageAdapter(vagas, vagas.size());
				it.putExtra("Index", 0);
				break;
			case "EntrevistaAceita":
				// Loaded here, on the test thread, before the screen is built.
				EntrevistaAceita.messageDetail = new CTLMessage().loadMessage(105);
				break;
			case "EnviarCurriculo":
				EnviarCurriculo.job = vagas.get(0);
				break;
			}
			// asSubclass makes a manifest entry that isn't an Activity fail with
			// ClassCastException; setup() drives the screen through create, start and resume with
			// the intent built above.
			Activity tela = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), it).setup().get();
			// Runs what was posted to the main thread, including what the inline tasks posted
			// back, so the layout is complete when it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// android.R.id.content is the frame setContentView fills; it has no children only when
			// the screen set no layout.
			ViewGroup conteudo = (ViewGroup) tela.getWindow().getDecorView().findViewById(android.R.id.content);
			// Share is an empty activity, with no layout of its own
			assertTrue(nome + " sem layout", conteudo.getChildCount() > 0 || nome.equals("Share"));
		}
	}
}
