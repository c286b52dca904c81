/*
 * Wraps the native ffmpeg_jni library behind a single lazily created instance, which getInstance
 * sets up with a direct bitstream buffer and configuration fields. The lower-case wrappers for
 * init, deinit, decode and frame writing lock on that instance and forward to the matching native
 * method. When no instance exists, each wrapper returns ERR_NULL instead. Native results other
 * than 1 are logged, except for decode.
 */
package push.plus.pelmetra.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelmetra.wguard.PelmetraLib;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class DecoderJNILib {
    private static final String TAG = "K_DECODER";
    /**
     * Returned by each wrapper in place of a native result when mDecoderLib is still null.
     */
    public static final int ERR_NULL = -888;
    /**
     * Wrappers call through this shared field rather than through this, so every caller reaches
     * the same native binding.
     */
    private static DecoderJNILib mDecoderLib = null;

    /**
     * Only the H264, H265 and second PCM16 codes are static; the rest need an instance to be read.
     */
    public static final int AVC_STREAM_TYPE_H264_VIDEO = 8;
    public static final int AVC_STREAM_TYPE_H265_VIDEO = 12;
    public final int AVC_STREAM_TYPE_MPEG4_VIDEO = 1;
    public final int AVC_STREAM_TYPE_JPEG_VIDEO = 2;
    public final int AVC_STREAM_TYPE_ADPCM_AUDIO = 3;
    public final int AVC_STREAM_TYPE_MPEG4LIKE_VIDEO = 4;
    public final int AVC_STREAM_TYPE_EPSON_JPEG_VIDEO = 5;
    public final int AVC_STREAM_TYPE_ULAW_AUDIO = 6;
    public final int AVC_STREAM_TYPE_PCM_AUDIO = 7;
    public final int AVC_STREAM_TYPE_G723_AUDIO = 9;
    public final int AVC_STREAM_TYPE_PCM16_AUDIO = 10;
    public static final int AVC_STREAM_TYPE_PCM16_AUDIO_2 = 11;
    public final int AVC_RECORD_FRAME_MPEG4_I = 4097;
    public final int AVC_RECORD_FRAME_MPEG4_P = 4098;

    static {
        // Runs once at class initialization, so the library is loaded before any native method can
        // be called; if loading fails, the class cannot be used.
        System.loadLibrary("ffmpeg_jni");
    } // end static

    private DecoderJNILib() { }

    /**
     * The static synchronized lock stops two threads from building separate instances. Only the
     * first call sets the buffer and fields; later calls return the same object unchanged, and
     * context is not used.
     */
    public static synchronized DecoderJNILib getInstance(Context context) {
        Log.v(TAG, "DecoderJNILib.getInstance()");

        if (mDecoderLib == null) {
            mDecoderLib = new DecoderJNILib();
            mDecoderLib.InitBuffer();
            mDecoderLib.nPixelFormat = 4;
            mDecoderLib.bPostProcess = 16;
            mDecoderLib.bDebugSwitch = PelmetraLib.showLibDebug();
            mDecoderLib.CPUCoreCount = PelmetraLib.getNumCores();
            Log.d(TAG, "DecoderJNILib.InitBuffer() getInstance()");
        }
        return mDecoderLib;
    }

    public synchronized int decoderInit(int chId, ByteBuffer bufNALCnx) {
        if (mDecoderLib != null) {
            int result;
            // This block re-enters the monitor the synchronized method already holds, so native
            // calls made through these wrappers run one at a time.
            synchronized (this) {
                result = mDecoderLib.DecoderInit(chId, bufNALCnx);
                // A result of 1 counts as success; any other value is logged with the channel id.
                if (result != 1) {
                    Log.i(TAG, "decoderInit: chId=" + chId + " result: " + result);
                }
            }
            return result;
        }
        return ERR_NULL;
    }

    public synchronized int decoderDeinit(int chId) {
        if (mDecoderLib != null) {
            int result;
            synchronized (this) {
                result = mDecoderLib.DecoderDeinit(chId);
                if (result != 1) {
                    Log.w(TAG, "decoderDeinit: chId=" + chId + " result: " + result);
                }
            }
            return result;
        }
        return ERR_NULL;
    }

    public synchronized int decoderDecode(int chId, ByteBuffer bufNALCnx, int nNALCnxDataLen) {
        if (mDecoderLib != null) {
            int result;
            synchronized (this) {
                // Unlike the other wrappers, this one does not log a non-1 result.
                result = mDecoderLib.DecoderDecode(chId, bufNALCnx, nNALCnxDataLen);
            }
            return result;
        }
        return ERR_NULL;
    }

    /**
     * bPostProcess and bDebug come from the arguments, not from the instance fields of the same
     * meaning.
     */
    public synchronized int converterWriteFrame(int nConvID, ByteBuffer yuvBuf, int nWidth, int nHeight, int nSrcFormat, int nDstFormat, int bPostProcess, int bDebug) {
        if (mDecoderLib != null) {
            int result;
            synchronized (this) {
                result = mDecoderLib.ConverterWriteFrame(nConvID, yuvBuf, nWidth, nHeight, nSrcFormat, nDstFormat, bPostProcess, bDebug);
                if (result != 1) {
                    Log.w(TAG, "converterWriteFrame: Slot=" + nConvID + " result: " + result);
                }
            }
            return result;
        }
        return ERR_NULL;
    }

    public int nImageWidthFromStream;
    public int nImageHeightFromStream;
    public int nOutImageWidth;
    public int nOutImageHeight;
    public ByteBuffer bitstreamBuf;
    int tmpWidth;
    int tmpHeight;

    private Bitmap bitmap;
    IntBuffer intbuffer;
    public int nDecoderType;
    public int nPixelFormat;
    public int nDecodeResult;
    public int bDebugSwitch;
    public int CPUCoreCount;
    public int bPostProcess;

    // Bitstream buffer size depends on whether a large heap is available
    private void InitBuffer() {
        // allocateDirect memory lies outside the Java heap, so native code can reach it directly;
        // the large size is exactly four times the small one, 4 × 8355840 = 33423360 bytes.
        if (PelmetraLib.CanAllocateLargeHeap()) {
            bitstreamBuf = ByteBuffer.allocateDirect(33423360);
        } else {
            bitstreamBuf = ByteBuffer.allocateDirect(8355840);
        }
    }

    /**
     * These native methods are public, so calling them directly skips both the wrapper lock and
     * the null check.
     */
    public native int DecoderInit(int nChId, ByteBuffer bufNALCnx);

    public native int DecoderDeinit(int nChId);

    public native int ConverterInit(
            int nSlot, ByteBuffer bufNALCnx,
            int nWidth, int nHeight,
            int bPostProcess, int nSrcFormat, int nDstFormat,
            String SavedFileName);

    public native int ConverterWriteFrame(
            int nSlot, ByteBuffer yuvBuf,
            int nWidth, int nHeight,
            int nSrcFormat, int nDstFormat,
            int bPostProcess, int bDebug
    );

    public native int DecoderDecode(int nChId, ByteBuffer bufNALCnx, int nNALCnxDataLen);

    public native int ConverterEnd(int nSlot);

    public native int DecoderTest(String SavedFileName);

    public native int DecoderSaveJpg(int nChId, String SavedFileName, ByteBuffer OutBuf32);

    public String SavedFileName = "";

}
