/*
 * Draws a zoomable, horizontally scrolled one-day strip of archive records with an hour scale,
 * neighbouring day segments and a playback cursor. The shown day is baseCalendar shifted by
 * dayIndex days. setRecords clips records to that day. onDraw maps times to x across length (view
 * width times zoom) starting at offset, and drawSegment draws the scale, arrows and labels for the
 * current and adjacent days. onTouchEvent passes touches to a tap matcher, the gesture and scale
 * detectors and the scroller, which all get this view. onSizeChanged must run before drawing,
 * because it sets width, height, length and backgroundPaint.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ArchiveRecord;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public final class Timeline extends View {

	final Logger log = Logger.getLogger(Timeline.class);

	/**
	 * Inset in dp, multiplied by density wherever used, between each segment edge and the 00:00
	 * and 24:00 positions of the scale.
	 */
	private final float padding = 16;

	// UI-elements sizes
	private final int minSize = 36;
	/**
	 * Width of the gap between day segments. initViews replaces it with twice the arrow bitmap
	 * height when the bitmap decodes.
	 */
	private float arrowSize = minSize;

	// Current view width and height
	int width;
	/**
	 * Set only in onSizeChanged, so both are zero until the first layout.
	 */
	private int height;

	private SelectionListener positionListener;
	private Bitmap arrowBitmap;
	private Bitmap flippedArrowBitmap;

	/**
	 * Bit set for FIRST_LAUNCH, which initViews sets and which gates the centred date label in
	 * drawSegment.
	 */
	private short flags = 0;
	private boolean enabled = true;

	private static final int FIRST_LAUNCH = 0x1;

	/**
	 * Ratio of length to width; updateZoom keeps it between minZoom and maxZoom.
	 */
	double zoom = 1; // Current zoom factor
	private final double maxZoom = 240;
	private final double minZoom = 1;

	private GestureDetector gestureDetector;

	private ScaleGestureDetector scaleDetector;

	/**
	 * Snapshot of records taken by selectRecordAt; getNextRecord reads it, so lookups still work
	 * after a day switch sets records to null.
	 */
	ObjectsRoster previousRecords;

	private Paint backgroundPaint;
	private Paint scaleTextPaint;
	private Paint tickPaint;
	private Paint datePaint;
	private Paint dateBgPaint;
	private Paint strokePaint;
	private Paint sliderPaint;
	private Paint recordPaint; // For record bitmap

	float density; // Display density

	/**
	 * Holds only records already clipped to the current day by setRecords; it is null after a day
	 * switch until a new list arrives.
	 */
	ObjectsRoster records;

	/** Кастомный обработчик отображения таймлайна */
	TimelineCallback listener;

	/** Количество промотанных дней (по-умолчанию: нижняя граница диапазона) */
	int dayIndex;

	/** Прокручиваемый скроллер таймлайна */
	TimelineTouchHandler scroller;

	/** Время, воспроизводимое в текущий момент (слайдер) */
	private long cursorTime;

	/** Представление дат */
	private GregorianCalendar baseCalendar;

	/** Границы визуального элемента */
	float length;

	/** Текущий сдвиг экрана */
	float offset;

	/**
	 * When false, drawSegment skips the centre date and the whole tick scale, and onDraw skips the
	 * cursor.
	 */
	private boolean dateLabelVisible = true;

	/** Минимальная ширина линии для слишком коротких записей */
	private int minLineWidth;

	/** Последовательность текущего набора двойных тапов */
	private StringBuilder tapSequence;

	/*
	 * Сетка состоит из основных и вспомогательных линий. Вспомогательные -
	 * короткие, разработчик задает размеры основных.
	 */

	/**
	 * Нарисовать сегмент размером в одни сутки
	 * 
	 * @param x1
	 *            левая координата сегмента
	 * @param x2
	 *            правая координата отрезка
	 * @param pixelsInHour
	 *            ширина часа в пикселях
	 * @param params
	 *            параметры отображения
	 * @param day
	 *            день
	 * @param canvas
	 *            контекст редактора
	 * @param shift
	 *            задает сдвиг по правой или левой границе
	 */
	private void drawSegment(float x1, float x2, double pixelsInHour,
			TimelineParams params, int day, Canvas canvas, boolean shift) {
		// В зависимости от dpi рисуем отметки
		int largeLength = (int) (6 * density);
		int smallLength = (int) (4.5 * density);
		int markLength = (int) (3 * density);

		// Время на шкале
		float textHeight = (int) (18 * density);

		// Длина отступа даты
		float datePadding = (int) (14 * density);

		// Расстояние сторон даты от текста
		float dateVPadding = (int) (4 * density);

		// Starts at today's midnight, and only its time of day is formatted, so stepping it by
		// params.offset minutes per labelled tick yields the scale text for any day.
		GregorianCalendar modelTime = new GregorianCalendar();
		modelTime.set(Calendar.HOUR_OF_DAY, 0);
		modelTime.set(Calendar.MINUTE, 0);
		modelTime.set(Calendar.SECOND, 0);
		modelTime.set(Calendar.MILLISECOND, 0);

		/* Рисуем дату */
		if ((flags & FIRST_LAUNCH) != 0) {
			// The centred pill label is the date of this segment's day, drawn on a rounded rect
			// that is datePadding wider and taller than the text.
			String dateLabel = DateFormats.formatDayLabel(getContext(),
					new Date(getDayMillis(day)));
			float len = datePaint.measureText(dateLabel);

			if (dateLabelVisible) {
				canvas.drawRoundRect(new RectF(x1 + (x2 - x1) / 2 - len / 2
						- datePadding, height / 2 - datePaint.getTextSize() / 2
						- dateVPadding, x1 + (x2 - x1) / 2 + len / 2
						+ datePadding, height / 2 + datePaint.getTextSize() / 2
						+ dateVPadding * 2), 8, 8, dateBgPaint);
				canvas.drawText(dateLabel, x1 + (x2 - x1) / 2 - len / 2, height
						/ 2 + datePaint.getTextSize() / 2, datePaint);
			}
		}

		/* Рисуем треугольник слева */
		if (arrowBitmap != null) {
			String label;

			/* Подписи стрелок */
			if (shift) {
				// With shift set, this segment is the next day, so the flipped arrow on its left
				// edge is labelled with its own date; otherwise the arrow at x1 is labelled with
				// the day before.
				canvas.drawBitmap(flippedArrowBitmap, x1
						- (int) (0.75 * arrowSize), height / 2
						- flippedArrowBitmap.getHeight() / 2, tickPaint);
				Date date = new Date(getDayMillis(day));
				label = DateFormats.formatDayLabel(getContext(), date);
			} else {
				canvas.drawBitmap(arrowBitmap, x1 - (int) (0.75 * arrowSize),
						height / 2 - arrowBitmap.getHeight() / 2, tickPaint);
				Date date = new Date(getDayMillis(day) - 24 * 60 * 60 * 1000);
				label = DateFormats.formatDayLabel(getContext(), date);
			}

			float len = scaleTextPaint.measureText(label);

			// The label is centred under the arrow, inside the gap to the left of x1.
			canvas.drawText(label, x1 - arrowSize / 2 - len / 2, height / 2
					+ arrowBitmap.getHeight() + datePaint.getTextSize() / 2,
					scaleTextPaint);

		} else {
			// Without the bitmap, the gaps on both sides are filled with plain rectangles.
			canvas.drawRect(x1 - arrowSize, 0, x1, height, tickPaint);
			canvas.drawRect(x2, 0, x2 + arrowSize, height, tickPaint);
		}

		/* Основная сетка отметок */
		double time = pixelsInHour / params.state;
		// x3 walks the tick positions from the padded left edge, spaced pixelsInHour / state, so
		// state is ticks per hour. At width 1080, zoom 1 and density 3, pixelsInHour is (1080 -
		// 96) / 24 = 41, so state 2 gives a tick every 20.5 px.
		double x3 = x1 + padding * density;
		double x4 = x2 - padding * density;

		// Фикс для последней линии
		x4 += 0.001;

		// j counts every tick from the segment start, including off-screen ones, so the modulo
		// tests choose the same ticks whatever part is visible.
		int j = 0;
		int size = 0;

		if (dateLabelVisible) {
			while (x3 <= x4) {
				// Off-screen ticks still advance x3, j and modelTime, so labels on the visible
				// part stay in step.
				if (x3 < 0 || x3 > width) {
					x3 += time;
					if (j % params.count == 0) {
						modelTime.add(GregorianCalendar.MINUTE, params.offset);
					}
					j++;
					continue;
				}

				// Tick length: when j is 0 or a multiple of minValue, it is large; otherwise, when
				// maxValue is 0 or divides j, it is small; otherwise it is markLength when step is
				// 0 or divides j, or else keeps the previous length. With state 2, minValue 4 and
				// maxValue 2, the ticks at j = 4, 2, 1 are large, small and mark.
				if (j != 0 && j % params.minValue != 0) {
					if (params.maxValue != 0 && j % params.maxValue != 0) {
						// Иначе остается длина предыдущей отметки
						if (params.step == 0 || j % params.step == 0) {
							size = markLength;
						}
					} else {
						size = smallLength;
					}
				} else {
					size = largeLength;
				}

				canvas.drawRect((float) x3, 0, ((float) x3) + 1 * density,
						size, tickPaint);

				/** Подписи шкалы времени */
				if (j % params.count == 0) {
					String str = DateFormats.getScaleFormat().format(
							modelTime.getTime());

					// The final tick of the day would format as midnight, so it is shown as 24:00.
					if (x3 + time > x2 - padding * density) {
						str = "24:00";
					}

					scaleTextPaint.measureText(str);

					// Text starts at the tick's x, using the paint's default left alignment.
					canvas.drawText(str, ((float) x3), textHeight,
							scaleTextPaint);
				}

				x3 += time;
				if (j % params.count == 0) {
					modelTime.add(GregorianCalendar.MINUTE, params.offset);
				}
				j++;
			} // while
		}
	}

	/**
	 * Both constructors rely on initViews for every paint, bitmap and detector.
	 */
	public Timeline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Timeline(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Clones so baseCalendar stays fixed; the result keeps baseCalendar's time of day, so callers
	 * take day bounds through DateFormats.getDayStart and getDayEnd. With shiftDay -1, it gives
	 * the same clock time one calendar day earlier.
	 */
	long getDayMillis(int shiftDay) {
		Calendar tmp = (Calendar) this.baseCalendar.clone();
		tmp.add(Calendar.DAY_OF_MONTH, shiftDay);
		return tmp.getTimeInMillis();
	}

	/**
	 * Builds everything except width, height, length and backgroundPaint, which wait for
	 * onSizeChanged.
	 */
	private void initViews(Context context) {
		/*
		 * Decode necessary assets (load it into memory)
		 */
		this.arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.timeline_arrow);
		if (arrowBitmap != null) {
			int w = arrowBitmap.getWidth();
			int h = arrowBitmap.getHeight();
			// Arrow size follows the bitmap, so the gap between days is twice the arrow height.
			arrowSize = h * 2;
			Matrix mtx = new Matrix();
			// The arrow is rotated 180 degrees to mark the leading edge of the next day.
			mtx.postRotate(180);
			flippedArrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, w, h,
					mtx, true);
		}

		// Show density value on device for debug purposes
		DisplayMetrics dm = ZentaRixApplication.getAppContext().getResources()
				.getDisplayMetrics();
		// Uses scaledDensity, so every density-based size also follows the user's font scale.
		this.density = dm.scaledDensity;
		log.debug(String.format("Screen density dpi:%d, factor:%.2f",
				dm.densityDpi, density));

		this.baseCalendar = new GregorianCalendar();
		this.dayIndex = 0;
		this.cursorTime = 0;

		flags |= FIRST_LAUNCH;
		minLineWidth = context.getResources().getDimensionPixelSize(R.dimen.timeline_min_line_width); 

		// Setup drawing objects
		Bitmap recordBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_record);
		// The repeating shader tiles the record bitmap across record rectangles; strokePaint
		// shares it for records too short to draw as rectangles.
		BitmapShader recordShader = new BitmapShader(recordBitmap, TileMode.REPEAT, TileMode.REPEAT);

		recordPaint = new Paint();
		recordPaint.setShader(recordShader);

		strokePaint = new Paint();
		strokePaint.setShader(recordShader);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke width equals minLineWidth, so short records drawn as a single line still
		// appear that wide.
		strokePaint.setStrokeWidth(minLineWidth);

		// Slider Paint
		int sliderColor = context.getResources().getColor(R.color.timeline_slider);
		sliderPaint = new Paint();
		sliderPaint.setColor(sliderColor);
		sliderPaint.setStyle(Style.FILL);
		sliderPaint.setStrokeWidth(0);
		sliderPaint.setAntiAlias(true);

		int dateColor = context.getResources().getColor(R.color.timeline_date);
		datePaint = new Paint();
		datePaint.setColor(dateColor);
		datePaint.setStyle(Style.FILL);
		datePaint.setAntiAlias(true);
		datePaint.setTextSize(14 * density);
		datePaint.setTypeface(Typeface.create("Helvetica", Typeface.NORMAL));

		// Date background
		int dateBgColor = context.getResources().getColor(
				R.color.timeline_date_bg);
		dateBgPaint = new Paint();
		dateBgPaint.setColor(dateBgColor);
		dateBgPaint.setStyle(Style.FILL);
		dateBgPaint.setAntiAlias(true);

		int scaleTextColor = context.getResources().getColor(
				R.color.timeline_scaletime);
		scaleTextPaint = new Paint();
		scaleTextPaint.setColor(scaleTextColor);
		scaleTextPaint.setStyle(Style.FILL);
		scaleTextPaint.setAntiAlias(true);
		scaleTextPaint.setStrokeWidth(0);
		scaleTextPaint.setTextSize(12 * density);

		int tickColor = context.getResources().getColor(R.color.timeline_scale);
		tickPaint = new Paint();
		tickPaint.setColor(tickColor);
		tickPaint.setStyle(Style.FILL);
		tickPaint.setStrokeWidth(0);

		// Gesture detectors
		gestureDetector = new GestureDetector(context,
				new TimelineGestureListener(this));
		// If creation fails, the error is logged and scaleDetector stays null; onTouchEvent
		// catches exceptions around its use.
		try {
			scaleDetector = new ScaleGestureDetector(context,
					new TimelineScaleListener(this));
		} catch (final Exception ex) {
			log.error(ex.getLocalizedMessage());
		}
		this.scroller = new TimelineSwipeHandler(this);
	}

	/**
	 * Изменить масштаб с учетом допустимых границ
	 * @param delta смещение жеста масштабирования
	 * @return примененный множитель масштаба
	 */
	double updateZoom(float delta) {
		// Sensitivity rises linearly from 1 at zoom 1 to 5 at zoom 240 and scales the gesture
		// delta relative to width. At zoom 1, delta 108 and width 1080 give factor 1.1. When
		// clamped, factor is rescaled to the change actually applied, so callers can scale offsets
		// by the returned value.
		double factor = (4.0 * (zoom - 1.0) / 239.0 + 1.0) * (delta / width) + 1.0;
		zoom *= factor;
		if (zoom > maxZoom) {
			factor = factor * maxZoom / zoom;
			zoom = maxZoom;
		} else if (zoom < minZoom) {
			factor = factor * minZoom / zoom;
			zoom = minZoom;
		}
		return factor;
	}

	/**
	 * Reports the day's instant, which keeps baseCalendar's time of day.
	 */
	final void notifyDayChanged() {
		if (this.listener != null) {
			this.listener.onTimeChanged(getDayMillis(dayIndex));
		}
	}

	/**
	 * Найти запись в списке на определенную дату
	 * @param value временная отметка
	 * @return индекс записи
	 */
	final int findRecordIndex(long value) {
		// Scans in list order and returns the first record that contains value or starts after it,
		// so a time in a gap selects the next record. It returns -1 for a null or empty list or
		// when nothing matches.
		if ((this.records == null) || (this.records.size() <= 0)) {
			return -1;
		}

		final int count = this.records.size();
		for (int i = 0; i < count; ++i) {
			final ArchiveRecord r = (ArchiveRecord) this.records.get(i);
			if (r.contains(value) || value < r.getStart()) {
				Date date = new Date(r.getStart());
				log.debug(String.format("Record #%d selected, starts at %s %s", i,
						DateFormats.getTimeFormat().format(date),
						DateFormats.getDateFormat().format(date)));
				return i;
			}
		}
		return -1;
	}

	/**
	 * Перейти к предыдущему дню
	 */
	void switchToPreviousDay() {
		// Placing the right edge of the previous day at the view's right edge lets scrolling
		// continue from its end; records stay null until setRecords.
		dayIndex--;
		log.info(String.format("switched to PREV, day index: %d", dayIndex));
		records = null;
		offset = width - length;
		notifyDayChanged();
	}

	/**
	 * Перейти к следующему дню
	 */
	void switchToNextDay() {
		// Aligns the next day's left edge with the view's left edge.
		dayIndex++;
		log.info(String.format("switched to NEXT, day index: %d", dayIndex));
		records = null;
		offset = 0;
		notifyDayChanged();
	}

	public final long getCurrentDayMillis() {
		return getDayMillis(dayIndex);
	}

	/**
	 * Returns null when no selection has been made yet; the index refers to the list that was
	 * current at the last selectRecordAt.
	 */
	public final ArchiveRecord getNextRecord(int startingFrom) {
		ArchiveRecord result = null;
		if (previousRecords != null) {
			if ((result = (ArchiveRecord) previousRecords.get(startingFrom + 1)) != null) {
				String msg = "null";
				Date date = new Date(result.getStart());
				if (result != null) {
					msg = DateFormats.getTimeFormat().format(date);
					msg += " " + DateFormats.getDateFormat().format(date);
				}
				msg = String.format("#%d, starts at %s", startingFrom + 1, msg);
				log.debug("Next record - " + msg);
			}
		}
		return result;
	}

	/**
	 * Выбрать указанный кадр с видео
	 * @param value
	 */
	public final void selectRecordAt(long value) {
		// A gap time yields the following record, reported at its start. For example, with a gap
		// at 10:00 and the next record at 10:15, onRecordSelected gets 10:15. With no match,
		// onReset is called instead.
		final int index = findRecordIndex(value);
		final ArchiveRecord r = (index != -1) ? (ArchiveRecord) this.records.get(index) : null;
		if (this.listener != null) {
			if (r != null) {
				// Очистить список предыдущих записей
				this.previousRecords = null;
				this.previousRecords = this.records;
				this.listener.onRecordSelected(r, index,
						!r.contains(value) ? r.getStart() : value);
			} else {
				this.listener.onReset();
			}
		}
	}

	/**
	 * Задать массив записей для отображения
	 * @param list - список записей
	 */
	public final void setRecords(ObjectsRoster list) {
		// Clipping records to 24 hours
		this.records = null;
		// A null list leaves records null but still redraws, which clears the bars.
		if (list != null) {
			long millis = getDayMillis(dayIndex);
			ObjectsRoster preprocessed = new ObjectsRoster();

			long currentDayStart = DateFormats.getDayStart(millis);
			long currentDayEnd = DateFormats.getDayEnd(millis);

			int count = list.size();
			for (int i = 0; i < count; ++i) {
				ArchiveRecord r = (ArchiveRecord) list.get(i);

				// TS in milliseconds!
				long len = r.getLength();
				long start = r.getStart();
				long end = start + len;

				// Example: a record starting 30 minutes before midnight and lasting 1 hour becomes
				// 30 minutes long, starting at dayStart. Both edges are clipped, and records
				// outside the day are skipped.
				if (start < currentDayStart || end > currentDayEnd) {
					long clippedStart = Math.max(start, currentDayStart);
					long clippedEnd = Math.min(end, currentDayEnd);
					if (clippedEnd <= clippedStart) {
						continue;
					}
					// Only records that cross a day edge are replaced by new clipped instances;
					// others are added as they are.
					r = new ArchiveRecord(clippedStart, clippedEnd - clippedStart);
				}

				preprocessed.add(r);
			}

			this.records = preprocessed;
		}
		invalidate();
	}

	public final void setListener(TimelineCallback listener) {
		this.listener = listener;
	}

	public final void setPositionListener(SelectionListener listener) {
		this.positionListener = listener;
	}

	public final void setDateLabelVisible(boolean visible) {
		this.dateLabelVisible = visible;
	}

	/**
	 * The length returns to width, so the day fills the view from its left edge.
	 */
	public final void resetZoom() {
		this.offset = 0;
		this.length = this.width;
		this.zoom = 1;
	}
	
	public final void setDayForTime(long millis) {
		// current is the instant baseCalendar was created, the reference for dayIndex 0.
		final long current = baseCalendar.getTimeInMillis();
		
		// Counts calendar days between the creation day and the day of millis, in either
		// direction; rounding absorbs days of 23 or 25 hours.
		dayIndex = (int) Math.round((double) (DateFormats.getDayStart(millis)
				- DateFormats.getDayStart(current)) / DateUtils.DAY_IN_MILLIS);
		log.info(String.format("New day index: %d.", dayIndex));
		invalidate();
	}
	
	/**
	 * Passes the view centre and plus or minus width / 8 to scroller.onFling, and does nothing
	 * while disabled.
	 */
	public final void scrollByStep(boolean next) {
		if (enabled) {
			float x = width / 2.0f;
			float vind = width / 8.0f;
			vind = (next) ? vind : -vind;
			scroller.onFling(x, vind);
		}
	}
	
	public final void setCursorTime(long millis) {
		this.cursorTime = millis;
		this.invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Fills the view with backgroundPaint, which onSizeChanged creates.
		canvas.drawPaint(backgroundPaint);

		// x1 and x2 are the current day's segment edges, and may lie off-screen when zoomed.
		float x1 = offset;
		float x2 = offset + length;
		// Record bars start 24 dp below the top, leaving room for ticks and labels, and end 6 dp
		// above the bottom for the slider head.
		final int y1 = (int) (24 * density);
		double y2 = 6 * density;

		// Draw a record
		if ((records != null) && (records.size() > 0)) {
			long millis = getDayMillis(dayIndex);

			final Long dayStart = DateFormats.getDayStart(millis);
			final Long dayEnd = DateFormats.getDayEnd(millis);
			double currentX1 = x1 + padding * density;
			double currentX2 = x2 - padding * density;

			int size = records.size();
			for (int i = 0; i < size; ++i) {
				ArchiveRecord r = (ArchiveRecord) records.get(i);
				// Maps a time linearly onto the padded segment. At width 1080, zoom 1 and density
				// 3, the range is 48 to 1032, so a record at noon starts at about 540.
				final double rStartX = currentX1 + (currentX2 - currentX1)
						* ((double) (r.getStart() - dayStart)
								/ (dayEnd - dayStart));
				final long st = r.getStart();
				final double rEndX = currentX1 + (st + r.getLength() - dayStart)
						* (currentX2 - currentX1) / (dayEnd - dayStart);
				
				// Draw if it get into screen region
				if ((rStartX >= 0 && rStartX < width)	// Right edge 
						|| (rEndX > 0 && rEndX <= width)	// Left edge
						|| (rStartX <=  0 && rEndX >= width)) {	// Left and right edges
					// Records narrower than minLineWidth pixels are drawn as one stroked line at
					// their start, so short clips stay visible.
					if ((rEndX - rStartX) < minLineWidth) {
						canvas.drawLine((float) rStartX, y1, (float) rStartX,
								(float) (height - y2), strokePaint);
					} else {
						canvas.drawRect((float) rStartX, y1, (float) rEndX,
								(float) (height - y2), recordPaint);
					}
				}
			}
		}

		/* Разметка на сетке */
		final double x5 = (length - padding * density * 2) / 24;

		/* Рисуем основную сетку */
		double delta = (zoom - 1) / 239.0 * 100;

		/* Параметры отрисовки */
		TimelineParams timelineParams = new TimelineParams(this);

		// Зависимость состояния от процента увеличения и параметров отрисовки
		if (delta >= 0 && delta < 0.5) {
			// delta is zoom as a percentage of the range 1 to 240. Each band sets ticks per hour,
			// tick lengths and label spacing; zoom 10 gives delta of about 3.77, so 10-minute
			// ticks labelled hourly.
			timelineParams.state = 1;
			timelineParams.minValue = 2;
			timelineParams.maxValue = 0;
			timelineParams.step = -1;
			timelineParams.offset = 240;
			timelineParams.count = 4;
		} else if (delta >= 0.5 && delta < 1.5) {
			timelineParams.state = 2;
			timelineParams.minValue = 4;
			timelineParams.maxValue = 2;
			timelineParams.step = 0;
			timelineParams.offset = 120;
			timelineParams.count = 4;
		} else if (delta >= 1.5 && delta < 4.0) {
			timelineParams.state = 6;
			timelineParams.minValue = 6;
			timelineParams.maxValue = 3;
			timelineParams.step = 0;
			timelineParams.offset = 60;
			timelineParams.count = 6;
		} else if (delta >= 4.0 && delta < 8.0) {
			timelineParams.state = 12;
			timelineParams.minValue = 6;
			timelineParams.maxValue = 3;
			timelineParams.step = 0;
			timelineParams.offset = 30;
			timelineParams.count = 6;
		} else if (delta >= 8.0 && delta < 30.0) {
			timelineParams.state = 60;
			timelineParams.minValue = 10;
			timelineParams.maxValue = 5;
			timelineParams.step = 0;
			timelineParams.offset = 10;
			timelineParams.count = 10;
		} else if (delta >= 30.0 && delta < 75.0) {
			timelineParams.state = 120;
			timelineParams.minValue = 10;
			timelineParams.maxValue = 2;
			timelineParams.step = 0;
			timelineParams.offset = 5;
			timelineParams.count = 10;
		} else {
			timelineParams.state = 360;
			timelineParams.minValue = 6;
			timelineParams.maxValue = 3;
			timelineParams.step = 0;
			timelineParams.offset = 1;
			timelineParams.count = 6;
		}

		/** Отрисовка сегмента текущего дня */
		drawSegment(offset, offset + length, x5, timelineParams, dayIndex,
				canvas, false);

		/* Отрисовка предыдущего дня */
		if (offset > arrowSize) {
			// The previous day is drawn only once the current day's left edge is more than one gap
			// into the view, with its right edge one gap before offset.
			drawSegment(offset - arrowSize - length, offset - arrowSize, x5,
					timelineParams, dayIndex - 1, canvas, false);
		}

		/* Отрисовка следующего дня */
		if (offset + length + arrowSize < width) {
			// The next day is drawn with shift set, so its leading arrow is flipped and labelled
			// with its own date.
			drawSegment(offset + length + arrowSize, offset + length
					+ arrowSize + length, x5, timelineParams, dayIndex + 1,
					canvas, true);
		}

		/** Отрисовка текущей позиции на временной шкале */
		if (this.dateLabelVisible) {
			/* Рисуем ползунок */
			float _5px = 5 * density;
			float _1px = 1 * density;
			float _8px = 8 * density;
			final double sliderHeadWidth = _8px;
			final double sliderSize = _5px;
			double borderWidth = _1px;

			final double offsetX = Timeline.this.offset;
			final double fullLength = Timeline.this.length;

			// The cursor appears only when cursorTime falls within the current day, mapped like
			// the records.
			final long millis = getDayMillis(dayIndex);

			Long currentDayStart = DateFormats.getDayStart(millis);
			Long currentDayEnd = DateFormats.getDayEnd(millis);
			// Текущий отрезок времени
			if (cursorTime >= currentDayStart && cursorTime <= currentDayEnd) {
				// Временной диапазон на таймлайне
				double timeX1 = offsetX + padding * density;
				double timeX2 = offsetX + fullLength - padding * density;

				// Позиция для слайдера
				double cursorOffset = timeX1
						+ (timeX2 - timeX1)
						* ((double) (cursorTime - currentDayStart) / (currentDayEnd - currentDayStart));
				// Only an on-screen cursor is drawn and reported; positionListener gets its x
				// rounded down to an int.
				if (cursorOffset >= 0 && cursorOffset <= width) {

					/* border */
					canvas.drawRect((float) (cursorOffset - borderWidth / 2),
							density * 2, (float) (cursorOffset + borderWidth / 2),
							(float) (borderWidth + (height - sliderSize)), sliderPaint);

					/* Graph triangle */
					Path path = new Path();
					// The triangular head points up, with its apex sliderSize above the bottom and
					// a base sliderHeadWidth wide along the bottom edge.
					path.moveTo((float) cursorOffset, (float) (height - sliderSize));
					path.lineTo(
							(float) (cursorOffset + sliderHeadWidth / 2),
							height);
					path.lineTo(
							(float) (cursorOffset - sliderHeadWidth / 2),
							height);
					path.lineTo((float) cursorOffset, (float) (height - sliderSize));
					path.close();
					canvas.drawPath(path, sliderPaint);

					// Осведомить объект слайдера о позиции раздалбыванием
					// callback-метода
					positionListener.onSelect((int) cursorOffset);
				}
			}
		}
	}

	@Override
	protected final void onSizeChanged(final int w, final int h,
			final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Scales offset by the ratio of new width to old width, keeping the same time at the same
		// relative place. Going from 1080 to 1920, offset -540 becomes -960; on the first layout,
		// the old width is 0, so offset becomes 0.
		float ratio = (this.width != 0) ? w / (float) this.width : 0;
		this.width = w;
		this.height = h;
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setColor(0xffffff);

		this.offset *= ratio;
		this.length = this.width;
		this.length *= this.zoom;
	}

	/**
	 * Отследить нажатие на двойное касание таймлайна
	 * @param event - событие нажатия пальца по view
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// While disabled, every event is consumed and ignored.
		if (!enabled) {
			return true;
		}

		// Handle double click events
		final int action = event.getAction();
		log.info(String.format("action: %d", event.getAction()));
		boolean doubleClick = false;

		/*
		 * Возможные кейсы: [0 (1) 2* 10] _ [0 2* 1] _ [0 2* 21] _ [0 (1) 2* 1]
		 * _ [0 (1) 2* 12...] (1 могла не нажиматься) {0 <> 2* <> 1_]
		 */

		if (action == MotionEvent.ACTION_DOWN) {
			// tapSequence records action codes as digits: DOWN is 0, UP is 1 and MOVE is 2.
			if (tapSequence == null) {
				tapSequence = new StringBuilder(Integer.toString(action));
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (tapSequence != null) {
				tapSequence.append(action);

				// DOWN, at most six MOVEs, then UP counts as a tap: the scroller snaps to the
				// touch x and the sequence restarts.
				final boolean result = Pattern.matches("^02{0,6}1$",
						tapSequence.toString());
				if (result) {
					doubleClick = true;
					scroller.onSnap(event.getX());
					tapSequence = null;
				}
			}

			// Every UP releases the scroller, whether or not it was a tap.
			scroller.onRelease();
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (tapSequence != null) {
				// Sequences past six characters are dropped, so a long drag never counts as a tap.
				if (tapSequence.toString().length() <= 6) {
					tapSequence.append(action);
				} else {
					tapSequence = null;
				}
			}
		}

		// The gesture detector sees the event only when no tap matched and the scroller is not
		// released.
		if (!doubleClick && !this.scroller.isReleased()) {
			doubleClick = this.gestureDetector.onTouchEvent(event);
		}
		// The scale detector gets the event unless already consumed; its exceptions are logged and
		// treated as not handled.
		if (!doubleClick) {
			try {
				doubleClick = this.scaleDetector.onTouchEvent(event);
			} catch (final Exception ex) {
				// Скрыть эксепшн
				log.error(String.format("ScaleDetector: %s",
						ex.getLocalizedMessage()));
			}
		}

		return doubleClick;
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		// Overrides without calling super, so only this flag changes and View's own enabled state
		// is untouched.
		this.enabled = enabled;
	}
}
