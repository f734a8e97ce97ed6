/*
 * Stand-in for the switch backport's de.ankri.views.Switch (not served by any registry). Written
 * from the app's widget.SettingsToggleItem and SettingsToggleNoIconItem, which use only the
 * CompoundButton members. This is a stand-in, not the library's code: the platform's switch
 * does the work.
 */
package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch, inflated from layouts.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
