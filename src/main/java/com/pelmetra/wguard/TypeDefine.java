package com.pelmetra.wguard;

/**
 * Shared log levels, online-check results, PTZ bottom-bar button codes and edition limits.
 */
public interface TypeDefine {
    /** log level, handed to PelmetraLib.LOG / LOGBYGRACE */
    enum LL { V, I, W, E, D }

    /** result of DeviceList.checkIsOnline against the cached PREF_DEVICE_ONLINE_INFO entry */
    enum CheckOnlineStatus { NeedUpdate, IsOnline, NotOnline, TimeOutIsOnline, TimeOutNotOnline }

    /**
     * PTZ bottom-bar buttons tried when the device sends no MobileIcon list; each is kept only
     * when LiveViewMobile.isShowPtzButton finds it supported. Order follows the MobileIcon list:
     * Record, Preset, AutoPan, Z-, Z+, LED, IRControl, S-, S+, ShutterLevel, AlarmOut,
     * FaceDetect, VAFR, SZ, AutoTracking, SZ_10, FocusNear, FocusFar, DPTZ, ePTZ, AutoMove.
     */
    int[] DefaultBBarBtnDispArr = {
            2022, 2012, 2013, 2010, 2011, 2005, 2004, 2015, 2016, 2023, 2019,
            2014, 1999, 2008, 2006, 2007, 2017, 2018, 2009, 2020, 2027
    };

    /** old MPEG4 DVRs (serial PTZ): zoom and focus only */
    int[] BBarBtnDispArr_OldMpeg4 = { 2010, 2011, 2017, 2018 };

    /** device-list limit: [0] without, [1] with EagleEyes.IsPlusVersion */
    int[] EAGLEEYES_MAX_ITEM_NUM = { 16, 64 };
}
