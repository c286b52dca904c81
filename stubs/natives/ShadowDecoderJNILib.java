// Stand-in for the maker's native decoder and MP4 converter (libffmpeg_jni behind DecoderJNILib), as a
// Robolectric shadow of its natives. It decodes the frames the stream stand-in sends (JPEG pictures) into
// RGBA rows (in the byte order of the host's ARGB_8888 Bitmap) at the output size the Java side set, saves the last decoded picture as JPEG (or PNG by the
// file's extension), and the "converter" writes the video frames it gets, one after the other, to the
// MP4-named file (a motion-JPEG stream of what was shown).
package natives;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import push.plus.pelmetra.com.DecoderJNILib;

@Implements(DecoderJNILib.class)
public class ShadowDecoderJNILib {
    @RealObject DecoderJNILib dec;
    final Map<Integer, ByteBuffer> outputs = new ConcurrentHashMap<>();
    final Map<Integer, OutputStream> converters = new ConcurrentHashMap<>();
    volatile int lastW, lastH;
    // byte of red in a pixel of an ARGB_8888 Bitmap: 0 on Android (R,G,B,A); 2 where the host keeps B,G,R,A
    static int red = -1;

    static int redOffset() {
        if (red < 0) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFF0000);
            ByteBuffer p = ByteBuffer.allocate(4);
            b.copyPixelsToBuffer(p);
            red = p.get(0) == (byte) 0xFF ? 0 : 2;
        }
        return red;
    }

    @Implementation
    protected static void __staticInitializer__() {
        System.setProperty("java.awt.headless", "true");
    }

    @Implementation
    protected int DecoderInit(int ch, ByteBuffer out) {
        outputs.put(ch, out);
        return 1;
    }

    @Implementation
    protected int DecoderDeinit(int ch) {
        return outputs.remove(ch) != null ? 1 : 0;
    }

    static byte[] bytes(ByteBuffer in, int len) {
        byte[] b = new byte[len];
        ByteBuffer d = in.duplicate();
        d.clear();
        d.get(b);
        return b;
    }

    @Implementation
    protected synchronized int DecoderDecode(int ch, ByteBuffer in, int len) {
        ByteBuffer out = outputs.get(ch);
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes(in, len)));
        } catch (IOException e) {
            img = null;
        }
        if (out == null || img == null)
            return -1;
        int w = dec.nOutImageWidth > 0 ? dec.nOutImageWidth : img.getWidth();
        int h = dec.nOutImageHeight > 0 ? dec.nOutImageHeight : img.getHeight();
        if ((long) w * h * 4 > out.capacity())
            return -1;
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        int[] px = scaled.getRGB(0, 0, w, h, null, 0, w);
        byte[] rgba = new byte[px.length * 4];
        int r = redOffset();
        for (int i = 0; i < px.length; i++) {
            rgba[4 * i + r] = (byte) (px[i] >> 16);
            rgba[4 * i + 1] = (byte) (px[i] >> 8);
            rgba[4 * i + 2 - r] = (byte) px[i];
            rgba[4 * i + 3] = (byte) 0xFF;
        }
        ByteBuffer d = out.duplicate();
        d.clear();
        d.put(rgba);
        lastW = w;
        lastH = h;
        return 1;
    }

    /** the last decoded picture (RGBA in buf) to file */
    @Implementation
    protected synchronized int DecoderSaveJpg(int ch, String file, ByteBuffer buf) {
        if (lastW == 0)
            return 0;
        byte[] rgba = bytes(buf, lastW * lastH * 4);
        BufferedImage img = new BufferedImage(lastW, lastH, BufferedImage.TYPE_INT_RGB);
        int r = redOffset();
        for (int i = 0; i < lastW * lastH; i++)
            img.setRGB(i % lastW, i / lastW, (rgba[4 * i + r] & 0xFF) << 16 | (rgba[4 * i + 1] & 0xFF) << 8 | rgba[4 * i + 2 - r] & 0xFF);
        try {
            return ImageIO.write(img, file.toLowerCase().endsWith(".png") ? "png" : "jpg", new File(file)) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int ConverterInit(int slot, ByteBuffer firstFrame, int frameLen, int videoType, int audioType, int a, int b, String file) {
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(bytes(firstFrame, frameLen));
            converters.put(slot, out);
            dec.SavedFileName = file;
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** 1 written; 3 the disk is full; other failures 0. Audio has no place in the stream and is skipped. */
    @Implementation
    protected int ConverterWriteFrame(int slot, ByteBuffer frame, int len, int timeStamp, int type, int w, int h, int flag) {
        OutputStream out = converters.get(slot);
        if (out == null)
            return 0;
        if (type != DecoderJNILib.AVC_STREAM_TYPE_H264_VIDEO && type != DecoderJNILib.AVC_STREAM_TYPE_H265_VIDEO)
            return 1;
        try {
            out.write(bytes(frame, len));
            return 1;
        } catch (IOException e) {
            return String.valueOf(e.getMessage()).contains("No space") ? 3 : 0;
        }
    }

    @Implementation
    protected int ConverterEnd(int slot) {
        OutputStream out = converters.remove(slot);
        try {
            if (out != null)
                out.close();
            return out != null ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
