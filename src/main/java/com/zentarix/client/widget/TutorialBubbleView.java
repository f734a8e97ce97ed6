package com.zentarix.client.widget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.zentarix.client.ui.TypefaceUtils;
import com.zentarix.client.ui.OverlayTutorialController;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Bubble with a curved pointer aimed at an anchor view, with multi-line text beside it.
 * Coordinates come from the anchor's window location.
 */
public class TutorialBubbleView extends View {
	
	private final Logger log = Logger.getLogger(TutorialBubbleView.class);
	
	private int resId;  // id of array in params
	private String text;  // bubble text
	private int textSize;
	private Paint paint;  // painter
	private int strokeWidth;  // bubble's rect thickness

	private int pointerX, pointerY;  // where the bubble's pointer located
	private Activity anchorActivity;  // activity to find bubble anchor
	private final int anchorViewId;  // id of view to draw bubble to
	private int arrowOffset;  // explicit pointer x in pixels, -1 to point at the anchor's center
	private int pointerSide;  // selects the directions in which the bubble extends from the pointer
	private int pointerAngle;  // rotation angle of pointer arc in degree
	private boolean positioned = false;  // bubble is positioned only once
	private RectF arcBounds;  // arc of bubble pointer only
	private int leftEdgeX, leftEdgeY, rightEdgeX, rightEdgeY;  // coordinates of bubble edges in window coordinate system
	private int textX, textY;  // coordinates of start text in view coordinate system
	private int textBlockHeight;

	public TutorialBubbleView(Activity activity, Activity toActivity, int resId) {
		this(activity, toActivity, resId, -1);
	}
	
	/**
	 * 
	 * @param activity activity the view is created in
	 * @param toActivity activity used to find the anchor view when the parent view doesn't contain it
	 * @param resId id of the typed array with bubble params
	 * @param arrowOffset explicit pointer x, or -1 to point at the anchor's center
	 */
	public TutorialBubbleView(Activity activity, Activity toActivity, int resId, int arrowOffset) {
		super(activity);
		this.resId = resId;
		log.log(null);
		this.anchorActivity = toActivity;
		this.arrowOffset = arrowOffset;
		
		// Entries used: 0 text, 4 anchor id, 5 or 3 pointer side, 6 and 7 offsets. Arrays with
		// fewer than 5 entries are rejected.
		TypedArray params = getResources().obtainTypedArray(resId);
		if (params.length() < 5) {
			throw new RuntimeException("Not enough params for bubble.");
		}
		
		text = params.getString(0);
		anchorViewId = params.getResourceId(4, -1);
		// index 5 takes precedence, index 3 is the fallback
        pointerSide = params.getInt(5, params.getInt(3, -1));
        
		// Offsets are read only when there are exactly 8 entries; otherwise they stay 0. The field
		// initializer runs before this body, so these values are not overwritten.
		if (params.length() == 8) {
			offsetX = params.getDimensionPixelSize(6, -1);
			offsetY = params.getDimensionPixelSize(7, -1);
		}
		params.recycle();
		
		strokeWidth = getResources().getDimensionPixelSize(R.dimen.bubble_rect_thickness);
		textSize = getResources().getDimensionPixelSize(R.dimen.bubble_text_size_overlay);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		applyTextSize();
		paint.setTypeface(TypefaceUtils.getRobotoMediumItalic(getContext()));
		paint.setColor(Color.WHITE);

		// A new view has no parent yet, so this returns without positioning. onDraw repeats the
		// call.
		positionBubble();
	}

	private String[] splitLines() {
		return text.split("\n");
	}

	/**
	 * Shrinks textSize until the widest line fits between left and right, inset by the text
	 * padding.
	 */
	private void fitTextToBubble(int left, int right, int rectX, int rectY, int direction) {
		boolean textFits = false;
		boolean firstTry = true;
		int textPadding = getResources().getDimensionPixelSize(R.dimen.bubble_text_padding);
		int minX = left + textPadding;
		int maxX = right - textPadding;
		while (!textFits) {
			if (!firstTry) {
				// shrink the text and try again, giving up at the minimal size
				textSize = (int) (textSize - 0.5f);
				boolean stopRefitting = textSize < 8;
				// Below 8 the loop stops and keeps textX and textY from the last attempt, even if
				// that attempt did not fit.
				if (stopRefitting) {
					textSize = 8;
				} else {
					applyTextSize();
				}
				if (stopRefitting) {
					break;
				}
			}
			firstTry = false;
			log.log("try fit text, size=" + textSize);
			String[] lines = splitLines();
			int width = 0;
			int height = 0;
			for (String line : lines) {
				Rect bounds = new Rect();
				paint.getTextBounds(line, 0, line.length(), bounds);
				int lineWidth = bounds.right - bounds.left;
				int lineHeight = bounds.bottom - bounds.top;
				if (lineWidth > width) {
					width = lineWidth;
				}
				if (lineHeight > height) {
					height = lineHeight;
				}
			}
			
			// Holds only the tallest single line, not the whole block. onDraw derives its line
			// spacing from it.
			textBlockHeight = height;
			int padding = (int)(textPadding * 0.7f);
			int leftText;
			// For a negative direction the text ends padding pixels left of rectX instead of
			// starting padding pixels right of it.
			if (direction < 0) {
				leftText = padding + width;
			} else {
				leftText = padding;
			}
			textX = direction * leftText + rectX;
			textY = rectY;
			textFits = textX >= minX && textX + width <= maxX;
		}
	}

