/*
 * Shows a swipeable tutorial whose pages come from TutorialScreens, chosen between two resource
 * arrays by VideoCamera.enabled, with a row of dots marking the current page. onCreate builds one
 * dot per screen, wires the ViewPager to TutorialPagerAdapter and a page-change listener, and
 * highlights page 0. showPage keeps the dots and the skip/finish button label in step with
 * currentPage. Back and the home item both close the tutorial with a slide transition.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentarix.client.model.TutorialScreens;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class TutorialController extends FragmentActivity{
    private final Logger log = Logger.forClass(TutorialController.class);
    private ViewPager pager;
    private android.support.v4.view.PagerAdapter pagerAdapter;
    private TutorialScreens pages;
    private LinearLayout paginator;
    private View[] dots;
    private Button skipButton;
    /**
     * -1 means no dot is highlighted yet, so the first showPage has no previous dot to reset.
     */
    private int currentPage = -1;

    private void closeTutorial() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Expects a valid page index; the last one switches the button to its finish label (with 4
     * screens, page 3) and every other page shows skip.
     */
    void showPage(int pageNumber) {
        if (pageNumber == pages.getScreenCount() - 1) {
            skipButton.setText(R.string.vTutorial_finishButton);
        }
        else {
            skipButton.setText(R.string.vTutorial_skipButton);
        }

        // The new page's dot becomes dot_a, then the previous page's dot, if any, is reset to
        // dot_b before currentPage moves.
        dots[pageNumber].setBackgroundResource(R.drawable.dot_a);
        if (currentPage >= 0) {
            dots[currentPage].setBackgroundResource(R.drawable.dot_b);
        }
        currentPage = pageNumber;
    }

    @Override
    public void onBackPressed() {
        // Back closes with the same left-slide transition as the home item.
        closeTutorial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

        setContentView(R.layout.tutorial);
        AppUtils.lockLandscapeOnTv(this);
        AppUtils.lockOrientationIfPortraitOnly(this);

        // VideoCamera.enabled true selects the free page list, false the paid one.
        pages = new TutorialScreens(this, VideoCamera.enabled ? R.array.tutorial_free : R.array.tutorial_paid);
        paginator = (LinearLayout) findViewById(R.id.paginator);

        final int count = pages.getScreenCount();
        // One dot per screen, so indexes into dots line up with page numbers.
        dots = new View[count];
        final int padding = getResources().getDimensionPixelSize(R.dimen.tutorial_dots_padding);
        final int paddingBottom = getResources().getDimensionPixelSize(R.dimen.tutorial_dots_padding_bottom);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.dot_b);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same padding goes on the left, top and right; the bottom uses its own dimension.
            params.setMargins(padding, padding, padding, paddingBottom);
            imageView.setLayoutParams(params);
            paginator.addView(imageView);
            dots[i] = imageView;
        }

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), pages);
        pager = (ViewPager) findViewById(R.id.sliding_view);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new TutorialPageChangeListener(this));

        skipButton = (Button) findViewById(R.id.skipTutorial);
        skipButton.setTypeface(TypefaceUtils.getRobotoRegular(this));
        skipButton.setOnClickListener(new TutorialFinishClickListener(this));

        // Highlights the first dot and sets the button label; this assumes at least one screen,
        // since dots[0] is indexed.
        showPage(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.back_button_only_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close the tutorial
                closeTutorial();
                break;

            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }
        return rv;
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.trace(null);
        // The analytics session spans onStart to onStop.
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        log.trace(null);
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
