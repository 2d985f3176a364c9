/*
 * Adapts a list of sidemenu items to list rows. It inflates list_item_menu only when no recycled
 * row is passed in, then fills that row's icon and title from the item at the given position.
 */
package com.tortador.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortador.papps.R;
import com.tortador.papps.model.sidemenu;

import java.util.List;

/**
 * Side menu rows: the icon and the title of each item.
 */
public class sidemenuAdapter extends BaseAdapter {
	private Context context;
	private List<sidemenu> items;

	public sidemenuAdapter(Context context, List<sidemenu> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout, so only its icon and title are overwritten
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_menu, parent, false);
		}
		sidemenu item = items.get(position);
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.menu_title)).setText(item.getTitle());
		return convertView;
	}
}
