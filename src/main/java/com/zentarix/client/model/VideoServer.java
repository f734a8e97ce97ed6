/*
 * Models one video server for the client: its cameras sit in the inherited objects list, and the
 * fields below hold flags, rights, local-access data and versions, each filled through its own
 * setter. getCameraById and toString read the camera list, compareTo orders servers for sorted
 * lists, and getTitle and getDisplayName derive labels from name, customName, vendorName, model
 * and currentVersion. writeToParcel and the private Parcel constructor must agree field by field,
 * and VideoServerCreator reaches that constructor through the package-private marker overload.
 */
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
 * What RosterParser fills, and the member that holds it: id getServerId, owner isOwner, live
 * setLiveRight, archive setArchiveRight, functions speed_play/zoom/rotation
 * hasSpeedPlay/hasZoom/hasRotation, camera build isCameraModel, local view ip/port/password
 * getHost/getLocalPort/getLocalPassword (archive depth getArchiveDepth), version update/current/
 * available getUpdateVersion (hasUpdate = update available)/getCurrentVersion/getAvailableVersion,
 * plugins ir_led hasIrLed, motion_detector hasMotionDetector, sound_detector hasSoundDetector,
 * push_to_talk hasPushToTalk, firmware hasFirmwarePlugin, sensors hasSensors, lullaby hasLullaby,
 * bssid getBssid, cameras size/get/getCameraById, inactive cameras setHasInactiveCameras, inactive
 * reason setInactiveReason, push service setPushService, a camera with cloud archive
 * hasCloudArchiveCamera.
 */
public final class VideoServer extends ObjectsRoster implements Comparable
{
    private static final Logger LOG = Logger.forClass( VideoServer.class );
    /**
     * Never null: it starts empty, setName maps null to empty, and the parcel carries the non-null
     * value back, so compareTo and toString use it without checks.
     */
    private String name = "";
    /**
     * Only the public constructor rejects null here; getServerId returns this value unchanged.
     */
    private String serverId;
    private String inactiveReason = "";
    /**
     * First sort key in compareTo.
     */
    private boolean online;
    /**
     * Second sort key in compareTo, used only when both servers share the same online state.
     */
    private boolean inactiveCameras;
    private boolean speedPlay;
    private boolean archiveRight;
    private boolean liveRight;
    private boolean cameraModel = false;
    private boolean cloudArchiveCamera = false;
    private boolean zoom;
    private boolean owner;
    private boolean pushService;
    // Server info fields
    private String host = "";
    private int localPort = 0;
    private String localPassword = "";
    /**
     * Default 24; setHost replaces it only when the host carries a slash, and falls back to 24
     * when the text after the slash is not an int.
     */
    private int archiveDepth = 24;
    /**
     * Unlike the other version strings this may stay null; hasUpdate and writeToParcel allow for
     * that.
     */
    private String updateVersion = null;
    private String currentVersion = "";
    private String availableVersion = "";
    private String model = "";
    private boolean irLed = false;
    private boolean motionDetector = false;
    private boolean soundDetector = false;
    private boolean pushToTalk = false;
    private boolean firmwarePlugin = false;
    private boolean sensors = false;
    private boolean lullaby = false;
    private boolean rotation = false;
    private String bssid = "";
    private String customName = null;
    /**
     * Read only in getTitle's custom-name branch, where null means no vendor prefix.
     */
    private String vendorName;

    /**
     * Rejects a null id with IllegalArgumentException; every other field keeps its declared
     * default until a setter sets it.
     */
    public VideoServer(final String serverId)
    {
        if (serverId == null)
        {
            throw new IllegalArgumentException("Illegal server identifier!");
        }
        this.serverId = serverId;
    }

    public final boolean hasFirmwarePlugin()
    {
        return firmwarePlugin;
    }

    public final boolean hasSensors()
    {
        return sensors;
    }

    public final boolean hasLullaby()
    {
        return lullaby;
    }

    public final String getBssid()
    {
        return bssid;
    }

    public final boolean hasRotation()
    {
        return rotation;
    }

