package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Iterator;
import java.util.Locale;

/**
 * Server entry that keeps its cameras in the inherited roster and parcels its own fields after the
 * roster's.
 * <p>
 * What RosterParser fills, and the member that holds it: id getServerId, owner isPinned, live
 * setPolling, archive setHidden, functions speed_play/zoom/rotation
 * isRemote/isFavorite/isDemo, camera build isRecording, local view ip/port/password
 * getHost/getChannelCount/getSerialNumber (archive depth getArchiveDepth), version update/current/
 * available getLogin (hasLogin = update available)/getFirmware/getDvrType, plugins ir_led
 * isConnected, motion_detector isSecure, sound_detector isCloud, push_to_talk isTrial, firmware
 * isActive, sensors isPaid, lullaby isB120Model, bssid getToken, cameras size/get/getCameraById,
 * inactive cameras setAuthorized, inactive reason setLocation, push service setTrusted, a camera
 * with cloud archive isMuted.
 */
public final class VideoServer extends ObjectsRoster implements Comparable
{
    private static final Logger LOG = Logger.forClass( VideoServer.class );
    private String name = "";
    private String serverId;
    private String location = "";
    private boolean online;
    private boolean authorized;
    private boolean remote;
    private boolean hidden;
    private boolean polling;
    private boolean recording = false;
    private boolean muted = false;
    private boolean favorite;
    private boolean pinned;
    private boolean trusted;
    // Server info fields
    private String host = "";
    private int channelCount = 0;
    private String serialNumber = "";
    /**
     * Default archive depth, restored when a host suffix fails to parse as an integer.
     */
    private int archiveDepth = 24;
    private String login = null;
    private String firmware = "";
    private String dvrType = "";
    private String model = "";
    private boolean connected = false;
    private boolean secure = false;
    private boolean cloud = false;
    private boolean trial = false;
    private boolean active = false;
    private boolean paid = false;
    private boolean b120Model = false;
    private boolean demo = false;
    private String token = "";
    private String customName = null;
    private String vendorName;

