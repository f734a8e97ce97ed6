package com.zentarix.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ArchiveDay;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Calendar screen.
 *
 * Responsible for calendar rendering and navigation.
 */
public class CalendarController extends ActionBarGesturedActivity
{
    // Logging
    final Logger log = Logger.getLogger(CalendarController.class);

    private final int STATE_IDLE  = 0;

    private final int NO_SELECTION = -1;

    // Definitions
    private final int DAYS_PER_WEEK  = 7;
    private final int MAX_WEEK_INDEX = DAYS_PER_WEEK - 1;

    
    private final int STATE_LOADING = 0;
    private final int STATE_READY   = 1;
    private final int STATE_ERROR   = 2;
    private final int STATE_EMPTY   = 3;
    
    // Top-level layout
    LinearLayout coverLayout;
    View calendarView;
    
    // Progress widgets
    TextView retryText;
    ProgressBar progressBar;
    TextView statusText;

	// Calendar navigation
	private TextView monthTitle;
	private TextView yearTitle; // only in landscape orientation
	private ImageView previousMonthButton;
	private ImageView nextMonthButton;

	// Contents layout
	private LinearLayout daysTable;
	
	// Cancel button
	private View cancelButton;

	// Description
	private String[] monthNames;

	// Input data
    ObjectsRoster archiveDays;
    String sid;
    Integer cameraId;

    // Centralized handler
    Handler handler = new CalendarArchiveHandler(this);

    // Supplementary archive request data
    int loadAttempts;
    String sessionId;

    // Typefaces
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    // Month and year of the selected day (used to highlight the selected day tile)
    int currentYear;
    int currentMonth;

    // Selected day (used to highlight selected day tile)
    int selectedDay;

    // Displayed month
    Calendar displayedMonth;

    // Set until the views have been bound for the first time
    boolean firstLayout = true;

    /**
     * Maps a disabled state to an alpha value.
     * @param isDisabled "Disabled" condition. 'true' maps to small alpha value, 'false' to maximum alpha.
     * @return alpha value.
     */
	private static float alphaFor(boolean isDisabled)
	{
		// Disabled views get 0.2 alpha and enabled ones 1.0.
		if (isDisabled)
		{
			return 0.2f;
		}
		else
		{
			return 1.0f;
		}
	}

    /**
     * Stores the selected day and returns its timestamp as the activity result.
     * @param controller calendar controller.
     * @param day day of the displayed month.
     */
    static void selectDay(CalendarController controller, int day)
    {
        controller.selectedDay = day;
        controller.currentYear = controller.displayedMonth.get(Calendar.YEAR);
        controller.currentMonth = controller.displayedMonth.get(Calendar.MONTH);
        controller.log.debug(String.format("Day selected: %d", controller.selectedDay));

        // Works on a clone so that displayedMonth stays at the month start for rendering and
        // requests.
        final Calendar selected = (Calendar) controller.displayedMonth.clone();
        selected.set(Calendar.DAY_OF_MONTH, controller.selectedDay);
        final long selectedMillis = selected.getTimeInMillis();

        final Intent result = new Intent();
        // The result timestamp is in milliseconds, at the time of day of the displayed month
        // start.
        result.putExtra("timestamp", selectedMillis);
        controller.setResult(RESULT_OK, result);
        controller.finish();
    }

    /**
     * Fades the calendar view between enabled and disabled alpha values.
     * @param controller calendar controller.
     * @param disabled 'true' fades the calendar out, 'false' fades it in.
     */
    static void animateCalendarState(CalendarController controller, boolean disabled)
    {
        // Disabling fades from full alpha (1.0) to 0.2; enabling runs the reverse.
        final float fromAlpha = alphaFor(!disabled);
        final float toAlpha = alphaFor(disabled);
        final AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(200L);
        // Keeps the end alpha after the animation finishes; without it the view would snap back to
        // full opacity.
        animation.setFillAfter(true);
        controller.calendarView.startAnimation(animation);
    }

    /**
     * Resets the counter of load attempts.
     * @param controller calendar controller.
     * @return the new counter value.
     */
    static int resetLoadAttempts(CalendarController controller)
    {
        // Always returns 0, the new counter value.
        controller.loadAttempts = 0;
        return 0;
    }

