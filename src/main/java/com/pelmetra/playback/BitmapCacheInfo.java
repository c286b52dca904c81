package com.pelmetra.playback;

import android.graphics.Bitmap;

/** A channel picture to fetch (url) and, once fetched, the picture itself. */
public class BitmapCacheInfo
{
    public String uniqueId;
    public int channel;
    public String url;
    public Bitmap bitmap;
}
