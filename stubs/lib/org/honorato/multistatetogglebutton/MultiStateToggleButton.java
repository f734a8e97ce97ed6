/*
 * Stand-in for the multi-state toggle button library's MultiStateToggleButton and its value
 * listener (not served by any registry), with the members that the app calls
 * (ui.VideoQualityAppSettingsController, SoundDetectorSettingsController, MotionSettingsController,
 * RotationSettingsController, IrLedSettingsController and their listeners). This is a stand-in, not
 * the library's code.
 */
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * A row of buttons, one per entry of the layout's android:entries, of which one at a time is
 * selected. Tapping a button selects it.
 */
public class MultiStateToggleButton extends LinearLayout {

    /**
     * Told the value of a MultiStateToggleButton each time it is set.
     */
    public interface OnValueChangedListener {

        /**
         * value is the selected button's index, or -1 when none is selected.
         */
        void onValueChanged(int value);
    }

    private static final int[] ATTRS = {android.R.attr.entries};

    private OnValueChangedListener listener;
    private int value = -1;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                addButton(context, entries[i], i);
            }
        }
    }

    private void addButton(Context context, CharSequence label, final int position) {
        ToggleButton button = new ToggleButton(context);
        button.setTextOn(label);
        button.setTextOff(label);
        button.setChecked(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue(position);
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Sets the listener told of every value set.
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the button at position (none when position is out of range) and tells the listener.
     */
    public void setValue(int position) {
        value = position >= 0 && position < getChildCount() ? position : -1;
        for (int i = 0; i < getChildCount(); i++) {
            ((ToggleButton) getChildAt(i)).setChecked(i == value);
        }
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    /**
     * The selected position, or -1 when none is selected.
     */
    public int getValue() {
        return value;
    }
}