    /**
     * Binds the views of the given orientation's layout.
     * @param portrait 'true' is for portrait mode, 'false' for landscape.
     * @return array of views.
     */
    private View[] bindViews(final boolean portrait)
    {
        monthTitle = (TextView)findViewById(
                portrait ? R.id.port_txtMonthTitle : R.id.land_txtMonthTitle);
        previousMonthButton = (ImageView)findViewById(
                portrait ? R.id.port_imgMonthBck : R.id.land_imgMonthBck);
        nextMonthButton = (ImageView)findViewById(
                portrait ? R.id.port_imgMonthFwd : R.id.land_imgMonthFwd);
        coverLayout = (LinearLayout)findViewById(
                portrait ? R.id.port_loutCover : R.id.land_loutCover);
        statusText = (TextView)findViewById(
                portrait ? R.id.port_txtStatus : R.id.land_txtStatus);
        calendarView = findViewById(
                portrait ? R.id.port_calendar_view : R.id.land_calendar_view);
        daysTable = (LinearLayout)findViewById(
                portrait ? R.id.port_tblMonthDays : R.id.land_tblMonthDays);
        progressBar = (ProgressBar)findViewById(
                portrait ? R.id.port_progress : R.id.land_progress);
        retryText = (TextView)findViewById(
                portrait ? R.id.port_textRetry : R.id.land_textRetry);
        cancelButton = findViewById(
                portrait ? R.id.port_btnCancel : R.id.land_btnCancel);
        
        // only landscape
        if (portrait)
        {
            // Portrait has no year title; it is kept null, and callers check for null before using
            // it.
            yearTitle = null;
        }
        else
        {
            yearTitle = (TextView)findViewById(R.id.land_txtYearTitle);
            yearTitle.setTypeface(regularTypeface);
        }

        return new View[] { monthTitle, previousMonthButton, nextMonthButton, coverLayout,
        		statusText, calendarView, yearTitle, daysTable, progressBar, retryText, cancelButton };
    }

