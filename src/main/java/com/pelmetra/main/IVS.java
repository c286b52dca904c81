package com.pelmetra.main;

import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.MobileAdvance;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;

/** The device's intelligent video (IVS) settings, opened from the live view for channel mChannel. */
public class IVS extends MobileAdvance {
    /** the IVS settings reply last read */
    public static String inResult;
    public static int mChannel;

    @Override
    protected LiveOO device() { return PelmetraLib.getLiveOO(); }

    @Override
    protected String category() { return "Camera.FaceDetect.*,IVS.*"; }

    @Override
    protected String title() { return getString(R.string.ivsSettings) + " CH" + mChannel; }

    @Override
    protected void gotSettings(String reply) {
        inResult = reply;
    }
}