    /**
     * serverId is mandatory here; the Parcel constructor does not repeat this check.
     */
    public VideoServer(final String serverId)
    {
        if (serverId == null)
        {
            throw new IllegalArgumentException("Illegal server identifier!");
        }
        this.serverId = serverId;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final boolean isPaid()
    {
        return paid;
    }

    public final boolean isB120Model()
    {
        return b120Model;
    }

    public final String getToken()
    {
        return token;
    }

    public final boolean isDemo()
    {
        return demo;
    }

    public final String getDisplayName()
    {
        // Start-controller users see the demo monitors label instead of the server name.
        if (ZentaRixApplication.isStartControllerUser())
            return ZentaRixApplication.getAppContext().getString( R.string.vCameras_txtDemoMonitors );
        return this.name;
    }

    /**
     * A missing, empty or "camera" (any case) custom name falls back to the model. Firmware is
     * always appended after a space, so empty firmware leaves a trailing space. Example: no custom
     * name, model "philips_m120_camera", b120Model true, firmware "2.1" gives "Philips B120N 2.1".
     */
    public final String getTitle()
    {
        String title = "";
        if (customName == null || customName.isEmpty() || customName.equalsIgnoreCase( "camera" ))
        {
            title = model;
            if( model.equals( "philips_m120_camera" ) ) {
                if (b120Model)
                    title = "Philips B120N";
                else
                    title = "Philips M120";
            }
        } else {
            // A vendor name, when set, goes before the custom name with a space between.
            if (vendorName != null)
            {
                title += org.apache.commons.lang3.StringUtils.capitalize(vendorName) + " ";
            }
            title += org.apache.commons.lang3.StringUtils.capitalize(customName);
        }
        return title + " " + firmware;
    }

    /**
     * Null is stored as empty, so getName never returns null.
     */
    public final void setName(String name)
    {
        if (name != null)
        {
            this.name = name;
        } else
        {
            this.name = "";
        }
    }

    /**
     * Login is stored as given and may stay null, which hasLogin allows for; version and type
     * become empty instead of null.
     */
    public final void setLoginInfo(String login, String version, String dvrType)
    {
        this.login = login;
        if (version != null)
        {
            this.firmware = version;
        } else
        {
            this.firmware = "";
        }
        if (dvrType != null)
        {
            this.dvrType = dvrType;
        } else
        {
            this.dvrType = "";
        }
    }

    public final void setOnline(boolean online)
    {
        this.online = online;
    }

    public final void setLocation(String location)
    {
        if (location != null)
        {
            this.location = location;
        } else
        {
            this.location = "";
        }
    }

    public final void setPolling(boolean polling)
    {
        this.polling = polling;
    }

    /**
     * Linear scan. Every roster entry must be a VideoCamera with a non-null id. Returns null when
     * no camera matches.
     */
    public final VideoCamera getCameraById(int cameraId)
    {
        for (Iterator iterator = objects.iterator(); iterator.hasNext();)
        {
            VideoCamera camera = (VideoCamera) iterator.next();
            if (camera.getCameraId().intValue() == cameraId)
            {
                return camera;
            }
        }

        return null;
    }

    /**
     * host must not be null, because calling equals on it would throw NullPointerException. An
     * empty host is stored as is and leaves archiveDepth unchanged.
     */
    public final void setHost(String host)
    {
        this.host = host;
        if (!host.equals( "" ))
        {
            // A value after the slash is taken as the archive depth
            if (host.contains( "/" ))
            {
                // Splits at the first slash: "nvr/48" stores host "nvr" and depth 48, while
                // "nvr/x" or "nvr/4/8" falls back to 24.
                this.host = host.substring( 0, host.indexOf( "/" ) );
                String depth = host.substring( host.indexOf( "/" ) + 1 );
                try
                {
                    archiveDepth = Integer.parseInt( depth );
                } catch (NumberFormatException e)
                {
                    archiveDepth = 24;
                }
            } else
            {
                this.host = host;
            }
        }
    }

    public final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

	/**
	 * The argument must be a VideoServer, otherwise the cast throws ClassCastException.
	 */
	public final int compareTo(Object other) {
		int result = -1;
		VideoServer server = (VideoServer)other;
		// Online servers sort before offline ones.
		if(online != server.online) {
			if(!online)
				result = 1;
		} else
		if(!authorized && server.authorized) {
		} else
		if(authorized && !server.authorized) {
			result = 1;
		} else {
			// Names compare case-insensitively by upper-casing in the default locale.
			result = name.toUpperCase(Locale.getDefault()).compareTo(server.name.toUpperCase(Locale.getDefault()));
		}
		return result;
	}

    public final void setChannelCount(int camCount)
    {
        channelCount = camCount;
    }

    public final void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public final void setAuthorized(boolean authorized)
    {
        this.authorized = authorized;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public final int describeContents()
    {
        return 0;
    }

    public final String getServerId()
    {
        return serverId;
    }

    public final void setModel(String model)
    {
        this.model = model;
    }

    public final void setRemote(boolean remote)
    {
        this.remote = remote;
    }

    public final String getName()
    {
        return name;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public final void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public final void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }

    public final boolean isOnline()
    {
        return online;
    }

    public final void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    public final void setTrusted(boolean trusted)
    {
        this.trusted = trusted;
    }

    public final boolean isAuthorized()
    {
        return authorized;
    }

    public final void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    public final boolean isRemote()
    {
        return remote;
    }

    public final void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    public final boolean isFavorite()
    {
        return favorite;
    }

    public final void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public final boolean isPinned()
    {
        return pinned;
    }

    public final void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public final boolean isRecording()
    {
        return recording;
    }

    public final void setCloud(boolean cloud)
    {
        this.cloud = cloud;
    }

    public final boolean isMuted()
    {
        return muted;
    }

    public final String getHost()
    {
        return host;
    }

    public final void setTrial(boolean trial)
    {
        this.trial = trial;
    }

    public final int getArchiveDepth()
    {
        return archiveDepth;
    }

    public final void setActive(boolean active)
    {
        this.active = active;
    }

    public final int getChannelCount()
    {
        return channelCount;
    }

    public final void setPaid(boolean paid)
    {
        this.paid = paid;
    }

    public final String getSerialNumber()
    {
        return serialNumber;
    }

    public final void setB120Model(boolean b120Model)
    {
        this.b120Model = b120Model;
    }

    public final void setDemo(boolean demo)
    {
        this.demo = demo;
    }

    /**
     * True only for a non-null, non-empty login.
     */
    public final boolean hasLogin()
    {
        return (login != null && !login.equals(""));
    }

    public final String getLogin()
    {
        return login;
    }

    public final String getFirmware()
    {
        return firmware;
    }

    /**
     * One camera prints the server name and none prints "NULL (name)". Several print the
     * bracketed, comma-joined camera strings without the name.
     */
    public final String toString()
    {
        StringBuilder result = new StringBuilder();
        final int countCameras = objects.size();
        if (countCameras == 1)
        {
            result.append(name);
        }
        else if (countCameras == 0){
            result.append("NULL (" + name + ")");
        }
        else {
            String cams[] = new String[countCameras];
            for (int i = 0; i < countCameras; i++)
                cams[i] = ((VideoCamera)get(i)).toString();
            
            result.append("[" + AppUtils.joinWithComma(cams) + "]");
        }
        return result.toString();
    }

    public final String getDvrType()
    {
        return dvrType;
    }

    public final String getModel()
    {
        return model;
    }

    public final boolean isConnected()
    {
        return connected;
    }

    public final void writeToParcel(Parcel dest, int flags)
    {
        // Roster state is written first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel( dest, flags );
        // Field order and types must match the Parcel constructor exactly, with booleans sent as
        // int 1 or 0. A new field goes in the same position in both.
        dest.writeString( serverId );
        dest.writeString( name );
        dest.writeInt( online ? 1 : 0);
        dest.writeInt( authorized ? 1 : 0);
        dest.writeInt( remote ? 1 : 0);
        dest.writeString( location );
        dest.writeInt( pinned ? 1 : 0);
        dest.writeInt( trusted ? 1 : 0);
        dest.writeInt( favorite ? 1 : 0);
        dest.writeInt( recording ? 1 : 0);
        dest.writeInt( muted ? 1 : 0);
        dest.writeString( host );
        dest.writeInt( channelCount );
        dest.writeString( serialNumber );
        dest.writeInt( archiveDepth );
        dest.writeString( login );
        dest.writeString( firmware );
        dest.writeString( dvrType );
        dest.writeString( model );
        dest.writeInt( connected ? 1 : 0);
        dest.writeInt( secure ? 1 : 0);
        dest.writeInt( cloud ? 1 : 0);
        dest.writeInt( trial ? 1 : 0);
        dest.writeInt( active ? 1 : 0);
        dest.writeString( token );
        dest.writeInt( demo ? 1 : 0);
        dest.writeInt( paid ? 1 : 0);
        dest.writeInt( b120Model ? 1 : 0);
        dest.writeString( customName );
        dest.writeString( vendorName );
    }

    private VideoServer(Parcel in)
    {
        super( in );
        // Reads in the order writeToParcel wrote; a mismatch shifts every later field.
        serverId = in.readString();
        name = in.readString();
        online = in.readInt() != 0;
        authorized = in.readInt() != 0;
        remote = in.readInt() != 0;
        location = in.readString();
        pinned = in.readInt() != 0;
        trusted = in.readInt() != 0;
        favorite = in.readInt() != 0;
        recording = in.readInt() != 0;
        muted = in.readInt() != 0;
        host = in.readString();
        channelCount = in.readInt();
        serialNumber = in.readString();
        archiveDepth = in.readInt();
        login = in.readString();
        firmware = in.readString();
        dvrType = in.readString();
        model = in.readString();
        connected = in.readInt() != 0;
        secure = in.readInt() != 0;
        cloud = in.readInt() != 0;
        trial = in.readInt() != 0;
        active = in.readInt() != 0;
        token = in.readString();
        demo = in.readInt() != 0;
        paid = in.readInt() != 0;
        b120Model = in.readInt() != 0;
        customName = in.readString();
        vendorName = in.readString();
    }

    /**
     * The marker value is ignored; this gives the creator package access to the private Parcel
     * constructor.
     */
    VideoServer(Parcel in, byte marker)
    {
        this( in );
    }

    public final boolean isSecure()
    {
        return secure;
    }

    public final boolean isCloud()
    {
        return cloud;
    }

    public final boolean isTrial()
    {
        return trial;
    }

    /**
     * Android looks up this static CREATOR to rebuild servers from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new VideoServerCreator();
}
