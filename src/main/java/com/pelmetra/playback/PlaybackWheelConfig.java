/*
 * Holds time spans in seconds for the playback wheel, such as 86400 for a day, plus a shared
 * mutable index that picks the active span from WHEEL_TIME_UNITS.
 */
package com.pelmetra.playback;

public class PlaybackWheelConfig {

    public static final int SECONDS_OF_MINUTE = 60;
    public static final int SECONDS_OF_HOUR   = 60 * SECONDS_OF_MINUTE;
    public static final int SECONDS_OF_DAY   = 24 * SECONDS_OF_HOUR;

    public static final int ITEM_TIME_UNIT_SECOND =  2 * SECONDS_OF_MINUTE;
    public static final int ITEM_TIME_UNIT_HOUR   =  SECONDS_OF_DAY;
    public static final int ITEM_TIME_UNIT_DAY   =  6 * SECONDS_OF_DAY;

    public static final int ITEM_TIME_UNIT_MINUTE =  2 * SECONDS_OF_HOUR;
    public static final int ITEM_TIME_UNIT_CALENDAR = 10 * SECONDS_OF_HOUR;
    
    public static final int[] WHEEL_TIME_UNITS = {ITEM_TIME_UNIT_HOUR, ITEM_TIME_UNIT_MINUTE,};
    /**
     * Must stay 0 or 1 to index WHEEL_TIME_UNITS; the default 1 picks ITEM_TIME_UNIT_MINUTE, 7200
     * seconds.
     */
    public static int wheelIndex = 1;
}
