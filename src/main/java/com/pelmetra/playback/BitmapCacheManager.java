package com.pelmetra.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.TypeDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Channel pictures of the devices: keeps each channel's last picture (read back by
 * PelmetraLib.getSnapshotCache), fetches snapshots from a device, and drops a device's pictures.
 */
public class BitmapCacheManager
{
    public interface GetImageCallback
    {
        /** what 1: obj is the BitmapCacheInfo with its bitmap; what 0: the fetch failed */
        void cbGetImage(Message msg);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mLoginAuth = "";
    private GetImageCallback mCallback;

    public BitmapCacheManager(Context context)
    {
        mContext = context;
    }

    public void setLoginAuth(String loginAuth)
    {
        mLoginAuth = loginAuth;
    }

    public void setGetImageCallback(GetImageCallback callback)
    {
        mCallback = callback;
    }

    private String folder(String uniqueId, boolean create)
    {
        return PelmetraLib.getFolderPath(mContext, "action=.snapshot&uniqueId=" + uniqueId + (create ? "&createFolder=true" : ""));
    }

    /** stores bmp as the last picture of channel ch (1-based) */
    public void saveBitmap(int ch, String uniqueId, Bitmap bmp)
    {
        if (bmp == null || uniqueId == null)
            return;
        try (FileOutputStream out = new FileOutputStream(new File(folder(uniqueId, true), ch + ".jpg")))
        {
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        catch (Exception e)
        {
            PelmetraLib.LOG(TypeDefine.LL.E, "BitmapCacheManager", "saveBitmap " + e);
        }
    }

    /** downloads each info.url on a worker thread; each result goes to the callback on the main thread */
    public void fetchBitmap(final ArrayList<BitmapCacheInfo> list)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (BitmapCacheInfo info : list)
                {
                    byte[] b = PelmetraLib.GetHttpBitmap(info.url, mLoginAuth);
                    info.bitmap = (b == null || PelmetraLib.ByteToString(b).contains("ERROR:")) ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (info.bitmap != null)
                        saveBitmap(info.channel, info.uniqueId, info.bitmap);
                    final Message msg = Message.obtain(null, info.bitmap != null ? 1 : 0, info);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mCallback != null)
                                mCallback.cbGetImage(msg);
                        }
                    });
                }
            }
        }).start();
    }

    public void deleteByUniqueId(String uniqueId)
    {
        PelmetraLib.deleteFolder(folder(uniqueId, false));
    }
}