	private void applyTextSize() {
		paint.setTextSize(textSize);
	}

	private int offsetX = 0, offsetY = 0;
	private static final double angle = 0.9424777960769379; // radians, used to compute the pointer edges
	/**
	 * Does nothing until both the parent and the anchor are found, then runs exactly once.
	 */
	private void positionBubble() {
		if ( positioned ) return;
		View parent = (View) getParent();
		if (null != parent) {
			int left = parent.getLeft();
			int right = left + parent.getWidth();
			View anchorView = parent.findViewById(anchorViewId);
			if (null == anchorView) {  // use activity if there is no such id in parent view
				anchorView = anchorActivity.findViewById(anchorViewId);
			}
			// With no anchor, positioned stays false and onDraw draws nothing until a later call
			// finds one.
			if (null != anchorView) {
				
				int pointerHeight = 0, pointerWidth = 0;
				int pointerSize = getResources().getDimensionPixelSize(R.dimen.bubble_pointer_arrow);  // height of arrow
				getResources().getDimensionPixelSize(R.dimen.bubble_text_padding);
				
				int anchorX = 0, anchorY = 0;  // integer coordinate of anchor in window coordinate system
				{
					int[] l2 = new int[2];
					anchorView.getLocationInWindow(l2);
					anchorX = l2[0];
					anchorY = l2[1];
				}
				
				if (OverlayTutorialController.isPaidBubbleSlide(resId)) {
					// Points the bubble toward the middle: an offset left of center gives side 1
					// (extends right), otherwise side 2. An offset of -1 gives side 1.
					int centerX = parent.getWidth() / 2;
					pointerSide = arrowOffset < centerX ? 1 : 2;
				}
				if (resId == R.array.tutorial_screen_7_bubble || OverlayTutorialController.isPaidBubbleSlide(resId)) {
					// prepare text to be improved splitting
					int index = AppUtils.indexNearestMiddle(text, " ");
					if (index != -1) {
						text = text.substring(0, index) + "\n" + text.substring(index + 1);
					}
				}
				
				// define coefficients to pointer sides
				boolean up = pointerSide == 1 || pointerSide == 2;
				// 1 is up-right, 2 up-left, 3 down-left, 4 down-right. Any other value behaves
				// like 3.
				boolean rightward = pointerSide == 1 || pointerSide == 4;
				
				int xMul = rightward ? 1 : -1;
				int yMul = up ? 1 : -1;
				
				pointerX = arrowOffset == -1 ? anchorX + anchorView.getWidth() / 2 : arrowOffset;  // pointer draw middle of anchor view
				pointerY = up ? anchorY - pointerSize/2 : anchorY + anchorView.getHeight() + pointerSize/2;   // to match window coordinate system
				pointerX += offsetX; pointerY += offsetY;
				// Side 1 gives 180, 2 gives 270, 3 gives 0, 4 gives 90 degrees.
				pointerAngle = (pointerSide + 1) * 90 % 360;
				pointerWidth = getResources().getDimensionPixelSize(R.dimen.bubble_pointer_width);  // bubble pointer width
				pointerHeight = getResources().getDimensionPixelSize(R.dimen.bubble_pointer_height);  // bubble pointer height
				// Example: pointer (100,200), width 10, height 12, side 1 gives rectX 110, rectY
				// 188, rectEndX 120, rectEndY 212.
				int rectX = pointerX + xMul * pointerWidth;  // x start of bubble rect
				int rectY = pointerY - yMul * pointerHeight;  // y start of bubble rect
				int rectEndX = rectX + xMul * pointerWidth;
				int rectEndY = pointerY + yMul * pointerHeight;
				arcBounds = BubbleView.makeRect(pointerX, rectY, rectEndX, rectEndY);
				
				// compute edges coordinates
                double a = Math.tan(angle);
                // Both edges start at the pointer. One reaches pointerSize along y, the other
                // pointerSize along x, each scaled by tan(angle) on the other axis.
                leftEdgeX = (int) (pointerX - xMul * pointerSize / a);
                leftEdgeY = pointerY - yMul * pointerSize;
                rightEdgeX = pointerX + xMul * pointerSize;
                rightEdgeY = (int) (pointerY - yMul * pointerSize / a);
                
                fitTextToBubble(left, right, rectX, rectY, xMul);
                positioned = true;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Retried here because the constructor runs before the view has a parent or a laid-out
		// anchor.
		positionBubble();
		if (positioned) {
			// draw bubble
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawArc(arcBounds, pointerAngle, 90, false, paint);
			canvas.drawLine(pointerX, pointerY, leftEdgeX, leftEdgeY, paint);
            canvas.drawLine(pointerX, pointerY, rightEdgeX, rightEdgeY, paint);
            
            // Width 0 draws a hairline; the STROKE style is still set for the text.
            paint.setStrokeWidth(0);
            int topDecrement = textBlockHeight;
            int strangeConstant = (int) (0.4f * textBlockHeight);
            // fix default text overlay moving
            final float fix = 1.0f;

			// lines are drawn from the last one upwards
			String[] lines = splitLines();
			for (int i = 0; i < lines.length; i++) {
				// Example: textBlockHeight 20 gives strangeConstant 8, so each earlier line sits
				// 28 pixels higher. The last line's baseline is 5.6 pixels below textY.
				canvas.drawText(lines[lines.length - 1 - i], textX, textY - (strangeConstant + topDecrement) * i + topDecrement * 0.33f - fix, paint);
			}
		}
	}

}
