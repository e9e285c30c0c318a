package br.com.jalvonex.catho;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import br.com.jalvonex.catho.stub.JobBoardServer;

import com.torberia.socialidserver.SocialIdServer;

/**
 * Starts the app as Android would, against the stand-in servers: Robolectric creates MyApplication
 * (onCreate), then this opens the activity the manifest's MAIN/LAUNCHER filter resolves to, lets
 * its delays pass and follows every activity a screen starts, printing each name and saving a
 * screenshot of each screen under target/screens/. Not part of the test run (no "Test" suffix):
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/** How long a screen may take (delays, server calls) before it starts the next one. */
	private static final long ESPERA_MS = 8000;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The servers are started here because nothing else in this class starts them.
		JobBoardServer.start();
		SocialIdServer.start(app.getString(R.string.socialid_app_id), app.getString(R.string.socialid_app_secret));
		System.out.println("Aplicação: " + app.getClass().getName());

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// If no activity matches the filter, resolveActivity returns null and this line throws.
		ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		// The intent is made explicit, so the loop can read the class name from its component.
		intent.setClassName(launcher.packageName, launcher.name);
		File pasta = new File("target/screens");
		// The return value is ignored, and a folder that already exists is fine.
		pasta.mkdirs();
		// The cap of 20 ends the walk even if screens keep starting one another in a loop.
		for (int n = 1; intent != null && n <= 20; n++) {
			// A component that is not an Activity makes asSubclass throw ClassCastException.
			Activity tela = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			String nome = tela.getClass().getSimpleName();
			System.out.println(n + ". " + tela.getClass().getName());
			// Idling before the screenshot lets work the screen posted during setup draw first.
			shadowOf(Looper.getMainLooper()).idle();
			salvarTela(tela, new File(pasta, String.format("%02d-%s.png", n, nome)));
			intent = proximaTela(tela);
		}
	}

	/** Runs the screen's delays and background work until it starts another activity; null if it starts none. */
	private static Intent proximaTela(Activity tela) throws InterruptedException {
		long fim = System.currentTimeMillis() + ESPERA_MS;
		while (System.currentTimeMillis() < fim) {
			// Each pass moves the looper clock 100 ms and sleeps 20 ms, so delayed messages fire
			// far faster than wall time. ESPERA_MS therefore covers many seconds of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent proxima = shadowOf(tela).getNextStartedActivity();
			// Intents without a component, such as a link, are taken off the list and dropped, and
			// the wait goes on.
			if (proxima != null && proxima.getComponent() != null) {
				return proxima;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void salvarTela(Activity tela, File arquivo) throws Exception {
		View decor = tela.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, so a decor view that has not been
		// laid out gets a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(arquivo)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   tela salva em " + arquivo.getPath());
	}
}
