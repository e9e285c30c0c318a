/*
 * Shows a checkbox picker of areas, loaded from the web API for the profile kind passed as
 * ID_PERFIL, and writes the choice into static lists on Register before closing. ListarBuscas
 * fetches the top level once: for kind 1 it gets titled groups, drawn by popularProfissional with
 * up to 3 picks, and for other kinds a flat list, drawn by popular. In popular, kind 9 saves one
 * pick at once. For kinds other than 1, a tap either saves "Ensino Médio" alone or fetches that
 * area's children through ListarFilhoEstagio, which popularFilho then draws with up to 3 picks.
 * The search box refilters the cached full lists, and the apply button saves the checked boxes
 * from listaCheck or listaCheckFilho.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.StringUtils;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CartaCurriculoBean;
import br.com.jalvonex.catho.model.MascaraProfissionalBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaAreas extends ActivityBase implements View.OnClickListener {

    /**
     * True while the child list from popularFilho is shown; the back button then redraws the top
     * list instead of closing.
     */
    private Boolean isChild = false;
    /**
     * type holds the ID_PERFIL extra and picks the branch in nearly every method; id_pai is the id
     * of the tapped area whose children ListarFilhoEstagio fetches; ii is the group loop index in
     * ListarBuscas.
     */
    private int ii, type, id_pai;

    private ProgressDialog pd;
    private EditText etPesquisa;

    private LinearLayout linearCheck, linearButton;
    private ImageButton imgBack;
    private TextView txtTitle;
    private Button btAplicar;
    private LinearLayout.LayoutParams params;

    /**
     * Flat top-level areas for kinds other than 1, as name and id; filled by ListarBuscas and
     * never filtered in place, so each search starts again from the full list.
     */
    private ArrayList<CartaCurriculoBean> listaOp = new ArrayList<CartaCurriculoBean>();
    /**
     * Children of the area id_pai, replaced on each ListarFilhoEstagio fetch that returns a
     * result.
     */
    private ArrayList<CartaCurriculoBean> listaFilhoEstagio = new ArrayList<CartaCurriculoBean>();
    /**
     * Titled groups of areas for kind 1, each holding its own area list.
     */
    private ArrayList<MascaraProfissionalBean> listaProf = new ArrayList<MascaraProfissionalBean>();

    /**
     * Compared with each entry name in popular; an entry with an equal name starts checked.
     */
    private String select = "";

    /**
     * Boxes of the child list; cleared on each popularFilho call and read by the three-pick limit
     * and by the apply button.
     */
    private ArrayList<CheckBox> listaCheckFilho = new ArrayList<CheckBox>();
    /**
     * Boxes of the current top list. popular clears it on each build, while popularProfissional
     * keeps it and swaps in the new box for an id it already holds, so for kind 1 it holds one box
     * per area drawn so far.
     */
    private ArrayList<CheckBox> listaCheck = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_area);

        imgBack = (ImageButton) findViewById(R.id.btnBack);
        linearButton = (LinearLayout) findViewById(R.id.linearButtonLista);
        txtTitle = (TextView) findViewById(R.id.txvTitle);
        btAplicar = (Button) findViewById(R.id.btOkStateCity);
        linearCheck = (LinearLayout) findViewById(R.id.LinearListCheck);

        // Zero-size params hide the apply bar until a multi-pick list (groups or children) is
        // drawn.
        params = new LinearLayout.LayoutParams(0, 0);
        linearButton.setLayoutParams(params);

        btAplicar.setOnClickListener(this);

        imgBack.setVisibility(View.VISIBLE);
        txtTitle.setText("seleção de áreas ");

        etPesquisa = (EditText) findViewById(R.id.etPesquisa);
        etPesquisa.addTextChangedListener(filterTextWatcher);

        // Without extras type stays 0 and takes the flat-list branches.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("ID_PERFIL");

            if (type == 3) {
                etPesquisa.setVisibility(View.GONE);
            }
        }

        // The load is asynchronous; the list is drawn only in the task's onPostExecute.
        new ListarBuscas().execute("popular");

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isChild)
                    finish();
                else
                    popular(listaOp);
            }
        });

    }

    /**
     * Rebuilds the shown list from the cached full lists, keeping entries whose name contains the
     * filter after both are lowercased and passed through StringUtils.trata. For example, with
     * filter "adm", an area "Administração" is kept when trata("administração") contains
     * trata("adm"). Kind 9 and the default branch filter the same way; kind 1 filters inside each
     * group.
     */
    private void filter(String filter) {
        StringUtils su = new StringUtils();
        if (type == 9) {

            ArrayList<CartaCurriculoBean> listaOpAux = new ArrayList<CartaCurriculoBean>();

            for (int o = 0; o < listaOp.size(); o++) {
                if (su.trata(listaOp.get(o).getName().toLowerCase()).contains(
                        su.trata(filter.toLowerCase()))) {
                    // Copies only name and id into a new bean, so the cached list is never changed
                    // by filtering.
                    CartaCurriculoBean cCB = new CartaCurriculoBean(listaOp.get(
                            o).getName(), listaOp.get(o).getId_value()
                    );
                    listaOpAux.add(cCB);
                }
            }
            popular(listaOpAux);
        } else if (type == 1) {

            ArrayList<CartaCurriculoBean> te = new ArrayList<CartaCurriculoBean>();
            ArrayList<MascaraProfissionalBean> listaProfAux = new ArrayList<MascaraProfissionalBean>();

            for (int i = 0; i < listaProf.size(); i++) {

                // Matching areas of this group; the group is kept, with its title and only these
                // areas, when at least one area matches.
                List<CartaCurriculoBean> listaAreas = new ArrayList<CartaCurriculoBean>();
                boolean exist = false;

                for (int ii = 0; ii < listaProf.get(i).getListaCidades().size(); ii++) {

                    String title = listaProf.get(i).getListaCidades().get(ii).getName().toLowerCase();

                    if (su.trata(title.toLowerCase()).contains(
                            su.trata(filter.toLowerCase())
                    )) {
                        listaAreas.add(listaProf.get(i).getListaCidades().get(ii));
                        exist = true;
                    }

                }

                if (exist) {
                    MascaraProfissionalBean mPB = new MascaraProfissionalBean(listaAreas, listaProf.get(i).gettitulo());
                    listaProfAux.add(mPB);
                }

            }

            popularProfissional(listaProfAux);

        } else {
            ArrayList<CartaCurriculoBean> listaOpAux = new ArrayList<CartaCurriculoBean>();
            for (int o = 0; o < listaOp.size(); o++) {
                if (su.trata(listaOp.get(o).getName().toLowerCase()).contains(
                        su.trata(filter.toLowerCase()))) {

                    CartaCurriculoBean cCB = new CartaCurriculoBean(listaOp.get(
                            o).getName(), listaOp.get(o).getId_value()
                    );
                    listaOpAux.add(cCB);
                }
            }
            popular(listaOpAux);
        }
    }

    /**
     * Refilters after each edit of the search box; only afterTextChanged does any work.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            // Lowercased with the device locale here, then lowercased again inside filter.
            String text = s.toString().toLowerCase(Locale.getDefault());

            filter(text);

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };


    /**
     * Draws kind-1 groups as a blue header row per title followed by one checkbox per area, and
     * shows the apply bar. It is called with the full listaProf after loading and with a filtered
     * copy on each search, which is why it keeps listaCheck across calls instead of clearing it.
     */
    private void popularProfissional(ArrayList<MascaraProfissionalBean> listaP) {
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearButton.setLayoutParams(params);

        linearCheck.removeAllViews();

        for (int i = 0; i < listaP.size(); i++) {
            LinearLayout lin = new LinearLayout(getApplicationContext());

            TextView txtEstado = new TextView(getApplicationContext());
            txtEstado.setText(" " + listaP.get(i).gettitulo());
            txtEstado.setTextColor(Color.WHITE);

            lin.setBackgroundColor(Color.parseColor("#0060aa"));
            lin.addView(txtEstado);

            linearCheck.addView(lin);


            for (int ii = 0; ii < listaP.get(i).getListaCidades().size(); ii++) {

                View child = getLayoutInflater().inflate(
                        R.layout.testeadapter_state_cidade, null);
                CheckBox checkState = (CheckBox) child
                        .findViewById(R.id.checkstate);

                checkState.setText(listaP.get(i).getListaCidades().get(ii).getName());
                // The area id becomes the view id, so it must parse as an int; parseInt throws
                // otherwise. The apply button reads this id back as the saved id.
                checkState.setId(Integer.parseInt(listaP.get(i).getListaCidades().get(ii).getId_value()));

                // When the search text rebuilds the list, the new box takes the state and the place
                // in listaCheck of the old one, so each area is counted and saved once, including
                // those the filter hides.
                boolean rebuilt = false;
                for (int iii = 0; !rebuilt && iii < listaCheck.size(); iii++) {
                    if (listaCheck.get(iii).getId() == checkState.getId()) {
                        checkState.setChecked(listaCheck.get(iii).isChecked());
                        listaCheck.set(iii, checkState);
                        rebuilt = true;
                    }
                }

                // Preselection, on the first build only, compares names, not ids. The listener is
                // attached only afterwards, so these setChecked calls trigger no callback.
                for (int iii = 0; !rebuilt && iii < Register.idProf.size(); iii++) {
                    if (listaP.get(i).getListaCidades().get(ii).getName().equals(Register.idProf.get(iii).getName())) {
                        checkState.setChecked(true);
                        break;
                    }
                }

                // Counts every checked box in listaCheck, including those the filter hides, and
                // undoes a fourth pick. Example: with three checked, checking a fourth gives count
                // 4, which drops to 3 as the box is unchecked; that unchecking re-enters this
                // listener with count 3, and both calls leave the label "aplicar 3 selecionados".
                // With 0 or 1 checked the label is plain "aplicar".
                checkState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        int count = 0;

                        for (int i = 0; i < listaCheck.size(); i++) {
                            if (listaCheck.get(i).isChecked())
                                count++;
                        }

                        if (count > 3) {
                            count--;
                            buttonView.setChecked(false);
                            Toast.makeText(getApplicationContext(), "Você pode escolher até 3 áreas", Toast.LENGTH_SHORT).show();
                        }

                        if (count <= 1)
                            btAplicar.setText("aplicar");
                        else
                            btAplicar
                                    .setText("aplicar " + count + " selecionados");
                    }
                });

                if (!rebuilt)
                    listaCheck.add(checkState);
                linearCheck.addView(child);
            }
        }

    }

    /**
     * Draws a flat list, either the top areas or a filtered copy, and rebuilds listaCheck from
     * scratch. Preselection happens before the listener is attached, so it fires no callback. The
     * apply bar's size is left as it is.
     */
    private void popular(ArrayList<CartaCurriculoBean> lista) {

        isChild = false;


        linearCheck.removeAllViews();
        listaCheck.clear();
        String text;
        for (int i = 0; i < lista.size(); i++) {
            View child = getLayoutInflater().inflate(
                    R.layout.adapter_lista_check, null);
            final CheckBox chk = (CheckBox) child.findViewById(R.id.checkAdapter);

            text = lista.get(i).getName();

            if (text.equals(select)) {
                chk.setChecked(true);
            }

            chk.setText(text);
            // The parsed area id becomes the view id and is later saved as the area id.
            chk.setId(Integer.parseInt(lista.get(i).getId_value()));

            // Kind 9 marks boxes whose name matches an entry in Register.idOp.
            if (type == 9) {
                String nome;
                for (int ii = 0; ii < Register.idOp.size(); ii++) {
                    nome = Register.idOp.get(ii).getName();
                    if (nome.equals(lista.get(i).getName())) {
                        chk.setChecked(true);
                    }
                }
            }
            listaCheck.add(chk);

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // Kind 9 is single choice: any change, even unchecking, replaces Register.idOp
                    // with this one area and closes the screen.
                    if (type == 9) {
                        Register.idOp.clear();
                        Register.idOp.add(new CartaCurriculoBean(buttonView
                                .getText().toString(), String.valueOf(chk
                                .getId())));
                        finish();
                    } else {
                        // For kind 1 a tap here saves nothing. For other kinds, "Ensino Médio" is
                        // saved alone into Register.idEstagio and closes the screen, while any
                        // other area opens its children.
                        if (type != 1) {
                            if (buttonView.getText().toString().equals("Ensino Médio")) {
                                Register.idEstagio.clear();
                                Register.idEstagio.add(new CartaCurriculoBean(
                                        chk.getText().toString(), String
                                        .valueOf(chk.getId())));
                                finish();
                            } else {

                                for (int i = 0; i < listaCheck.size(); i++) {
                                    if (listaCheck.get(i).isChecked()) {

                                    }
                                }

                                // id_pai must be set before the fetch starts, because the
                                // background URL is built from it.
                                id_pai = buttonView.getId();
                                listarPai();
                            }
                        }
                    }
                }
            });

            linearCheck.addView(child);
        }


    }

    /**
     * Draws the children of id_pai with the apply bar shown and up to 3 picks, and sets isChild so
     * that back returns to the top list. Here the listener is attached before preselection, so
     * each preselected box fires it; that call counts only the boxes already added to
     * listaCheckFilho, not the current one.
     */
    private void popularFilho() {

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearButton.setLayoutParams(params);

        listaCheckFilho.clear();
        isChild = true;
        linearCheck.removeAllViews();

        for (int i = 0; i < listaFilhoEstagio.size(); i++) {
            View child = getLayoutInflater().inflate(
                    R.layout.adapter_lista_check, null);
            final CheckBox chk = (CheckBox) child.findViewById(R.id.checkAdapter);

            String text = listaFilhoEstagio.get(i).getName();
            chk.setText(text);
            chk.setId(Integer.parseInt(listaFilhoEstagio.get(i).getId_value()));

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    int count = 0;

                    for (int i = 0; i < listaCheckFilho.size(); i++) {
                        if (listaCheckFilho.get(i).isChecked())
                            count++;
                    }

                    // Same three-pick limit and label as in popularProfissional, counted over the
                    // child boxes only.
                    if (count > 3) {
                        count--;
                        buttonView.setChecked(false);
                        Toast.makeText(getApplicationContext(), "Você pode escolher até 3 áreas", Toast.LENGTH_SHORT).show();
                    }

                    if (count <= 1)
                        btAplicar.setText("aplicar");
                    else
                        btAplicar
                                .setText("aplicar " + count + " selecionados");
                }
            });

            // Preselects children whose name matches an entry already in Register.idEstagio.
            for (int ii = 0; ii < Register.idEstagio.size(); ii++) {
                if (Register.idEstagio.get(ii).getName()
                        .equals(listaFilhoEstagio.get(i).getName())) {
                    chk.setChecked(true);
                }
            }

            listaCheckFilho.add(chk);
            linearCheck.addView(child);
        }

    }

    /**
     * Starts the fetch of the children of id_pai; popularFilho draws them when it finishes.
     */
    public void listarPai() {
        new ListarFilhoEstagio().execute("estagio");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btOkStateCity:
                // Kind 1 saves every checked box in listaCheck, including those the search hides,
                // as name plus view id into Register.idProf, replacing its old content.
                if (type == 1) {
                    Register.idProf.clear();
                    for (int i = 0; i < listaCheck.size(); i++) {
                        if (listaCheck.get(i).isChecked()) {
                            Register.idProf.add(new CartaCurriculoBean(listaCheck.get(i)
                                    .getText().toString(), String.valueOf(listaCheck
                                    .get(i).getId())));
                        }
                    }

                    finish();
                } else {
                    // Other kinds save only the checked child boxes into Register.idEstagio;
                    // top-list boxes are not read here.
                    Register.idEstagio.clear();
                    for (int i = 0; i < listaCheckFilho.size(); i++) {
                        if (listaCheckFilho.get(i).isChecked()) {
                            Register.idEstagio.add(new CartaCurriculoBean(
                                    listaCheckFilho.get(i).getText().toString(),
                                    String.valueOf(listaCheckFilho.get(i).getId())
                            ));
                        }
                    }

                    finish();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fetches the children of id_pai with the profile fixed at 3, showing a progress dialog. In
     * each element, "value" becomes the name and "key" the id. A null result leaves
     * listaFilhoEstagio as it was, and an exception is printed and swallowed, so onPostExecute
     * still draws whatever the list holds.
     */
    class ListarFilhoEstagio extends AsyncTask<String, Void, String> {

        JSONObject jsonObj;
        JSONArray json;

        @Override
        protected void onPreExecute() {
            // pd is shared with ListarBuscas; each task creates its own dialog here and dismisses
            // it in onPostExecute.
            pd = new ProgressDialog(ListaAreas.this);
            pd.setMessage("Aguarde...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {

                String url = client.URL_API
                        + "/index_apis.php?State=popularArea&perfil_id=3&area_pai_id="
                        + id_pai;
                String result = JSONManager.execute(url);

                if (result != null) {
                    json = new JSONObject(result).getJSONArray("response");
                    listaFilhoEstagio.clear();
                    for (int i = 0; i < json.length(); i++) {
                        jsonObj = json.getJSONObject(i);
                        listaFilhoEstagio.add(new CartaCurriculoBean(jsonObj
                                .getString("value"), jsonObj.getString("key")));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {

            popularFilho();

            pd.dismiss();

        }
    }

    /**
     * Loads the top level once, from onCreate, for profile type. Kind 1 expects elements with
     * "titulo" and an "areas" array of key/value pairs, and other kinds expect flat key/value
     * pairs. The lists are appended to, not cleared, and errors are printed and swallowed, which
     * can leave an empty or partial list.
     */
    class ListarBuscas extends AsyncTask<String, Void, String> {

        JSONObject jsonObj;
        JSONArray json;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ListaAreas.this);
            pd.setMessage("Aguarde...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {

                String url = client.URL_API
                        + "/index_apis.php?State=popularArea&perfil_id="
                        + type + "&areag_group=true&android=1";
                String result = JSONManager.execute(url);
                if (result != null) {
                    json = new JSONObject(result).getJSONArray("response");
                    for (int i = 0; i < json.length(); i++) {
                        jsonObj = json.getJSONObject(i);
                        if (type == 9) {
                            listaOp.add(new CartaCurriculoBean(jsonObj
                                    .getString("value"), jsonObj
                                    .getString("key")));
                        } else if (type == 1) {
                            JSONArray jsonListaReas;
                            String titulo = jsonObj.getString("titulo");

                            jsonListaReas = jsonObj.getJSONArray("areas");

                            ArrayList<CartaCurriculoBean> listaAreas = new ArrayList<CartaCurriculoBean>();

                            // Uses the ii field as the loop index rather than a local variable.
                            for (ii = 0; ii < jsonListaReas.length(); ii++) {

                                JSONObject jsonObj1 = jsonListaReas.getJSONObject(ii);

                                listaAreas.add(new CartaCurriculoBean(jsonObj1
                                        .getString("value"), jsonObj1.getString("key")));
                            }

                            listaProf.add(new MascaraProfissionalBean(listaAreas, titulo));

                        } else {
                            listaOp.add(new CartaCurriculoBean(jsonObj
                                    .getString("value"), jsonObj
                                    .getString("key")));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {

            // Kind 9 and the other flat kinds are drawn the same way; only kind 1 uses groups.
            if (type == 9) {
                popular(listaOp);
            } else if (type == 1) {
                popularProfissional(listaProf);
            } else {
                popular(listaOp);
            }

            pd.dismiss();
        }
    }
}
