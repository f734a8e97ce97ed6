/*
 * Shows a status row inflated from a layout: a message plus a progress spinner, a done icon or
 * nothing. Each show method sets the visibility of the icon and the progress bar, then sets the
 * message, so the view switches between a saving, a finished and a text-only state.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class SnapshotView extends LinearLayout {

    private final Logger log = Logger.getLogger(SnapshotView.class);

    private final ImageView iconView;
    private final TextView textView;
    private final ProgressBar progressBar;
    final ViewGroup root;
    int counter = 0;
    int width;

    public SnapshotView(Context context) {
        super(context);
        // Inflated with no parent, then added as this layout's child at the end of the
        // constructor.
        root = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.snapshot_saving, null);
        // Posted to the view's queue, so the width updater runs later on the UI thread, after the
        // constructor returns.
        root.post(new WidthUpdater(this));
        textView = (TextView)root.findViewById(R.id.snapshotText);
        iconView = (ImageView)root.findViewById(R.id.snapshotIcon);
        progressBar = (ProgressBar)root.findViewById(R.id.snapshotProgressBar);
        addView(root);
    }

    private void setMessage(String message) {
        textView.setText(message);
    }

    public final void showProgress(String message) {
        iconView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setMessage(message);
    }

    public final void showDone(String message) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.done);
        progressBar.setVisibility(View.GONE);
        setMessage(message);
    }

    public final void showText(String message) {
        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        setMessage(message);
    }
}
