/*
 * List adapter that draws each SlidingMenuItem as an icon, a title and an optional counter. A row
 * is inflated from sliding_menu_item only when no recycled view is passed in. Every field is then
 * rebound from the item at that position.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.ArrayList;

/**
 * Adapter for the sliding menu list view
 */
public class SlidingMenuAdapter extends BaseAdapter {
	private final Logger log = Logger.getLogger(SlidingMenuAdapter.class);
	private Context context;
	/**
	 * The same list that SlidingMenuController builds. Changing an item in it and calling
	 * notifyDataSetChanged redraws that row, and every entry must be a SlidingMenuItem because
	 * getView casts it.
	 */
	private ArrayList items;

	public SlidingMenuAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.sliding_menu_item, null);
		}

		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtCounter = (TextView) view.findViewById(R.id.txtCounter);

		SlidingMenuItem item = (SlidingMenuItem) this.items.get(position);

		imgIcon.setImageResource(item.getIconResId());

		txtTitle.setText(item.getTitle());

		// The counter is hidden in the else branch because a recycled row may still show the
		// counter of the item it drew before.
		if (item.isCounterVisible()) {
			txtCounter.setText(item.getCounterText());
			txtCounter.setVisibility(View.VISIBLE);
		} else {
			txtCounter.setVisibility(View.GONE);
		}

		return view;
	}
}
