/*
 * Turns the three push broadcasts into app state or navigation. A finished registration stores the
 * APID, a received push is only logged, and an opened notification starts the activity chosen by
 * telaDoPush. Data for that activity goes through static fields on ListaBuscas and Dica_Open,
 * which are set before the activity starts.
 */
package br.com.jalvonex.catho.singleton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.urbanairship.push.PushManager;

import br.com.jalvonex.catho.activity.Dica_Open;
import br.com.jalvonex.catho.activity.ListaBuscas;
import br.com.jalvonex.catho.activity.MyApplication;
import br.com.jalvonex.catho.activity.Splash;
import br.com.jalvonex.catho.client.client;

/**
 * Receives the push intents. Opening a notification shows what its extras point to: "linkBusca"
 * (a complete search URL, listed by ListaBuscas, with the search id in "id_busca" when it has one)
 * or "id_dica" (a career tip in Dica_Open); a push without them opens the app.
 */
public class UrbanAirShipIntentReceiver extends BroadcastReceiver {

	private static final String TAG = "Push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String acao = intent.getAction();
		if (PushManager.ACTION_REGISTRATION_FINISHED.equals(acao)) {
			// Overwrites whatever initialize stored, so the latest registration wins.
			MyApplication.apid = intent.getStringExtra(PushManager.EXTRA_APID);
		} else if (PushManager.ACTION_PUSH_RECEIVED.equals(acao)) {
			Log.i(TAG, "push recebido: " + intent.getStringExtra(PushManager.EXTRA_ALERT));
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(acao)) {
			// The context of a BroadcastReceiver is not an Activity, so starting an activity from
			// it needs FLAG_ACTIVITY_NEW_TASK.
			context.startActivity(telaDoPush(context, intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Picks the screen in a fixed order: linkBusca wins over id_dica, so a push carrying both
	 * opens the search list.
	 */
	private Intent telaDoPush(Context context, Intent push) {
		String link = push.getStringExtra("linkBusca");
		String dica = push.getStringExtra("id_dica");
		if (link != null) {
			ListaBuscas.linkBusca = link;
			String idBusca = push.getStringExtra("id_busca");
			// A missing id_busca becomes 0, and "42" becomes 42.
			ListaBuscas.id_Busca_Push = idBusca != null ? Integer.parseInt(idBusca) : 0;
			return new Intent(context, ListaBuscas.class).putExtra("type", client.BUSCAS_PUSH);
		}
		if (dica != null) {
			Dica_Open.id_Dica_Push = dica;
			return new Intent(context, Dica_Open.class);
		}
		return new Intent(context, Splash.class);
	}
}
