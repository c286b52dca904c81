package com.pelmetra.wguard;

/**
 * One multi-device group: its database id, title, whether slot titles are shown, and its slots.
 */
public class MultiDevItemOO
{
    public int id = -1;
    public String Title = "";
    public int childNo = 0;
    public boolean IsDisplayChTitle = true;
    public MDOO[] MDO = new MDOO[0];

    /**
     * One slot: a device and its 1-based channel. As read from MultiDevDB, uuid holds the stored
     * uniqueId until DeviceList resolves it.
     */
    public static class MDOO
    {
        public int chNo = 1;
        public LiveOO o = new LiveOO();
        public String uuid = "";
        public String uniqueId = "";
        public boolean AudioEn = false;
    }
}
