/*
 * Sends the user's feedback text to the app's web API and reports the server's answer. onCreate
 * picks one of two layouts depending on whether ActivityBase.AuthenticatedUser is set, and the
 * send button starts enviarTask. That task builds a GET URL in the background and parses the JSON
 * reply into the cod_Response and msg fields, then shows msg in a toast on the UI thread. The
 * activity closes only when the reply's response value is 1.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;

import org.json.JSONObject;

public class EnviarOpiniao extends ActivityBase implements View.OnClickListener {
	private Button btEnviar;
	private EditText etOpiniao,etEmail;
	private ProgressDialog pd;
	private	int cod_Response;
	private	String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The e-mail field exists only in the signed-out layout, so etEmail stays null for
		// signed-in users, and doInBackground reads it only in the matching branch.
		if(ActivityBase.AuthenticatedUser == null){
			setContentView(R.layout.activity_enviar_opiniao_logoff);
			etEmail = (EditText) findViewById(R.id.etEmail);
		}else{
			setContentView(R.layout.activity_enviar_opiniao);
		}
		btnBack = (ImageButton) findViewById(R.id.btnBack); 
		btEnviar = (Button) findViewById(R.id.btEnviarOpiniao);
		etOpiniao = (EditText) findViewById(R.id.etOpiniao);
		btnBack.setVisibility(View.VISIBLE);

		// If the current layout has no btnLogin view, findViewById returns null; the resulting
		// exception is caught and printed, so the screen still loads.
		try {
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			if(AuthenticatedUser == null)
				btnLogin.setVisibility(View.VISIBLE);
			else 
				btnLogin.setVisibility(View.INVISIBLE);
			btnLogin.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) { 
				Intent it = new Intent(EnviarOpiniao.this, Login.class); 
				startActivity(it); }  });
		} catch (Exception e) { e.printStackTrace();}
		btnBack.setOnClickListener(this); 
		btEnviar.setOnClickListener(this);
	}
	@Override
	public void onStart() { 
		super.onStart(); 
		// Paired with activityStop in onStop so analytics records how long this screen is visible.
		EasyTracker.getInstance().activityStart(this); 
	}
	@Override 
	public void onStop() { 
		super.onStop(); 
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onClick(View paramView) { 
		switch (paramView.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btEnviarOpiniao:
			new enviarTask().execute("salvar");
			break;
		default:
			break;
		}
	} 

	class enviarTask extends AsyncTask<String, Void,String> {
		@Override 
		protected void onPreExecute() {
			pd = new ProgressDialog(EnviarOpiniao.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute(); 
		}
		@Override
		protected String doInBackground(String... params) {  
			try {
				String device = android.os.Build.MANUFACTURER+ " - "+ android.os.Build.MODEL;
				String isUsr = "0";
				String url ="";
				
				// Anonymous senders add their e-mail and a device string with the app version.
				// Signed-in senders send their user id and isUsr, which is 1 when isUsuario() is
				// true and 0 otherwise.
				if(AuthenticatedUser == null ){
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					String modelo = "ANDROID " +device + ", Versao " + pInfo.versionName;
					url = client.URL_API + "/index_apis.php/?opiniao="+URLEncoder.encode(etOpiniao.getText().toString(),"UTF-8")+
					"&device="+URLEncoder.encode(modelo,"UTF-8")+"&email="+URLEncoder.encode(etEmail.getText().toString(),"UTF-8")+"&State=enviarOpiniao"; 
				}else if(AuthenticatedUser.isUsuario()){
					isUsr = "1";
					url = client.URL_API + "/index_apis.php?State=enviarOpiniao&usr_id="+AuthenticatedUser.getUsuarioID()+"&isUsr="+isUsr+"&opiniao=ANDROID"+
					URLEncoder.encode(etOpiniao.getText().toString(),"UTF-8")+"&device="+device;  
				}else{
					url = client.URL_API + "/index_apis.php?State=enviarOpiniao&usr_id="+AuthenticatedUser.getUsuarioID()+"&isUsr="+isUsr+"&opiniao=ANDROID"+
					URLEncoder.encode(etOpiniao.getText().toString(),"UTF-8")+"&device="+ device; 
				}
				// Only some values are URL-encoded, so this turns any remaining spaces, such as
				// those in the raw device name, into %20.
				url = url.replace(" ", "%20");
				String buf = JSONManager.execute(url);
				JSONObject json = new JSONObject(buf);
				if (json != null) {
					// These fields are written here on the background thread and read by
					// onPostExecute on the UI thread.
					cod_Response = json.getInt("response"); 
					msg = json.getString("errorMsg");
				}
			} catch (Exception e) { e.printStackTrace(); } 
			return null;
		}
		protected void onPostExecute(String feed) {
			pd.dismiss();
			// cod_Response starts at 0 and keeps its last value if the request throws, so a failed
			// request leaves the screen open.
			if(cod_Response == 1){
				Toast.makeText(getApplicationContext(), " "+msg,Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), " "+ msg,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
