/*
 * A settings row with only a title and a Switch, inflated from settings_toggle_noicon_item; the
 * title comes from index 0 of Styleable.toggleAttrs, and isChecked reads the switch directly.
 */
package com.zentarix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.resources.Styleable;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import de.ankri.views.Switch;

public class SettingsToggleNoIconItem extends RelativeLayout
{

	private final Logger log = Logger.getLogger(SettingsToggleItem.class);
	private String title = "";
	private boolean initialState;
	private Switch toggle;

	public SettingsToggleNoIconItem(Context context)
	{
		super(context);
		this.initItem(context, null);
	}

	public SettingsToggleNoIconItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initItem(context, attrs);
	}

	private void initItem(Context context, AttributeSet attrs)
	{
		// Inflate
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(R.layout.settings_toggle_noicon_item, this, true);

		// Get the styled attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.toggleAttrs, 0, 0);
		try
		{
			title = a.getString(0);

			// Find the views
			TextView titleView = (TextView) findViewById(R.id.txtTitle);

			// Setup views
			titleView.setText(title);
			// The switch is looked up after inflation, so its state here is the one the layout
			// defines.
			toggle = (Switch) findViewById(R.id.switchItem);
			initialState = toggle.isChecked();
		} finally
		{
			a.recycle();
		}
	}

	/**
	 * Reads the live switch state on each call, so it reflects any change made since inflation.
	 */
	public final boolean isChecked()
	{
		return toggle.isChecked();
	}
}
