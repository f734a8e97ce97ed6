/*
 * A SettingsGroup inflated from the settings_label layout whose title is never uppercased, even on
 * older Android versions.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zentarix.insighthd.R;

public class SettingsLabel extends SettingsGroup
{

	public SettingsLabel(Context context)
	{
		super(context, R.layout.settings_label);
	}

	public SettingsLabel(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.settings_label);
	}

	@Override
	protected final boolean allowUpperCase()
	{
		return false;
	}

}
