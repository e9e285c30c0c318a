/*
 * Adapter for the inbox list that renders each row from a list shared with its activity. The
 * subject is bold until the message is read, and the sender's company is blank when there is no
 * sender. The icon is chosen by comparing the message type string. Rows are recycled, so every
 * field is set again on each call.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.MDLMensagem;

import java.util.List;

/**
 * Inbox rows: subject, sender company, date and an icon by message type; unread messages in bold.
 * The list is shared with the activity, which changes it and calls notifyDataSetChanged.
 */
public class ADPMessage extends BaseAdapter {

	private List<MDLMensagem> items;
	private LayoutInflater inflater;

	public ADPMessage(List<MDLMensagem> items, Context context) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MDLMensagem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// The background is set only when a row is inflated; recycled rows already carry it.
		if (v == null) {
			// the same row as the unread messages of the home screen
			v = inflater.inflate(R.layout.include_mensagem_item_single, parent, false);
			v.setBackgroundResource(R.drawable.bg_alternate_single);
		}
		MDLMensagem mensagem = items.get(position);

		TextView titulo = (TextView) v.findViewById(R.id.titulo);
		TextView empresa = (TextView) v.findViewById(R.id.empresa);
		TextView data = (TextView) v.findViewById(R.id.data);
		// The icon falls back to the generic message image for any type other than "1", "3" or
		// "4", including a null type, since the constant strings are the ones calling equals.
		ImageView icone = (ImageView) v.findViewById(R.id.icone);

		titulo.setText(mensagem.getTitulo());
		// NORMAL is set explicitly too, because a recycled row may still carry the bold style of
		// an unread message.
		titulo.setTypeface(null, mensagem.isLido() ? Typeface.NORMAL : Typeface.BOLD);
		// A message without a sender shows an empty company instead of failing on null.
		empresa.setText(mensagem.getRemetente() != null ? mensagem.getRemetente().getEmpresa() : "");
		data.setText(mensagem.getData_formatada());

		// icone pelo tipo da mensagem
		if ("1".equals(mensagem.getMensagem_tipo()))
			icone.setImageResource(R.drawable.ico_calendario);
		else if ("3".equals(mensagem.getMensagem_tipo()))
			icone.setImageResource(R.drawable.ico_mensagem_empresa);
		else if ("4".equals(mensagem.getMensagem_tipo()))
			icone.setImageResource(R.drawable.ico_teste_online);
		else
			icone.setImageResource(R.drawable.ico_mensagem);
		return v;
	}
}
