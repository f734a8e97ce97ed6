/*
 * Builds a quick-action popup from the quick_action_root layout and shows it at an anchor view.
 * The constructor inflates the layout, keeps its arrow images and inner content container, hides
 * the bottom section, and registers the root as the base class's content view. setContent swaps
 * the single child of that container. showAtAnchor first shows the popup at the screen origin,
 * then posts a QuickActionPositionRunnable that moves it to the anchor after layout.
 */
package com.zentarix.client.ui.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zentarix.insighthd.R;

public final class QuickActionPopup extends QuickActionBase implements PopupWindow.OnDismissListener
{

    public QuickActionPopup(Context context)
    {
        super(context);
        context2 = context;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        contentView = (ViewGroup)inflater.inflate(R.layout.quick_action_root, null);
        arrowDown = (ImageView)contentView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView)contentView.findViewById(R.id.arrow_up);
        bottomLayout = contentView.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        contentContainer = (ViewGroup)contentView.findViewById(R.id.content);
        contentView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        setContentView(contentView);
    }

    public final void onDismiss()
    {
        if(dismissListener != null)
            dismissListener.onDismiss();
    }

    public final void setContent(View view)
    {
        // A view can have only one parent, so the view is removed from its old parent before it
        // is added here.
        if(view.getParent() != null)
            ((ViewGroup)view.getParent()).removeView(view);
        // The container holds at most one view, because earlier content is removed before the new
        // view is added.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public final void showAtAnchor(View anchor)
    {
        // Dismissing first means a call made while the popup is showing starts again from a closed
        // window.
        dismiss();
        this.anchor = anchor;
        show();
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(-1, -2);
        // The width is set to the full display width, which overrides the wrap-content width that
        // show applied.
        popupWindow.setWidth(((WindowManager)context2.getSystemService("window")).getDefaultDisplay().getWidth());
        popupWindow.showAtLocation(anchor, 0, 0, 0);
        // Posting defers the final positioning until the content view has been laid out in the
        // shown window.
        contentView.post(new QuickActionPositionRunnable(this, anchor));
    }

    private Context context2;
    private View anchor;
    private LayoutInflater inflater;
    private ViewGroup contentContainer;
    private View bottomLayout;
    private android.widget.PopupWindow.OnDismissListener dismissListener;
    ImageView arrowUp;
    ImageView arrowDown;
}
