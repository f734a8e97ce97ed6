package com.zentarix.client.services;

import com.zentarix.client.ZentaRixApplication;

/**
 * Enumeration of service types
 *
 */
public enum ServiceType {
    /**
     * User log in service
     */
    SERVICE_REQUEST_LOGIN("LOGIN"),
    /**
     * Request password service
     */
    SERVICE_REQUEST_PASSWORD("REQUEST_PASSWORD"),
    /**
     * User log out service
     */
    SERVICE_REQUEST_LOGOUT("LOGOUT"),
    /**
     * Sign up service
     */
    SERVICE_REQUEST_SIGNUP("SIGNUP"),
    /**
     * Cameras list service
     */
    SERVICE_CAMERAS_LIST("ROSTER"),
    /**
     * Camera preview service
     */
    SERVICE_CAMERA_PREVIEW("PREVIEW"),
    /**
     * Archive records service
     */
    SERVICE_ARCHIVE_RECORDS("ARCH_REC"),
    /**
     * Archive days service
     */
    SERVICE_ARCHIVE_DAYS("ARCH_DAY"),

    /**
     * Camera event image service
     */
    SERVICE_CAMERA_EVENT_IMAGES("CAMERA_EVENT_IMAGE"),
    /**
     * Camera events service
     */
    SERVICE_CAMERA_EVENTS("CAMERA_EVENTS"),
    /**
     * Unregister device service
     */
    SERVICE_DEVICE_UNREGISTER("DEVICE_UNREGISTER"),
    /**
     * Delete camera service
     */
    SERVICE_DELETE_CAMERA("DELETE_CAMERA"),
    /**
     * Rename camera service
     */
    SERVICE_RENAME_CAMERA("RENAME_CAMERA"),
    /**
     * Get motion settings service
     */
    SERVICE_GET_MOTION_SETTINGS("GET_MOTION_SETTINGS"),
    /**
     * Push motion settings service
     */
    SERVICE_PUSH_MOTION_SETTINGS("PUSH_MOTION_SETTINGS"),
    /**
     * Get sound detector settings service
     */
    SERVICE_GET_SOUND_DETECTOR_SETTINGS("GET_SOUND_DETECTOR_SETTINGS"),
    /**
     * Push sound detector settings service
     */
    SERVICE_PUSH_SOUND_DETECTOR_SETTINGS("PUSH_SOUND_DETECTOR_SETTINGS"),
    /**
     * Get IR Led settings service
     */
    SERVICE_GET_IR_LED_SETTINGS("GET_IR_LED_SETTINGS"),
    /**
     * Push IR Led settings service
     */
    SERVICE_PUSH_IR_LED_SETTINGS("PUSH_IR_LED_SETTINGS"),
    /**
     * Push notify settings service
     */
    SERVICE_PUSH_NOTIFY_SETTINGS("PUSH_NOTIFY_SETTINGS"),
    /**
     * Firmware update service
     */
    SERVICE_FW_UPDATE("FW_UPDATE"),
    /**
     * Push to talk service
     */
    SERVICE_PUSH_TO_TALK("PUSH_TO_TALK"),
    /**
     * Get availability for sharing service
     */
    SERVICE_SHARING_AVAILABILITY("SHARING_AVAILABILITY"),
    /**
     * Get users list for sharing service
     */
    SERVICE_SHARING_GET_USERS("SHARING_GET_USERS"),
    /**
     * sharing post service
     */
    SERVICE_SHARING_POST("SHARING_POST"),

    /**
     * Push camera rotation settings service
     */
    SERVICE_PUSH_ROTATION_SETTINGS("PUSH_ROTATION_SETTINGS"),

    /**
     * Get camera tariffs service
     */
    SERVICE_GET_TARIFFS("GET_TARIFFS"),

    /**
     * Get camera lullaby service
     */
    SERVICE_GET_LULLABY("GET_LULLABY"),
    /**
     * Push camera lullaby service
     */
    SERVICE_PUSH_LULLABY("PUSH_LULLABY"),

    /**
     * Get air sensors data service
     */
    SERVICE_GET_AIR_SENSORS("GET_AIR_SENSORS"),
    /**
     * Push air sensors data service
     */
    SERVICE_PUSH_AIR_SENSORS("PUSH_AIR_SENSORS");

    /**
     * Set once per constant in the constructor and only read afterwards, so two constants with the
     * same short name would produce the same full name.
     */
    private String fullName;

    /**
     * Initializes a new instance of the ServiceType class.
     * @param shortName short name of service
     */
    ServiceType(String shortName) {
        // Each constant runs this constructor during enum class initialization, so the app context
        // must already be available the first time ServiceType is touched. The result is the
        // package name, a dot and the short name, e.g. package "a.b" and "LOGIN" give "a.b.LOGIN".
        fullName = ZentaRixApplication.getAppContext().getPackageName() + "." + shortName;
    }

    /**
     * Returns the service full name.
     * @return the service full name.
     */
    public final String getFullName() {
        // Depends on the application package name, so it differs between builds with different
        // package names.
        return fullName;
    }
};
