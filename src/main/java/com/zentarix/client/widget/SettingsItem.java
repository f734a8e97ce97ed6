/*
 * Builds one settings row from the settings_item layout. Title, optional subtitle and optional
 * icon are read from Styleable.itemAttrs together with two flags: one chooses which border views
 * show, the other gives the title a medium typeface and the selection_blue color. The setters
 * afterwards change only the text or the icon; they do not re-read attributes or redo the border
 * choice.
 */
package com.zentarix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.resources.Styleable;
import com.zentarix.client.ui.TypefaceUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class SettingsItem extends RelativeLayout
{

	private final Logger log = Logger.getLogger(SettingsItem.class);
	private TextView titleView;
	private TextView subTitleView;
	private ImageView iconView;

	private String title = "";
	private String subTitle = "";
	private Drawable icon = null;

	public SettingsItem(Context context)
	{
		super(context);
		this.initItem(context, null);
	}

	public SettingsItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initItem(context, attrs);
	}

	private void initItem(Context context, AttributeSet attrs)
	{
		// Inflate
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(R.layout.settings_item, this, true);

		// Get the styled attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.itemAttrs, 0, 0);
		try
		{
			// Attribute indexes: 0 title, 1 subtitle, 2 icon, 3 single flag, 4 highlight flag;
			// both flags default to false.
			title = a.getString(0);
			subTitle = a.getString(1);
			icon = a.getDrawable(2);
			boolean single = a.getBoolean(3, false);
			boolean highlightTitle = a.getBoolean(4, false);

			// Find the views
			titleView = (TextView) findViewById(R.id.txtTitle);
			subTitleView = (TextView) findViewById(R.id.txtSubTitle);
			iconView = (ImageView) findViewById(R.id.imgIcon);

			// Setup views
			setIcon(icon);

			// Must follow setIcon, because updateBorders reads the icon field to pick between
			// border3 and border4.
			updateBorders(single);

			titleView.setText(title);
			Typeface font;
			if (highlightTitle)
			{
				font = TypefaceUtils.getRobotoMedium(context);
			} else
			{
				font = TypefaceUtils.getRobotoRegular(context);
			}
			titleView.setTypeface(font);
			if (highlightTitle)
			{
				int color = context.getResources().getColor(
						R.color.selection_blue);
				titleView.setTextColor(color);
			}

			subTitleView.setText(subTitle);

			// The subtitle view is made visible only here, when the attribute is non-empty;
			// setSubTitle later changes its text but not its visibility.
			if (subTitle != null && !subTitle.equals(""))
			{
				subTitleView.setVisibility(View.VISIBLE);
			}

		} finally
		{
			a.recycle();
		}
	}

	public final void setIcon(Drawable icon)
	{
		this.icon = icon;
		if (this.icon != null)
		{
			iconView.setImageDrawable(this.icon);
			iconView.setVisibility(View.VISIBLE);
		} else
		{
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates only the view; the title field keeps the value read from attributes.
	 */
	public final void setTitle(String title)
	{
		titleView.setText(title);
	}

	public final void updateBorders(boolean single)
	{
		View border1 = findViewById(R.id.loutBorder1);
		View border2 = findViewById(R.id.loutBorder2);
		View border3 = findViewById(R.id.loutBorder3);
		View border4 = findViewById(R.id.loutBorder4);
		// border1 is hidden in both cases. A single row shows border3 if it has an icon and
		// border4 if not; otherwise only border2 shows.
		if (single)
		{
			border1.setVisibility(View.GONE);
			border2.setVisibility(View.GONE);

			boolean withIcon = (icon != null);
			border3.setVisibility(withIcon ? View.VISIBLE : View.GONE);
			border4.setVisibility(withIcon ? View.GONE : View.VISIBLE);
		} else
		{
			border1.setVisibility(View.GONE);
			border2.setVisibility(View.VISIBLE);
			border3.setVisibility(View.GONE);
			border4.setVisibility(View.GONE);
		}
	}

	public final void setSubTitle(String subTitle)
	{
		subTitleView.setText(subTitle);
	}
}
