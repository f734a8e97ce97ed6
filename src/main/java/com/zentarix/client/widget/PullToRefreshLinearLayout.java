/*
 * Stacks a collapsible header container above a content view and turns downward drags made while
 * the content sits at its top into header growth and pull-to-refresh states. dispatchTouchEvent
 * sorts each touch, applyPullDistance maps drag distance to header height and state, and setState
 * resizes the header and tells the PullListener. No pull is detected until both setHeader and
 * setContent have been called, and the refreshing state lasts until reset() is called.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentarix.insighthd.R;

public class PullToRefreshLinearLayout extends LinearLayout
{
	private final static int STATE_RESTING = 0;
	private final static int STATE_OPENING = 1;
	private final static int STATE_RELEASE_TO_REFRESH = 2;
	private final static int STATE_REFRESHING = 3;
	private LinearLayout headerContainer;
	private ViewGroup content;
	public View header;
	private PullListener listener;
	/**
	 * Pixel height of a fully open header, replaced in initLayout by the
	 * pull_to_refresh_view_height dimension; currentHeight starts at the 68 default, so
	 * initLayout's setHeaderHeight(0) sees a change and applies zero-height params.
	 */
	private int headerHeight = 68;
	private int currentHeight = headerHeight;
	private static boolean touchConsumed = false;

	private int state;
	private float lastY;
	private int startY;
	private boolean scrollAllowed = true;

	public PullToRefreshLinearLayout(Context context)
	{
		super(context);
		initLayout(context);
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		state = STATE_RESTING;
		headerHeight = (int) context.getResources().getDimension(
				R.dimen.pull_to_refresh_view_height);

		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setOrientation(LinearLayout.VERTICAL);

		headerContainer = new LinearLayout(context);
		addView(headerContainer);

		setHeaderHeight(0);
	}

	public static boolean wasTouchConsumed()
	{
		return touchConsumed;
	}

	public static void resetTouchConsumed()
	{
		touchConsumed = false;
	}

	private void setHeaderHeight(int height)
	{
		if (currentHeight != height)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			params.topMargin = 0;
			headerContainer.setLayoutParams(params);
			currentHeight = height;
		}
	}

	private void setState(int state)
	{
		switch (state)
		{
			case STATE_RESTING:
				setHeaderHeight(0);
				break;
			case STATE_REFRESHING:
				setHeaderHeight(headerHeight);
				break;
			case STATE_OPENING:
			default:
				break;
		}
		this.state = state;
		if (listener != null)
		{
			listener.onStateChanged(this.state);
		}
	}

	private void applyPullDistance(int pullPx)
	{
		if (pullPx > 0)
		{
			// The branch uses the height before this update. With headerHeight 100: under 25 the
			// header just follows the finger; from 25 to 99 it follows and the state becomes
			// OPENING; at 100 or more a 150px pull is damped to 100 + 50*100/150 = 133 and the
			// state becomes RELEASE_TO_REFRESH. Zero or negative pulls change nothing.
			if (headerHeight / 4 <= currentHeight && currentHeight < headerHeight)
			{
				setHeaderHeight(pullPx);
				setState(STATE_OPENING);
			} else if (currentHeight >= headerHeight)
			{
				// Pulling beyond the header height is damped
				pullPx = pullPx > headerHeight ? (int) (headerHeight + ((pullPx - headerHeight) * headerHeight * 1.0F / pullPx))
						: pullPx;
				setHeaderHeight(pullPx);
				setState(STATE_RELEASE_TO_REFRESH);
			} else
			{
				setHeaderHeight(pullPx);
			}
		}
	}

	/**
	 * True only when header and content are both set and the content is at its very top: a
	 * ListView must show position 0, and the content needs scrollY 0 with no children or a first
	 * child whose top is 0.
	 */
	private boolean isAtTop()
	{
		if (header != null && content != null)
		{
			// if ListView
			try
			{
				ListView list = (ListView) content;
				if (list.getFirstVisiblePosition() != 0)
				{
					return false;
				}
			} catch (ClassCastException exc)
			{

			}
			// if ScrollView
			return (content.getScrollY() == 0 && (content.getChildCount() == 0 || content
					.getChildAt(0).getTop() == 0));
		} else
		{
			return false;
		}
	}

	public final void setHeader(View header)
	{
		if (this.header != null)
		{
			headerContainer.removeView(this.header);
		}
		if (header != null)
		{
			headerContainer.addView(header, 0);
			this.header = header;
		} else
		{
			throw new RuntimeException(
					"Please supply a non-null header container.");
		}
	}

	public final void setContent(ViewGroup content)
	{
		if (this.content != null)
		{
			this.removeView(this.content);
		}
		this.content = content;
		// A view can have only one parent, so the content is detached first; it is then added
		// after headerContainer and fills the remaining space.
		if (this.content.getParent() != null)
		{
			((ViewGroup) this.content.getParent()).removeView(this.content);
		}
		this.content.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(content);
	}

	public final void setListener(PullListener listener)
	{
		this.listener = listener;
	}

	/**
	 * dispatchTouchEvent never leaves REFRESHING by itself, so this is the only way to collapse
	 * the header once a refresh has started.
	 */
	public final void reset()
	{
		setState(STATE_RESTING);
	}

	/**
	 * While REFRESHING every event goes straight to the children. isProcessed starts true, so
	 * moves taken as a pull report as handled without reaching the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		boolean isProcessed = true;
		float lastYCache = lastY;
		lastY = event.getY();
		if (state == STATE_REFRESHING)
		{
			isProcessed = super.dispatchTouchEvent(event);
		} else
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					scrollAllowed = true;
					isProcessed = super.dispatchTouchEvent(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (state == STATE_RELEASE_TO_REFRESH)
					{
						setState(STATE_REFRESHING);
					} else
					{
						setState(STATE_RESTING);
					}
				{
					// touchConsumed becomes true when the gesture's latest at-top move was taken
					// as a pull rather than a scroll; the ending event still reaches the children.
					PullToRefreshLinearLayout.touchConsumed = !scrollAllowed;
					isProcessed = super.dispatchTouchEvent(event);
				}
					break;
				case MotionEvent.ACTION_MOVE:
					if (isAtTop())
					{
						// A move pulls if the finger went down more than 5px since the previous
						// event or a pull is already OPENING or RELEASE_TO_REFRESH; otherwise the
						// content scrolls. Historical samples are applied oldest first, before the
						// current y.
						if (lastY - lastYCache > 5
								|| state == STATE_OPENING
								|| state == STATE_RELEASE_TO_REFRESH)
						{
							scrollAllowed = false;
							int histSize = event.getHistorySize();
							if (histSize > 0)
							{
								for (int i = 0; i < histSize; i++)
								{
									applyPullDistance((int) event
											.getHistoricalY(i) - startY);
								}
								applyPullDistance((int) event.getY() - startY);
							} else
							{
								applyPullDistance((int) event.getY() - startY);
							}
						} else
						{
							scrollAllowed = true;
							isProcessed = super.dispatchTouchEvent(event);
						}
					} else if (scrollAllowed)
					{
						isProcessed = super.dispatchTouchEvent(event);
					} else
					{
						isProcessed = super.dispatchTouchEvent(event);
					}
					break;
				default:
					isProcessed = super.dispatchTouchEvent(event);
			}
		}
		return isProcessed;
	}
}
