// Stand-in for the phone's camera under the host: turns an image file (e.g. a PNG holding a QR code) into an
// NV21 preview frame of the camera's preview size and hands it to the preview callback set on that camera.
package camera;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

public class QRCameraFrames {
    public static void show(Camera camera, File image) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Camera.Size s = camera.getParameters().getPreviewSize();
        BufferedImage gray = new BufferedImage(s.width, s.height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, s.width, s.height);
        int side = Math.min(s.width, s.height) * 9 / 10;
        g.drawImage(ImageIO.read(image), (s.width - side) / 2, (s.height - side) / 2, side, side, null);
        g.dispose();
        byte[] frame = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        gray.getRaster().getDataElements(0, 0, s.width, s.height, frame);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
    }
}
