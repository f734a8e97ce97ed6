/*
 * A settings label that hides its underline view right after construction, meant for the top of a
 * list.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 *
 * Лейбл с настройками, отображаемый вверху списка и без нижнего подчеркивания
 *
 */
public class TopSettingsLabel extends SettingsLabel {

	private final Logger log = Logger.getLogger(TopSettingsLabel.class);
	
    public TopSettingsLabel(Context context, AttributeSet attr) {
    	super(context, attr);
    	hideUnderline();
    }
    
    public TopSettingsLabel(Context context) {
    	super(context);
    	hideUnderline();
    }
    
    /**
     * Makes the underline invisible rather than gone, so it still takes up layout space.
     */
    private void hideUnderline() {
    	this.findViewById(R.id.underline).setVisibility(View.INVISIBLE);
    }    
}
