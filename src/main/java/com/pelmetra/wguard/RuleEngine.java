package com.pelmetra.wguard;

/** The device's event rules (detection and notification settings), opened from the live view. */
public class RuleEngine extends MobileAdvance {
    @Override
    protected LiveOO device() { return PelmetraLib.getLiveOO(); }

    @Override
    protected String category() { return "NVR.Detection.*,Notification.*"; }

    @Override
    protected String title() { return getString(R.string.ruleEngine); }
}
