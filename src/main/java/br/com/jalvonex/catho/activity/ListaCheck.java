/*
 * Shows the strings of the static lista as a single-choice checkbox list. On the first check or
 * uncheck it writes the chosen string into a static field of another screen, picked by the type
 * extra, and then closes. The caller must fill lista before starting it, because onCreate reads it
 * once. The box whose text equals the select extra starts checked.
 */
package br.com.jalvonex.catho.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;

import java.util.ArrayList;

public class ListaCheck extends ActivityBase {

    private LinearLayout linearCheck, linearButton;
    private ImageButton imgBack;
    private String select;
    /**
     * Filled by callers; each box's view id is its index into this list.
     */
    public static ArrayList<String> lista = new ArrayList<String>();
    private TextView txtTitle;
    private int type;
    /**
     * When true the title is blanked whatever the type.
     */
    private boolean cv = false;
    private LinearLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_check);
        imgBack = (ImageButton) findViewById(R.id.btnBack);
        linearCheck = (LinearLayout) findViewById(R.id.LinearListCheck);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = (TextView) findViewById(R.id.txvTitle);
        linearButton = (LinearLayout) findViewById(R.id.linearButtonLista);

        params = new LinearLayout.LayoutParams(0, 0);
        linearButton.setLayoutParams(params);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            select = extras.getString("select");
            type = extras.getInt("type");
            cv = extras.getBoolean("cv");
        }

        // Types 1 and 99 pick a state, all other types a city.
        if (type == 1 || type == 99)
            txtTitle.setText("selecione o estado");
        else
            txtTitle.setText("selecione a cidade");

        if (cv)
            txtTitle.setText(" ");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String text;
        for (int i = 0; i < lista.size(); i++) {
            View child = getLayoutInflater().inflate(
                    R.layout.adapter_lista_check, null);
            final CheckBox chk = (CheckBox) child
                    .findViewById(R.id.checkAdapter);

            text = lista.get(i);

            // Checked before the listener is attached, so preselection does not close the screen.
            if (text.equals(select)) {
                chk.setChecked(true);
            }

            chk.setText(text);
            // Using the index as the view id lets the listener look the text up in lista.
            chk.setId(i);

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // Types 99, 2, 3 and the default store a placeholder text when the box is
                    // unchecked; type 1 stores the entry either way.
                    if (type == 99) {
                        if (isChecked)
                            ChangeEmail.nome_Estado = lista
                                    .get(buttonView.getId());
                        else
                            ChangeEmail.nome_Estado = "Selecione o estado";
                    } else if (type == 1)
                        EnviarCurriculo.select = lista.get(buttonView.getId());
                    else if (type == 2) {
                        if (isChecked)
                            EnviarCurriculo.selectCarta = lista
                                    .get(buttonView.getId());
                        else
                            EnviarCurriculo.selectCarta = "Selecione uma carta";
                    } else if (type == 3) {
                        if (isChecked)
                            Register.selectEstado = lista.get(buttonView.getId());
                        else
                            Register.selectEstado = "Selecione o estado";
                    } else {
                        if (isChecked)
                            Register.selectCidade = lista.get(buttonView.getId());
                        else
                            Register.selectCidade = "";
                    }

                    // Any change, check or uncheck, closes the list.
                    finish();
                }
            });

            linearCheck.addView(child);
        }

    }

}