    public final String getDisplayName()
    {
        // When ZentaRixApplication.isStartControllerUser() is true, every server returns the same
        // vCameras_txtDemoMonitors string instead of its own name.
        if (ZentaRixApplication.isStartControllerUser())
            return ZentaRixApplication.getAppContext().getString( R.string.vCameras_txtDemoMonitors );
        return this.name;
    }

    /**
     * A missing, empty or "camera" (any case) custom name falls back to the model. Firmware is
     * always appended after a space, so empty currentVersion leaves a trailing space. Example: no custom
     * name, model "philips_m120_camera", lullaby true, currentVersion "2.1" gives "Philips B120N 2.1".
     */
    public final String getTitle()
    {
        String title = "";
        if (customName == null || customName.isEmpty() || customName.equalsIgnoreCase( "camera" ))
        {
            title = model;
            // Exact, case-sensitive match; any other model string is shown as stored.
            if( model.equals( "philips_m120_camera" ) ) {
                if (lullaby)
                    title = "Philips B120N";
                else
                    title = "Philips M120";
            }
        } else {
            // Example: vendorName "home" and customName "kitchen" give "Home Kitchen" before the
            // version; capitalize changes only the first character.
            if (vendorName != null)
            {
                title += org.apache.commons.lang3.StringUtils.capitalize(vendorName) + " ";
            }
            title += org.apache.commons.lang3.StringUtils.capitalize(customName);
        }
        return title + " " + currentVersion;
    }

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
     * The update version is stored as given and may stay null, which hasUpdate allows for; the
     * current and available versions become empty instead of null.
     */
    public final void setVersions(String updateVersion, String currentVersion, String availableVersion)
    {
        this.updateVersion = updateVersion;
        if (currentVersion != null)
        {
            this.currentVersion = currentVersion;
        } else
        {
            this.currentVersion = "";
        }
        if (availableVersion != null)
        {
            this.availableVersion = availableVersion;
        } else
        {
            this.availableVersion = "";
        }
    }

    public final void setOnline(boolean online)
    {
        this.online = online;
    }

    public final void setInactiveReason(String inactiveReason)
    {
        // Null becomes empty so writeToParcel always writes a non-null reason.
        if (inactiveReason != null)
        {
            this.inactiveReason = inactiveReason;
        } else
        {
            this.inactiveReason = "";
        }
    }

    public final void setLiveRight(boolean liveRight)
    {
        this.liveRight = liveRight;
    }

    /**
     * Linear scan of the inherited objects list: each element is cast to VideoCamera and compared
     * by the int value of getCameraId, returning the first match, or null when none matches or the
     * list is empty.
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

    public final void setHost(String host)
    {
        // host must not be null, since equals is called on it right after it is stored raw; an
        // empty host is kept as is and archiveDepth is left untouched.
        this.host = host;
        if (!host.equals( "" ))
        {
            // A value after the slash is taken as the archive depth
            if (host.contains( "/" ))
            {
                // Splits at the first slash only. Example: "h/48" gives host "h" and depth 48,
                // while "h/x", "h/4/8" or "h/" fail to parse and reset the depth to 24.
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
                // Without a slash the previous archiveDepth stays, so a depth taken from an
                // earlier call survives.
                this.host = host;
            }
        }
    }

    public final void setArchiveRight(boolean archiveRight)
    {
        this.archiveRight = archiveRight;
    }

	public final int compareTo(Object other) {
		// Starts at -1 so each branch that sets nothing puts this server first; with equal online
		// state, the empty branch below keeps -1 when only the other server has inactive cameras.
		int result = -1;
		// other must be a VideoServer; anything else throws ClassCastException at this cast.
		VideoServer server = (VideoServer)other;
		// Online servers sort ahead of offline ones: this offline and the other online gives 1,
		// and the reverse keeps -1.
		if(online != server.online) {
			if(!online)
				result = 1;
		} else
		if(!inactiveCameras && server.inactiveCameras) {
		} else
		if(inactiveCameras && !server.inactiveCameras) {
			result = 1;
		} else {
			// Reached only when both servers share online state and inactive-camera flag; names
			// are compared upper-cased in the default locale, so "beta" and "Alpha" give a
			// positive result and Alpha sorts first.
			result = name.toUpperCase(Locale.getDefault()).compareTo(server.name.toUpperCase(Locale.getDefault()));
		}
		return result;
	}

    public final void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }

    /**
     * Stored as given, null included, unlike setName, setInactiveReason and setVersions.
     */
    public final void setLocalPassword(String localPassword)
    {
        this.localPassword = localPassword;
    }

