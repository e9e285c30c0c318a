/*
 * Launch tests. Each one starts from AppTestCase's reset state: ComoUsar.primeiroAcesso is false
 * and no user is set. abrirLauncher resolves the launcher activity the same way StartApp does and
 * builds it through setup. The first test checks that the splash starts nothing until 3 s of
 * looper time have passed, then opens ComoUsar and finishes. A second launch within the same test
 * then leads to SearchJob. The second test takes the device offline and expects the connection
 * warning, no next screen, and the splash finishing once the dialog is confirmed.
 */
package br.com.jalvonex.catho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import br.com.jalvonex.catho.activity.ComoUsar;
import br.com.jalvonex.catho.activity.MyApplication;
import br.com.jalvonex.catho.activity.SearchJob;

/** The start: MyApplication, then the launcher activity of the manifest and where it leads. */
public class StartLaunchTest extends AppTestCase {

	/** Opens the activity the manifest's MAIN/LAUNCHER filter resolves to, as the home screen does. */
	private Activity abrirLauncher() throws Exception {
		Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(it, 0).activityInfo;
		it.setClassName(info.packageName, info.name);
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), it).setup().get();
	}

	@Test
	public void primeiraVezAbreComoUsarDepoisABusca() throws Exception {
		// The application Robolectric created must be the app's own class.
		assertTrue(context instanceof MyApplication);
		Activity splash = abrirLauncher();
		// Nothing is started before the looper clock moves, so the splash is waiting on a delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// 3 s of looper time, not wall time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ComoUsar.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the next start goes straight to the search
		Activity outra = abrirLauncher();
		// The second launch runs in the same test, so whatever the first launch changed is still
		// in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(SearchJob.class.getName(), shadowOf(outra).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void semConexaoSplashAvisaEFecha() throws Exception {
		offline();
		Activity splash = abrirLauncher();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		// The exact user-facing text is asserted, so any change to the wording breaks this test.
		assertEquals("Você está sem conexão com a internet, tente novamente mais tarde.", shadowOf(alerta).getMessage().toString());
		// Offline, the splash must not move on even after the delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click handler, which is what finishes the splash.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