    /**
     * Common cancel call.
     */
    final void cancel()
    {
        // Shared by the back key and invalid start parameters; the caller receives RESULT_CANCELED
        // without a timestamp.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Computes the timestamp one month after the displayed month.
     * @return timestamp when next month starts.
     */
    final long getNextMonthMillis()
    {
        // Works on a clone, so displayedMonth is not moved. Callers divide the result by 1000 to
        // get seconds.
        Calendar next = (Calendar)displayedMonth.clone();
        next.add(Calendar.MONTH, 1);
        return next.getTimeInMillis();
    }

    /**
     * Traverse to previous month action.
     * Initiates service request.
     */
    final void goToPreviousMonth()
    {
		log.debug("Previous month requested.");
		
		// Change calendar rendering to the previous month
		displayedMonth.add(Calendar.MONTH, -1);
		updateNavButtons();
		renderCalendar();

        // Request new entities from the service
        requestArchiveDays(sessionId,
                sid,
                cameraId,
                displayedMonth.getTimeInMillis()/1000,
                getNextMonthMillis()/1000);
    }

    private void updateNavButtons()
    {
        boolean disable = false;
        final GregorianCalendar now = new GregorianCalendar();
        // Disables "next" once the displayed month is the current month or later. renderCalendar
        // sets the enabled state by its own check too, so the result depends on which of the two
        // runs last.
        if (displayedMonth.get(Calendar.YEAR) >= now.get(Calendar.YEAR)
            && displayedMonth.get(Calendar.MONTH) >= now.get(Calendar.MONTH))
        {
            disable = true;
        }
        nextMonthButton.setEnabled(!disable);
        // View.setAlpha exists only from API 11, so older devices get the enabled state without
        // dimming.
        if (Build.VERSION.SDK_INT >= 11)
        {
            nextMonthButton.setAlpha(disable ? 0.33f : 1.0f);
        }
    }

    /**
     * Traverse to next month action.
     * Initiates service request.
     */
    final void goToNextMonth()
    {
		log.debug("Next month requested.");

		// Allow to view only up to the current month
		final GregorianCalendar now = new GregorianCalendar();
        // Advances only when the current date lies in a later month than the displayed one, so the
        // calendar never moves past the current month.
        if (now.get(Calendar.YEAR) > displayedMonth.get(Calendar.YEAR)                  ||
           (now.get(Calendar.YEAR) == displayedMonth.get(Calendar.YEAR) &&
        		now.get(Calendar.MONTH) > displayedMonth.get(Calendar.MONTH)))
        {
        	// Change calendar rendering to the next month
        	displayedMonth.add(Calendar.MONTH, 1);
            updateNavButtons();
        	renderCalendar();

            // Request new entities from the service
            requestArchiveDays(sessionId, sid, cameraId,
                    displayedMonth.getTimeInMillis()/1000, getNextMonthMillis()/1000);

        }
        else
        {
        	log.warning("Viewing the future is not allowed.");
        }
    }
    
    // Unified method to incorporate both portrait and landscape layouts.
    // Hides the views of the other orientation and carries their visibility
    // and text over to the views of the current one.
    private void setupLayout()
    {
        // Incorporate device flags
        AppUtils.lockLandscapeOnTv(this);

        // Resources
        regularTypeface = TypefaceUtils.getRobotoRegular(this);
        boldTypeface = TypefaceUtils.getRobotoMedium(this);

        // Bind objects
        final boolean switchToPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // Binds the other orientation's views first, since both layouts live in one content view.
        // Their visibility is recorded and they are hidden, so only one orientation shows; the
        // fields are then rebound below to the current orientation.
        final View[] prevViews = bindViews(!switchToPortrait);
        int[] visibilities = new int[prevViews.length];
        // Hide all layers
        for (int idx = 0; idx < prevViews.length; ++idx)
        {
            if (prevViews[idx] != null)
            {
                visibilities[idx] = prevViews[idx].getVisibility();
                prevViews[idx].setVisibility(View.GONE);
            }
            else
            {
                // A missing view (yearTitle in portrait) is recorded as VISIBLE. Its counterpart
                // becomes visible after switching from portrait to landscape.
                visibilities[idx] = View.VISIBLE;
            }
        }

        // Both arrays come from bindViews, which returns views in a fixed order. Index idx
        // therefore pairs the same role in both orientations; changing that order would swap
        // visibilities and texts between unrelated views.
        final View[] views = bindViews(switchToPortrait);
        // Restore displayed layers
        if (firstLayout)
        {
            firstLayout = false;
        }
        else
        {
            // Pass old values to new views and buttons
            for (int idx = 0; idx < views.length; ++idx)
            {
                if (views[idx] != null)
                {
                    views[idx].setVisibility(visibilities[idx]);

                    // Keep text values
                    if ((prevViews[idx] != null)
                            && (prevViews[idx] instanceof TextView) && (views[idx] instanceof TextView))
                    {
                        final TextView dst = (TextView)views[idx];
                        final TextView src = (TextView)prevViews[idx];
                        dst.setText(src.getText());
                    }
                }
            }
        }

        // Portrait shows the system UI; landscape hides it.
        if (switchToPortrait)
        {
            PlayerController.showSystemUi(this);
        }
        else
        {
            PlayerController.hideSystemUi(this);
        }

        // Non-dependent things
        monthTitle.setTypeface(boldTypeface);
        previousMonthButton.setOnClickListener(new CalendarRefreshListener(this));
        nextMonthButton.setOnClickListener(new NextMonthListener(this));
        statusText.setTypeface(regularTypeface);
        retryText.setTypeface(regularTypeface);
        retryText.setOnClickListener(new RetryListener(this));
        cancelButton.setOnClickListener(new CancelListener(this));

        // The cancel view may not be a Button in every layout; in that case its typeface is left
        // unchanged.
        try
        {
            final Button cancelButton_ = (Button)cancelButton;
            // try if it is a button
            cancelButton_.setTypeface(boldTypeface);
        }
        catch (ClassCastException e)
        {
            // ignore
        }

        // Rendering comes before updateNavButtons, so the button state and alpha from
        // updateNavButtons are the final ones here.
        renderCalendar();
        updateNavButtons();
    }

    /**
     * Main calendar rendering function.
     * Fills the month title and builds the grid of day cells for the displayed month.
     *
     * Calls to this member function are performed when initializing the calendar state,
     * when navigating between months, on configuration changes and on stop.
     *
     * Complex part is devoted to rendering exclusively the days (not weekdays above them).
     */
    final void renderCalendar()
    {
        final int month = displayedMonth.get(Calendar.MONTH);
        final int year = displayedMonth.get(Calendar.YEAR);

        final String sMonth = monthNames[month];
        final String sYear = String.valueOf(year);

        // Fill out year and month name
        Locale curr = getResources().getConfiguration().locale;
        boolean isJapan = curr.equals(Locale.JAPAN);

        // Set up value according to current orientation
        final boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // In the Japanese locale the year comes first with its suffix. In landscape the two titles
        // are swapped, so monthTitle carries the year and yearTitle the month.
        if (isJapan)
        {
            String yearJapan = sYear + getString(R.string.japan_Year);
            if (landscape)
            {
                monthTitle.setText(yearJapan);

                // Define year title if on the screen
                if (yearTitle != null)
                {
                    yearTitle.setText(sMonth);
                }
            }
            else
            {
                yearJapan += sMonth;
                monthTitle.setText(yearJapan);
            }
        }
        else
        {
            if (landscape)
            {
                monthTitle.setText(sMonth);

                // Define year title if on the screen
                if (yearTitle != null)
                {
                    yearTitle.setText(sYear);
                }
            }
            else
            {
                final String result = String.format("%s %s", sMonth, sYear);
                monthTitle.setText(result);
            }
        }

        // Disable next month button if the current month is displayed
        final Calendar now = new GregorianCalendar();
        if ((now.get(Calendar.YEAR) == displayedMonth.get(Calendar.YEAR))
                && (now.get(Calendar.MONTH) <= displayedMonth.get(Calendar.MONTH)))
        {
            nextMonthButton.setEnabled(false);
        }
        else
        {
            nextMonthButton.setEnabled(true);
        }

        // Get first day of the month
        // which day of week first day of the month is?
        final GregorianCalendar firstDayOfMonth = (GregorianCalendar)displayedMonth.clone();

        // Converts to a Monday-based column index. For example, a month starting on Wednesday (4)
        // gives 2, and one starting on Sunday (1) gives -1, wrapped to 6. This relies on
        // displayedMonth being on day 1, as set in onCreate.
        int firstDay = firstDayOfMonth.get(Calendar.DAY_OF_WEEK); // Sunday = 1, ..., Saturday = 7
        firstDay -= 2;         //               * = -1

        // Monday as beginning of calendar
        if (firstDay < 0)
        {
            firstDay += 7;     // Monday        0, ..., Sunday = 6
        }

        // Get total number of days in month
        final int totalDays = displayedMonth.getActualMaximum(Calendar.DATE);

        // Get last day of the month
        final GregorianCalendar lastDayOfMonth = firstDayOfMonth;
        lastDayOfMonth.add(Calendar.DATE, totalDays - 1);
        lastDayOfMonth.add(Calendar.MONTH, -1);

        // Trim existing rows
        daysTable.removeAllViews();

        // Define number of rows to display
        final int MAX_ROW = 7 - 1;
        daysTable.setWeightSum(MAX_ROW);

        // Define size of one day cell
        final Display display = getWindowManager().getDefaultDisplay();
        // The smaller screen side is used, so cells keep the same size in both orientations. For
        // example, a 720x1280 display gives round(720/7) = 103 px, then capped by daycell_size.
        int minDisplayParam = Math.min(display.getWidth(), display.getHeight()); // provide same calc on different devices
        
        int cellSize = Math.round(minDisplayParam/7.0f);
        cellSize = Math.min(cellSize, getResources().getDimensionPixelSize(R.dimen.daycell_size));
        
        // Instantiate controls from XML
        final LayoutInflater dayInflater = (LayoutInflater) ZentaRixApplication.getAppContext()
        		                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Set once the rows after the last day of the month are reached
        boolean daysOver = false;

        // Iterate over rows of weekdays and days themselves
        for (int idx = -1; idx < MAX_WEEK_INDEX; idx++)
        {
            // Generate row
            final LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            final LinearLayout.LayoutParams spaceParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            row.setLayoutParams(spaceParams);
            row.setWeightSum((float)DAYS_PER_WEEK);

            // Generate days in the row
            for (int idi = 0; idi < DAYS_PER_WEEK; idi++)
            {
                // Instantiate day controls
        		final RelativeLayout layout = (RelativeLayout)dayInflater.inflate(R.layout.day, null);
        		final TextView dayNum = (TextView) layout.findViewById(R.id.txtNum);
                dayNum.setTypeface(regularTypeface);
                final View dayMark = layout.findViewById(R.id.todayMark);
                final View topBorder = layout.findViewById(R.id.top_border);

                final RelativeLayout.LayoutParams cellParams =
                        new RelativeLayout.LayoutParams(cellSize, cellSize);
                layout.setLayoutParams(cellParams);

                if (idx == -1)
                {
                    // Weekday names row
                    final String weekdayName;
                    switch (idi)
                    {
                        case 0:
                            weekdayName = getString(R.string.mon_short);
                            break;
                        case 1:
                            weekdayName = getString(R.string.tue_short);
                            break;
                        case 2:
                            weekdayName = getString(R.string.wed_short);
                            break;
                        case 3:
                            weekdayName = getString(R.string.thu_short);
                            break;
                        case 4:
                            weekdayName = getString(R.string.fri_short);
                            break;
                        case 5:
                            weekdayName = getString(R.string.sat_short);
                            break;
                        case 6:
                            weekdayName = getString(R.string.sun_short);
                            break;
                        default:
                            weekdayName = String.valueOf(idi);
                    }

                    dayNum.setText(weekdayName);
                    dayNum.setTextAppearance(this, R.style.calendarDayNames);
                    dayNum.setTypeface(regularTypeface);
                    
                    topBorder.setVisibility(View.INVISIBLE);
                    dayNum.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    dayNum.setPadding(0, 0, 0, cellSize / 5);
                    layout.setLayoutParams(cellParams);
                    layout.setEnabled(false);
                    
                }
                else
                {
                    dayNum.setTextAppearance(this, R.style.calendarDateHeader);
                    // Cell position within the grid, counted from Monday of the first row. With
                    // firstDay 2, index 2 shows day 1 and index 32 shows day 31.
                    final int index = idi + (idx * 7);
                    if ((index < firstDay) || (index >= firstDay + totalDays)) // outside of the displayed month
                    {
                        // The first cell of a later row can only be outside the month if the whole
                        // row lies after the last day. From there on the empty cells also lose
                        // their top border, while blank cells that share a row with real days keep
                        // it.
                        if (idx > 0 && !daysOver && idi == 0)
                        {
                            daysOver = true;
                        }

                        if (daysOver)
                        {
                            topBorder.setVisibility(View.INVISIBLE);
                        }
                        dayNum.setText("");
                        layout.setEnabled(false);
                     }
                     else
                     {
                         dayNum.setText(String.format("%d", (index - firstDay + 1)));

                         // Paint selected day cell
                         final Calendar checkDay = (Calendar) displayedMonth.clone();
                         // displayedMonth is at the start of the month, so adding the offset
                         // yields this cell's day at the same time of day.
                         checkDay.add(Calendar.DAY_OF_MONTH, index - firstDay);
                         // The selected day is highlighted only in the month and year it was
                         // picked from. It is disabled, so it cannot be picked again.
                         if ((checkDay.get(Calendar.YEAR) == currentYear)
                                 && (checkDay.get(Calendar.MONTH) == currentMonth)
                                 && (checkDay.get(Calendar.DAY_OF_MONTH) == selectedDay))
                         {
                             // Selected day
                             layout.setEnabled(false);
                             dayNum.setTextColor(getResources().getColor(R.color.text_white));
                             dayMark.setVisibility(View.VISIBLE);
                             dayNum.setTypeface(boldTypeface);
                         }
                         else
                         {
                             // Show any day
                             final boolean hasArchive = hasArchiveOn(checkDay.getTimeInMillis());
                             if (hasArchive)
                             {
                                 dayNum.setTypeface(boldTypeface);

                                 // User has clicked a link
                                 layout.setOnClickListener(new DayClickListener(this, index, firstDay));
                             }
                             else
                             {
                                 // No archive for this day exists
                                 layout.setEnabled(false);
                                 dayNum.setTextColor(getResources().getColor(R.color.text_gray_new));
                             }
                         }
                     }
                }
                row.addView(layout);
            }
            daysTable.addView(row);
        }
    }

    /**
     * This function checks if camera has active archive on supplied day.
     * @param dayTimestamp timestamp on checked day, in milliseconds.
     * @return true if camera has at least one archive day record on that day, false otherwise.
     */
    private boolean hasArchiveOn(final long dayTimestamp)
    {
        final Calendar checkDay = new GregorianCalendar();
        checkDay.setTimeInMillis(dayTimestamp);
        final Calendar it = new GregorianCalendar();
        boolean result = false;
        final int size = archiveDays != null ? archiveDays.size() : 0;
        for (int idx = 0; idx < size; ++idx)
        {
            final ArchiveDay archiveDay = (ArchiveDay) archiveDays.get(idx);
            // Archive timestamps are in seconds, so they are scaled to milliseconds before
            // comparison.
            final long regularTime = archiveDay.getTimestamp() * 1000L;
            it.setTimeInMillis(regularTime);
            // Matches on calendar year, month and day in the default time zone, not on exact
            // instants. A null or empty archive list yields false, leaving every day disabled.
            if ((checkDay.get(Calendar.YEAR) == it.get(Calendar.YEAR))
                    && (checkDay.get(Calendar.MONTH) == it.get(Calendar.MONTH))
                    && (checkDay.get(Calendar.DAY_OF_MONTH) == it.get(Calendar.DAY_OF_MONTH)))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Request archive days for currently displayed month (used to properly render calendar).
     * @param sessionId session ID
     * @param sid SID
     * @param cameraId camera ID
     * @param firstTimestamp timestamp of the first day in month
     * @param lastTimestamp timestamp of the next month
     */
    final void requestArchiveDays(String sessionId, String sid, int cameraId,
      long firstTimestamp, long lastTimestamp)
    {
        final Bundle params = new Bundle();
        params.putString("sessionId", sessionId);
        params.putString("sid", sid);
        params.putInt("cid", cameraId);
        // Epoch timestamps in seconds
        params.putLong("from", firstTimestamp);
        params.putLong("to", lastTimestamp);
        params.putLong("timestamp", displayedMonth.getTimeInMillis());

        // Switch the handler to the loading state
        handler.sendEmptyMessage(1);

        // Request archive days info from application
        final Long requestId = ServiceManager.getInstance().newRequestId();
        // Without a request id the request is not sent and the handler is put into the error state
        // instead.
        if (requestId != RequestService.NO_ID)
        {
            sendRequest(requestId, params, new ArchiveDaysCallback(this));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_ARCHIVE_DAYS, params, this);
        }
        else
        {
            handler.sendEmptyMessage(STATE_ERROR);
        }
    }

    @Override
    public final void onPreviousMonth()
    {
        goToPreviousMonth();
    }

    @Override
    public final void onNextMonth()
    {
        goToNextMonth();
    }

    @Override
    public void onBackPressed()
    {
        cancel();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Rebind and reinitialize views with the flags
        setupLayout();
        // setupLayout already renders the calendar; this renders it a second time.
        renderCalendar();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        log.debug(null);

        // Prepare for laying out
        boolean paramsValid = true;
        final Intent intent = getIntent();
        final String sessionId = intent.getStringExtra ("sessionId");
        paramsValid &= (sessionId != null);

        // Store session ID for further requests
        this.sessionId = sessionId;

        final String argument = intent.getStringExtra("sid");
        final Integer cameraIdArgument = intent.getIntExtra("cid", -1);
        paramsValid &= (argument != null) && (cameraIdArgument != null);

        // Initialize parameters of the object
        sid = argument;
        cameraId = cameraIdArgument;

        // A timestamp of 0 counts as missing and invalidates the parameters.
        final long timestamp = intent.getLongExtra("timestamp", 0);
        paramsValid &= timestamp != 0;

        // Initialize the displayed month from the timestamp
        if (timestamp != 0)
        {
            final Calendar current = new GregorianCalendar();
            current.setTimeInMillis(timestamp);
            // The selected day comes from the passed timestamp, while the displayed month is moved
            // to that month's start.
            selectedDay = current.get(Calendar.DAY_OF_MONTH);

            current.setTimeInMillis(DateFormats.getMonthStart(timestamp));

            // Initialize controller parameters on selected day
            displayedMonth = current;
            currentMonth = displayedMonth.get(Calendar.MONTH);
            currentYear = displayedMonth.get(Calendar.YEAR);
        }

        // Invalid input ends the activity before any content view or layout is set up.
        if (!paramsValid)
        {
            log.error("Not enough setup information supplied.");
            cancel();
            return;
        }

        // Fill out static members
        monthNames = ZentaRixApplication.getAppContext().getResources().getStringArray(R.array.months);

        setContentView(R.layout.calendar);
        final Window window = getWindow();
        // Stretches the window to the full screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Bind resources
        setupLayout();

        // Post the initial message to the handler
        handler.sendEmptyMessage(STATE_IDLE);
    }

    @Override
    protected void onDestroy()
    {
        log.debug(null);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        log.debug(null);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        log.debug(null);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        log.debug(null);

        // Start flurry session for calendar view.
        AppUtils.startFlurrySession((Context)this);

        // Request new entities from the service
        requestArchiveDays(sessionId,
                sid,
                cameraId,
                displayedMonth.getTimeInMillis()/1000,
                getNextMonthMillis()/1000);
    }
    
    @Override
    protected void onStop()
    {
        log.debug(null);

        // Release global collection
        archiveDays = null;

        // Re-render the calendar without archive days
        renderCalendar();
        
        super.onStop();
        
        // Stop calendar session in flurry.
        AppUtils.stopFlurrySession((Context)this);
    }
}
