// Stand-in for the phone's camera service under the host: Robolectric's camera, which also tells the phone
// which camera an app holds open, so that the phone's action camera can show it a picture.
package camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** the camera an app holds open, null once released */
    public static Camera opened;

    @Implementation
    protected static Camera open() {
        return opened = ShadowCamera.open();
    }

    @Implementation
    protected static Camera open(int cameraId) {
        return opened = ShadowCamera.open(cameraId);
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        opened = null;
    }
}
