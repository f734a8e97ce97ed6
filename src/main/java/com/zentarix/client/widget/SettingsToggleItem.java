/*
 * Builds a settings row with a title, optional subtitle, icon and Switch from the
 * settings_toggle_item layout and Styleable.toggleAttrs. It records the switch's state as a
 * baseline at inflation and on each setChecked, so isValid reports whether the switch now differs
 * from that baseline. toString gives a text label for the row.
 */
package com.zentarix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.resources.Styleable;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import de.ankri.views.Switch;

public class SettingsToggleItem extends RelativeLayout implements Validatable
{

	private final Logger log = Logger.getLogger(SettingsToggleItem.class);
	private TextView titleView;
	private TextView subTitleView;

	private String title = "";
	private String subTitle;
	private boolean initialState;

	private Drawable icon = null;

	private Switch toggle;

	public SettingsToggleItem(Context context)
	{
		super(context);
		this.initItem(context, null);
	}

	public SettingsToggleItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initItem(context, attrs);
	}

	private void initItem(Context context, AttributeSet attrs)
	{
		// Inflate
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(R.layout.settings_toggle_item, this, true);

		// Get the styled attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.toggleAttrs, 0, 0);
		try
		{
			titleView = (TextView) findViewById(R.id.txtTitle);
			subTitleView = (TextView) findViewById(R.id.txtSubTitle);

			// Attribute indexes here: 0 title, 1 icon, 2 subtitle; the title goes through
			// AppUtils.setHtmlText.
			title = a.getString(0);

			AppUtils.setHtmlText(titleView, title);
			setSubTitle(a.getString(2));

			icon = a.getDrawable(1);

			// Find the views
			ImageView iconView = (ImageView) findViewById(R.id.imgIcon);

			// Setup views
			iconView.setImageDrawable(icon);

			toggle = (Switch) findViewById(R.id.switchItem);
			// Baseline taken from the switch as inflated, until a setChecked call replaces it.
			initialState = toggle.isChecked();
		} finally
		{
			a.recycle();
		}
	}

	private boolean hasSubTitle()
	{
		return subTitle != null && !subTitle.equals("");
	}

	public final void setOnCheckedListener(
			CompoundButton.OnCheckedChangeListener listener)
	{
		toggle.setOnCheckedChangeListener(listener);
	}

	public final void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
		// A null or empty subtitle hides the subtitle view; otherwise it is shown with the new
		// text.
		if (hasSubTitle())
		{
			subTitleView.setText(this.subTitle);
			subTitleView.setVisibility(View.VISIBLE);
		} else
		{
			subTitleView.setVisibility(View.GONE);
		}
	}

	public final void setChecked(boolean isChecked)
	{
		initialState = isChecked;
		toggle.setChecked(isChecked);
	}

	public final boolean isChecked()
	{
		return toggle.isChecked();
	}

	/**
	 * True when the switch now differs from the baseline: baseline false and the switch turned on
	 * gives true; turning it back off gives false again.
	 */
	@Override
	public final boolean isValid()
	{
		return initialState != toggle.isChecked();
	}

	@Override
	public String toString()
	{
		// Title alone, or title, colon and subtitle when a subtitle is set: title Sync with
		// subtitle Daily gives Sync: Daily.
		return title + (hasSubTitle() ? (": " + subTitle) : "");
	}
}