    public final void setHasInactiveCameras(boolean inactiveCameras)
    {
        this.inactiveCameras = inactiveCameras;
    }

    /**
     * 0 tells Android that the parcel carries no file descriptors.
     */
    public final int describeContents()
    {
        return 0;
    }

    public final String getServerId()
    {
        return serverId;
    }

    /**
     * Stored as given; getTitle's fallback branch calls model.equals, so the model must not be
     * null by then.
     */
    public final void setModel(String model)
    {
        this.model = model;
    }

    public final void setSpeedPlay(boolean speedPlay)
    {
        this.speedPlay = speedPlay;
    }

    public final String getName()
    {
        return name;
    }

    public final void setBssid(String bssid)
    {
        this.bssid = bssid;
    }

    public final void setZoom(boolean zoom)
    {
        this.zoom = zoom;
    }

    public final void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public final void setOwner(boolean owner)
    {
        this.owner = owner;
    }

    public final boolean isOnline()
    {
        return online;
    }

    public final void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    public final void setPushService(boolean pushService)
    {
        this.pushService = pushService;
    }

    public final boolean hasInactiveCameras()
    {
        return inactiveCameras;
    }

    public final void setCameraModel(boolean cameraModel)
    {
        this.cameraModel = cameraModel;
    }

    public final boolean hasSpeedPlay()
    {
        return speedPlay;
    }

    public final void setHasCloudArchiveCamera(boolean cloudArchiveCamera)
    {
        this.cloudArchiveCamera = cloudArchiveCamera;
    }

    public final boolean hasZoom()
    {
        return zoom;
    }

    public final void setIrLed(boolean irLed)
    {
        this.irLed = irLed;
    }

    public final boolean isOwner()
    {
        return owner;
    }

    public final void setMotionDetector(boolean motionDetector)
    {
        this.motionDetector = motionDetector;
    }

    public final boolean isCameraModel()
    {
        return cameraModel;
    }

    public final void setSoundDetector(boolean soundDetector)
    {
        this.soundDetector = soundDetector;
    }

    public final boolean hasCloudArchiveCamera()
    {
        return cloudArchiveCamera;
    }

    public final String getHost()
    {
        return host;
    }

    public final void setPushToTalk(boolean pushToTalk)
    {
        this.pushToTalk = pushToTalk;
    }

    public final int getArchiveDepth()
    {
        return archiveDepth;
    }

    public final void setFirmwarePlugin(boolean firmwarePlugin)
    {
        this.firmwarePlugin = firmwarePlugin;
    }

    public final int getLocalPort()
    {
        return localPort;
    }

    public final void setSensors(boolean sensors)
    {
        this.sensors = sensors;
    }

    public final String getLocalPassword()
    {
        return localPassword;
    }

    public final void setLullaby(boolean lullaby)
    {
        this.lullaby = lullaby;
    }

    public final void setRotation(boolean rotation)
    {
        this.rotation = rotation;
    }

    /**
     * True only for a non-null, non-empty updateVersion.
     */
    public final boolean hasUpdate()
    {
        return (updateVersion != null && !updateVersion.equals(""));
    }

    public final String getUpdateVersion()
    {
        return updateVersion;
    }

    public final String getCurrentVersion()
    {
        return currentVersion;
    }

    public final String toString()
    {
        StringBuilder result = new StringBuilder();
        // With exactly one camera the server's own name stands for it; with none the name is
        // wrapped, so name "Home" gives "NULL (Home)".
        final int countCameras = objects.size();
        if (countCameras == 1)
        {
            result.append(name);
        }
        else if (countCameras == 0){
            result.append("NULL (" + name + ")");
        }
        else {
            // For two or more cameras, each camera's toString goes through AppUtils.joinWithComma
            // and the result is put in square brackets; the server name is not shown.
            String cams[] = new String[countCameras];
            for (int i = 0; i < countCameras; i++)
                cams[i] = ((VideoCamera)get(i)).toString();
            
            result.append("[" + AppUtils.joinWithComma(cams) + "]");
        }
        return result.toString();
    }

