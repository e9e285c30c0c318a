/*
 * Loads the scheduled interviews of the user in Id_User from a remote API, regroups them by status
 * and shows them in a list. onCreate and onRestart each start a ListarEntrevista task. Its
 * doInBackground refills the shared listaEntrevista from JSON, and its onPostExecute reorders that
 * same list on the UI thread and hands it to the adapter. Tapping a row other than a marker row
 * opens the message screen for that interview's id. Any parsing or network exception is swallowed,
 * so the list keeps only the items added before the failure.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ADPEntrevistas;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.EntrevistaBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaEntrevistas extends ActivityBase
{
    private ListView lvListaEntrevista;
    private ProgressDialog pd;
    /**
     * Shared by the background fill, the UI-thread regrouping and the click handler, so click
     * positions index the final regrouped order, marker rows included.
     */
    private ArrayList<EntrevistaBean> listaEntrevista = new ArrayList<EntrevistaBean>();
    /**
     * Static, so every instance uses the same value; it is read each time the request URL is
     * built.
     */
    public static int Id_User;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_entrevista);

        lvListaEntrevista = (ListView) findViewById(R.id.lvEntrevistas);

        lvListaEntrevista.setCacheColorHint(Color.TRANSPARENT);
        loadMenu(CTLMenu.ITEM_MESSAGE_SCHEDULE, false);

        new ListarEntrevista().execute(new String[]
        { "Enrevista" });
        lvListaEntrevista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {
                // Marker rows have every field set to "1", so this check makes the separators
                // ignore clicks.
                if (!listaEntrevista.get(position).getTituloVaga().equals("1"))
                {
                    Intent it = new Intent(ListaEntrevistas.this, Message.class);
                    Bundle extras = new Bundle();
                    // The id is stored as a string and parsed here, so a non-numeric id would
                    // throw NumberFormatException.
                    extras.putInt("messageId", Integer.valueOf(listaEntrevista.get(position).getId()));
                    it.putExtras(extras);
                    startActivityForResult(it, 0);
                }

            }

        });
    }

    @Override
    protected void onRestart()
    {
        // Fetches the list again when the activity comes back after being stopped, for example
        // after the message screen closes.
        new ListarEntrevista().execute(new String[]
        { "Enrevista" });
        super.onRestart();
    }

    class ListarEntrevista extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {

            // Each run creates a new dialog and replaces the field, and onPostExecute dismisses
            // only the one the field holds at that point.
            pd = new ProgressDialog(ListaEntrevistas.this);
            pd.setMessage("Aguarde...");

            pd.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls)
        {

            try
            {

                // Clearing first means a failed request leaves an empty list rather than stale
                // items.
                listaEntrevista.clear();

                String strJson = JSONManager.execute(client.URL_API
                        + "/index_apis.php?State=listarEntrevistas&usr_id=" + Id_User);

                JSONObject json = new JSONObject(strJson);

                // Every element is expected to hold five objects (nomeEmpresa, tituloVaga, data,
                // status, message_id), each with its text under "value".
                JSONArray jsonarray = json.getJSONArray("response");

                if (jsonarray != null)
                {
                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject obj = new JSONObject(jsonarray.getString(i));

                        JSONObject objnomeEmpresa = obj.getJSONObject("nomeEmpresa");
                        JSONObject objtituloVaga = obj.getJSONObject("tituloVaga");
                        JSONObject objdata = obj.getJSONObject("data");
                        JSONObject objstatus = obj.getJSONObject("status");
                        JSONObject objId = obj.getJSONObject("message_id");

                        listaEntrevista.add(new EntrevistaBean(objnomeEmpresa.getString("value"), objtituloVaga
                                .getString("value"), objdata.getString("value"), objstatus
                                .getString("value"), objId.getString("value")));
                    }

                }

            }
            catch (Exception e)
            {
            }
            // The result is not used: onPostExecute reads the shared list directly.
            return null;
        }

        @Override
        protected void onPostExecute(String feed)
        {
            /*
             * Agrupa por status: aguardando, confirmadas e recusadas,
             * separadas por itens marcadores com valores "1"
             */
            ArrayList<EntrevistaBean> listaEntrevistaAceitas = new ArrayList<EntrevistaBean>();
            ArrayList<EntrevistaBean> listaEntrevistaRecusadas = new ArrayList<EntrevistaBean>();
            ArrayList<EntrevistaBean> listaEntrevistaAguardando = new ArrayList<EntrevistaBean>();

            // Example: statuses [A, Confirmada, Você recusou este agendamento, B] give waiting [A,
            // B], accepted [Confirmada] and refused [recusou]. The final list is A, B, marker,
            // Confirmada, marker, recusou.
            for (int i = 0; i < listaEntrevista.size(); i++)
            {
                if (listaEntrevista.get(i).getStatus().equals("Confirmada"))
                {
                    listaEntrevistaAceitas.add(listaEntrevista.get(i));
                }
                else if (listaEntrevista.get(i).getStatus().equals("Você recusou este agendamento"))
                {
                    listaEntrevistaRecusadas.add(listaEntrevista.get(i));
                }
                else
                {
                    listaEntrevistaAguardando.add(listaEntrevista.get(i));
                }
            }

            listaEntrevista.clear();
            for (int i = 0; i < listaEntrevistaAguardando.size(); i++)
            {
                listaEntrevista.add(listaEntrevistaAguardando.get(i));
            }
            // Both markers are added even when a group is empty, so an empty response still shows
            // two marker rows.
            listaEntrevista.add(new EntrevistaBean("1", "1", "1", "1", "1"));

            for (int i = 0; i < listaEntrevistaAceitas.size(); i++)
            {
                listaEntrevista.add(listaEntrevistaAceitas.get(i));
            }
            listaEntrevista.add(new EntrevistaBean("1", "1", "1", "1", "1"));

            for (int i = 0; i < listaEntrevistaRecusadas.size(); i++)
            {
                listaEntrevista.add(listaEntrevistaRecusadas.get(i));
            }

            lvListaEntrevista.setAdapter(new ADPEntrevistas(listaEntrevista, getApplicationContext()));
            // Dismissed only after the adapter is set, so the dialog covers the whole load.
            pd.dismiss();

        }
    }
}
