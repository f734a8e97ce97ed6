/*
 * Wraps a PopupWindow for quick-action popups. The constructor creates the window, applies the
 * touch settings and installs a touch interceptor that handles outside taps. Subclasses must call
 * setContentView before show, which then fills in the background, the wrap-content size and the
 * content. The touchable flag is shared with the touch listener, which reads it to decide when to
 * dismiss.
 */
package com.zentarix.client.ui.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class QuickActionBase {
    protected final Context context;
    protected final WindowManager windowManager;

    protected final PopupWindow popupWindow;
    protected ViewGroup contentView;
    protected Drawable background;
    boolean touchable;

    public QuickActionBase(Context context) {
        background = null;
        touchable = true;
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.setTouchable(this.touchable);
        this.popupWindow.setTouchInterceptor(new QuickActionTouchListener(this));
        windowManager = (WindowManager)context.getSystemService("window");
    }
    protected final void show()
    {
        // Calling show without a content view is rejected with IllegalStateException.
        if(contentView == null)
            throw new IllegalStateException("Exception setContentView");
        if(background == null)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            popupWindow.setBackgroundDrawable(background);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, applied to both width and height.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setContentView(contentView);
    }
    protected final void setContentView(ViewGroup view)
    {
        contentView = view;
    }
    public final void setTouchable(boolean touchable)
    {
        this.touchable = touchable;
        popupWindow.setOutsideTouchable(touchable);
        popupWindow.setTouchable(touchable);
    }
    public final void dismiss()
    {
        popupWindow.dismiss();
    }
	/**
	 * This is an empty hook; QuickActionPopup overrides it to forward to its dismiss listener.
	 */
	protected void onDismiss() {}

}