    public final String getAvailableVersion()
    {
        return availableVersion;
    }

    public final String getModel()
    {
        return model;
    }

    public final boolean hasIrLed()
    {
        return irLed;
    }

    public final void writeToParcel(Parcel dest, int flags)
    {
        // The roster's data goes first so that super(in) in the private constructor reads it back
        // before the fields below; field order and types here must match that constructor line for
        // line, or every later read shifts.
        super.writeToParcel( dest, flags );
        dest.writeString( serverId );
        dest.writeString( name );
        // Booleans travel as int 1 or 0 and are read back with != 0.
        dest.writeInt( online ? 1 : 0);
        dest.writeInt( inactiveCameras ? 1 : 0);
        dest.writeInt( speedPlay ? 1 : 0);
        dest.writeString( inactiveReason );
        dest.writeInt( owner ? 1 : 0);
        dest.writeInt( pushService ? 1 : 0);
        dest.writeInt( zoom ? 1 : 0);
        dest.writeInt( cameraModel ? 1 : 0);
        dest.writeInt( cloudArchiveCamera ? 1 : 0);
        dest.writeString( host );
        dest.writeInt( localPort );
        dest.writeString( localPassword );
        dest.writeInt( archiveDepth );
        // updateVersion, customName and vendorName may be null; Parcel.writeString accepts null,
        // and readString returns it as null.
        dest.writeString( updateVersion );
        dest.writeString( currentVersion );
        dest.writeString( availableVersion );
        dest.writeString( model );
        dest.writeInt( irLed ? 1 : 0);
        dest.writeInt( motionDetector ? 1 : 0);
        dest.writeInt( soundDetector ? 1 : 0);
        dest.writeInt( pushToTalk ? 1 : 0);
        dest.writeInt( firmwarePlugin ? 1 : 0);
        dest.writeString( bssid );
        dest.writeInt( rotation ? 1 : 0);
        dest.writeInt( sensors ? 1 : 0);
        dest.writeInt( lullaby ? 1 : 0);
        dest.writeString( customName );
        dest.writeString( vendorName );
    }

    /**
     * Reads in exactly the order writeToParcel writes, and sets serverId from the parcel without
     * the public constructor's null check.
     */
    private VideoServer(Parcel in)
    {
        super( in );
        serverId = in.readString();
        name = in.readString();
        online = in.readInt() != 0;
        inactiveCameras = in.readInt() != 0;
        speedPlay = in.readInt() != 0;
        inactiveReason = in.readString();
        owner = in.readInt() != 0;
        pushService = in.readInt() != 0;
        zoom = in.readInt() != 0;
        cameraModel = in.readInt() != 0;
        cloudArchiveCamera = in.readInt() != 0;
        host = in.readString();
        localPort = in.readInt();
        localPassword = in.readString();
        archiveDepth = in.readInt();
        updateVersion = in.readString();
        currentVersion = in.readString();
        availableVersion = in.readString();
        model = in.readString();
        irLed = in.readInt() != 0;
        motionDetector = in.readInt() != 0;
        soundDetector = in.readInt() != 0;
        pushToTalk = in.readInt() != 0;
        firmwarePlugin = in.readInt() != 0;
        bssid = in.readString();
        rotation = in.readInt() != 0;
        sensors = in.readInt() != 0;
        lullaby = in.readInt() != 0;
        customName = in.readString();
        vendorName = in.readString();
    }

    /**
     * The byte is ignored; this package-private overload lets VideoServerCreator reach the private
     * constructor.
     */
    VideoServer(Parcel in, byte marker)
    {
        this( in );
    }

    public final boolean hasMotionDetector()
    {
        return motionDetector;
    }

    public final boolean hasSoundDetector()
    {
        return soundDetector;
    }

    public final boolean hasPushToTalk()
    {
        return pushToTalk;
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay a public static field with
     * that name.
     */
    public static final Parcelable.Creator CREATOR = new VideoServerCreator();
}
