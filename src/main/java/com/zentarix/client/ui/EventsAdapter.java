/*
 * Feeds the all-events list: each CameraEvent in the roster becomes a row showing a camera or
 * server name, a localized event label, the time and day, a type icon and an optional preview
 * fetched by the image loader. Rows are recycled, but a recycled view already tagged with the same
 * event is returned untouched. A tap on an openable row goes through one shared click listener
 * built around this adapter. openEvent turns the row's preview into JPEG bytes and hands it to the
 * controller's player with the event's server, camera and time. setRoster appends, so the row
 * count only grows.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter extends BaseAdapter {

	final Logger log = Logger.getLogger(EventsAdapter.class);
	
    /**
     * Supplies the inflater, strings, locale, fonts and the player that openEvent opens.
     */
    AllEventsListController controller;

	/**
	 * Static and reassigned by each new adapter's constructor, so all instances share the inflater
	 * of the most recently built one.
	 */
	private static LayoutInflater inflater = null;
	
    /**
     * Preview loader built with the application context and this controller; getView hands it each
     * event that has an image.
     */
    public ImageLoader previewLoader;

	ObjectsRoster roster;

	/**
	 * One listener instance serves every row; getView attaches it only to rows whose event type
	 * isn't 4.
	 */
	View.OnClickListener itemClickListener = new EventClickListener(this);
	
	static int lastIndex = 0, lastCount = 0;

    public EventsAdapter(AllEventsListController controller) {
        this.controller = controller;
        // Starts empty; setRoster adds to this same list.
        this.roster = new ObjectsRoster();

        inflater = (LayoutInflater) controller
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/*
		 * Create the ImageLoader object to download and show event preview
		 * images
		 */
		previewLoader = new ImageLoader(controller.getApplicationContext(), controller);
    }
    
    /**
     * The event holds the camera id as decimal text. A non-numeric id falls back to the server's
     * camera at index 0.
     */
    private VideoCamera findCamera(VideoServer s, CameraEvent event) {
    	VideoCamera camera;
    	log.debug("calling findCameraById for cid: " + event.getCameraId());

    	try
    	{
    		camera = s.getCameraById(Integer.parseInt(event.getCameraId()));
    	}
    	catch (NumberFormatException e)
    	{
    		/*
    		 * failed to parse cameraID
    		 */
    		log.debug("exception getting cameraId from event " + e + "; using first camera");
    		// Only reached when the server has at least one camera, since getView calls findCamera
    		// only when size() > 0.
    		camera = (VideoCamera) s.get(0);
    	}

    	return camera;
    }

    /**
     * The preview bitmap goes to the player as JPEG bytes at quality 80, and the bitmap is then
     * released. Live playback passes timestamp 0. With no camera, the event's camera id text is
     * used.
     */
    void openEvent(VideoCamera camera, View view, CameraEvent event, boolean live) {
        String cameraId = camera != null ? camera.getCameraId().toString() : event.getCameraId();
        ImageView previewImgView = (ImageView) ((LinearLayout) view).findViewById(R.id.imgImage);
        // If the image view or its tag is missing, the player is opened with a null preview.
        CameraBinaryPreview preview = null;
        if (previewImgView != null) {
            preview = (CameraBinaryPreview) previewImgView.getTag();
            if (preview != null) {
                Bitmap bitmap = preview.getBitmap();
                if (bitmap != null) {
                    // hand the preview over as JPEG bytes
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    preview.setImageBytes(stream.toByteArray());
                    preview.clearBitmap();
                } else {
                    log.debug("bitmap of preview == null");
                }
            } else {
                log.debug("preview == null: " + (preview == null));
            }
        }
        controller.openPlayer(event.getServerId(), cameraId, live ? 0L : event.getTimestamp(), preview);
    }

    /**
     * Appends rather than replaces, so passing the same roster twice lists its events twice.
     * Nothing in this method notifies the list of the change.
     */
    public final void setRoster(ObjectsRoster roster) {
    	this.roster.addAll(roster);
	}

    @Override
	public int getCount() {
        return roster.size();
    }

    /**
     * Returns the position itself, not the event; row data is read from the roster in getView.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The position indexes the roster directly, so it must be below getCount().
		final CameraEvent event = (CameraEvent) roster.get(position);

        LinearLayout itemView = null;
		
		if (convertView != null) {

        	// A recycled row already tagged with an equal event is returned as is, skipping the
        	// full rebind; rows with another event or with no tag are rebound below.
        	if (convertView.getTag() == null || !((CameraEvent) convertView.getTag()).equals(event)) {
        		itemView = (LinearLayout) convertView;
        	}
        	else
        	{
        		return convertView;
        	}
		}
		else {

			itemView = (LinearLayout) inflater.inflate(R.layout.event_item, null);
		}
        // The tag records which event the row shows, and it drives the reuse check above.
        itemView.setTag(event);
        
        // temperature events (type 4) can't be opened
        boolean canTap = event.getType() != 4;
        // Rows that can't be tapped also lose the selector background, so they don't look
        // pressable.
        itemView.setOnClickListener(canTap ? itemClickListener : null);
        itemView.setBackgroundResource(canTap ? R.drawable.sel_item_bckgr : android.R.color.transparent);

        String serverId = event.getServerId();
        
        // The camera is resolved only for a server that has at least one camera.
        VideoServer srv = ZentaRixApplication.findServer(serverId);
        VideoCamera cam = null;
        
        if (srv != null && srv.size() > 0)
        	cam = findCamera(srv, event);

        // With no server, binding stops here: only the tag, click listener and background set
        // above apply to this row.
        if (srv == null)
        {
	        // TODO: EventsAdapter: deal with null obtained from findServer() or null result from findCameraById
        	return itemView;
        }
        
        
        String cameraName = null;
        
        // srv is non-null at this point. A server with no cameras, or a camera that couldn't be
        // resolved, is labelled with the server's own name; otherwise the camera formats its name
        // using the server.
        if (srv != null) {
        	if (srv.size() <= 0) {
                cameraName = srv.getName();

                log.debug("not calling findCameraById result, using server name");
            }
        	else {
                if (cam != null)
				{
					cameraName = cam.formatName(srv);
					log.debug("findCameraById result: " + cameraName);
				}
                else {
                    cameraName = srv.getName();

                    log.debug("findCameraById result is null");
                }
		   	}
		}

        TextView cameraNameTxt = (TextView) itemView.findViewById(R.id.txtCamera);
        // With a drawer toggle present the camera name view is hidden and cameraName is not shown.
        if (controller.hasDrawerToggle()) {
            cameraNameTxt.setVisibility(View.GONE);
        } else {
            cameraNameTxt.setText(cameraName);
            cameraNameTxt.setTypeface(TypefaceUtils.getRobotoRegular(controller));
            log.debug("AllEvents: setting camera text: " + cameraName);
        }

        TextView eventNameTxt = (TextView) itemView.findViewById(R.id.txtEvent);
		String eventname;
		
		// Types 0 to 4 map to the motion, camera online, camera offline, sound and temperature
		// labels; any other type gets the unknown label.
		switch (event.getType()) {
        case 0:
            eventname = controller.getString(R.string.txtEventMotionStarted);
            break;
        case 1:
            eventname = controller.getString(R.string.txtEventNetworkCameraOnline);
            break;
        case 2:
            eventname = controller.getString(R.string.txtEventNetworkCameraOffline);
            break;
        case 3:
            eventname = controller.getString(R.string.txtEventSoundStarted);
            break;
        case 4:
        	eventname = controller.getString(R.string.txtEventTemperature);
            break;
        default:
        	eventname = controller.getString(R.string.txtEventUnknown);
            break;
		}
		
		// curtail event name to avoid unseemly word wrap
		int wp = eventname.indexOf("%1$s");
		// Everything from the first %1$s placeholder on is dropped, so a label such as "Temp %1$s"
		// shows as "Temp ".
		if(wp != -1)
			eventname = eventname.substring(0, wp);

		eventNameTxt.setText(eventname);
        eventNameTxt.setTypeface(TypefaceUtils.getRobotoMedium(controller));

	    TextView timestampTxt = (TextView) itemView.findViewById(R.id.txtDateTime);
        // Event timestamps are treated as epoch milliseconds, both here and in the today check.
        java.util.Date eventtime = new java.util.Date(event.getTimestamp());
		
		// The time uses the default locale's format, while the date part below uses the
		// configuration locale.
		String formattedTime = DateFormat.getTimeInstance().format(eventtime);
		
		String sdate;

		// Events from today show the localized today word instead of a date.
		if (DateUtils.isToday(event.getTimestamp()))
		{
			sdate = controller.getString(R.string.todayWord);
		}
		else
		{
			Locale currentLocale = controller.getResources().getConfiguration().locale;
			SimpleDateFormat sdf = new SimpleDateFormat("MMM", currentLocale);
			String monthName = sdf.format(eventtime);
			// The month abbreviation is re-cased to one capital followed by lower case, so "JAN"
			// or "jan" become "Jan".
			String tmp = monthName.substring(0, 1).toUpperCase(currentLocale);
			monthName = tmp + monthName.substring(1).toLowerCase(currentLocale);
			
			// The locale's medium date pattern is formatted only to learn where the day and month
			// fields fall; whichever comes first sets the order of the short text, for example "5
			// Jan" versus "Jan 5".
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
			FieldPosition fpDay = new FieldPosition(DateFormat.DATE_FIELD);
			FieldPosition fpMonth = new FieldPosition(DateFormat.MONTH_FIELD);
			dateFormat.format(eventtime, new StringBuffer(), fpDay);
			dateFormat.format(eventtime, new StringBuffer(), fpMonth);
			
			// The day of the month has no zero padding, so the 5th prints as 5.
			String monthDay = String.valueOf(eventtime.getDate());
			
			if(fpDay.getBeginIndex() < fpMonth.getBeginIndex())
			{
				// DD Month
				sdate = monthDay + " " + monthName;
			}
			else
			{
				sdate =  monthName + " " + monthDay;
			}
		}
		
		// The final text is the time, a comma, then the date, for example "10:15:00 AM, Today".
		timestampTxt.setText(formattedTime + ", " + sdate);
        timestampTxt.setTypeface(TypefaceUtils.getRobotoRegular(controller));

        // All five indicators are hidden first because a recycled row may still show the previous
        // event's icon; then only the one matching the type is shown, and unknown types show none.
        List<ImageView> imgArr = new ArrayList<ImageView>();
        imgArr.add((ImageView) itemView.findViewById(R.id.imgIndicatorMotion));
        imgArr.add((ImageView) itemView.findViewById(R.id.imgIndicatorCameraNetworkOn));
        imgArr.add((ImageView) itemView.findViewById(R.id.imgIndicatorCameraNetworkOff));
        imgArr.add((ImageView) itemView.findViewById(R.id.imgIndicatorSound));
        imgArr.add((ImageView) itemView.findViewById(R.id.imgIndicatorTemperature));
        for (ImageView item : imgArr) {
            if (item != null) {
                item.setVisibility(View.GONE);
            }
        }
        ImageView iconImgView = null;
        if (event.getType() == 0) {
            iconImgView = (ImageView) itemView.findViewById(R.id.imgIndicatorMotion);
        }
        if (event.getType() == 1) {
            iconImgView = (ImageView) itemView.findViewById(R.id.imgIndicatorCameraNetworkOn);
        }
        if (event.getType() == 2) {
            iconImgView = (ImageView) itemView.findViewById(R.id.imgIndicatorCameraNetworkOff);
        }
        if (event.getType() == 3) {
            iconImgView = (ImageView) itemView.findViewById(R.id.imgIndicatorSound);
        }
        if (event.getType() == 4) {
            iconImgView = (ImageView) itemView.findViewById(R.id.imgIndicatorTemperature);
        }
        if (iconImgView != null) {
            iconImgView.setVisibility(View.VISIBLE);
        }
		
		ImageView previewImgView = (ImageView) itemView.findViewById(R.id.imgImage);
		
		// Hidden by default on each bind, as is the placeholder below.
		previewImgView.setVisibility(View.GONE);
		
		// Add camera rotation info to the view
        CameraBinaryPreview previewTag = new CameraBinaryPreview((byte[]) null);
        // A fresh tag is set on every bind, and openEvent reads it back. Rotation is set only for
        // a known camera on a server without the rotation function, with a nonzero value.
        if(srv != null)
        {
        	if(cam != null)
        	{
        		Integer rotationVal = 0;
        		
        		if (!srv.hasRotation()) {
        			Integer dur = cam.getRotation();
	
	        		if (dur != 0)
	        			previewTag.setRotation(dur);
        		}
        	}
        }
        previewImgView.setTag(previewTag);

        View previewPlaceholderView = itemView.findViewById(R.id.imgPlaceholder);
        
        previewPlaceholderView.setVisibility(View.GONE);
		
		// A null or empty image reference skips the loader; otherwise the loader receives the
		// event, the preview view and the placeholder.
		if (event.getImage() == null || event.getImage().equals("")) {
            previewImgView.setVisibility(View.GONE);
		}
		else {			
			previewLoader.display(event, previewImgView, previewPlaceholderView);
		}

        return itemView;
	}
}
