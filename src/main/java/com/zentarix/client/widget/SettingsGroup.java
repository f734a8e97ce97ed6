/*
 * Builds a settings section header: it inflates the given layout into itself, reads a title from
 * Styleable.groupAttrs and shows it in Roboto Medium, hiding the title view when the text is
 * empty. On versions before Ice Cream Sandwich the title is uppercased unless allowUpperCase
 * returns false. The context must be an Activity, since inflation casts getContext() to one.
 */
package com.zentarix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.resources.Styleable;
import com.zentarix.client.ui.TypefaceUtils;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Locale;

public class SettingsGroup extends RelativeLayout
{

	private final Logger log = Logger.getLogger(SettingsGroup.class);
	private Context context;
	private TextView titleView;

	public SettingsGroup(Context context)
	{
		this(context, null, R.layout.settings_group);
	}

	public SettingsGroup(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.layout.settings_group);
	}

	public SettingsGroup(Context context, int layoutId)
	{
		super(context);
		initGroup(context, null, layoutId);
	}

	public SettingsGroup(Context context, AttributeSet attrs, int layoutId)
	{
		super(context, attrs);
		initGroup(context, attrs, layoutId);
	}

	private void initGroup(Context context, AttributeSet attrs, int layoutId)
	{
		// Save context
		this.context = context;

		// Inflate
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(layoutId, this, true);

		// Get the styled attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleable.groupAttrs, 0, 0);

		// Find the views
		titleView = (TextView) findViewById(R.id.txtGroupName);

		Typeface font = TypefaceUtils.getRobotoMedium(context);
		titleView.setTypeface(font);
		// Starts hidden, so a missing title attribute leaves the title view gone; index 0 of the
		// styled attributes then supplies the title if it is set.
		setTitle("");

		try
		{
			CharSequence titleText = a.getString(0);
			if (titleText != null)
			{
				setTitle(titleText);
			}
		} finally
		{
			a.recycle();
		}
	}

	/**
	 * Hook checked only on pre-Ice Cream Sandwich devices; SettingsLabel overrides it to keep its
	 * text as written.
	 */
	protected boolean allowUpperCase()
	{
		return true;
	}

	public final void setTitle(CharSequence title)
	{
		String titleStr = title.toString();
		if (titleStr == null || titleStr.equals(""))
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			// Make uppercase for headers on older android ver.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& allowUpperCase())
			{
				titleStr = titleStr.toUpperCase(Locale.getDefault());
			}
			AppUtils.setHtmlText(titleView, titleStr);
			titleView.setVisibility(View.VISIBLE);
		}
	}
}
