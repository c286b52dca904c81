/*
 * Turns touch events on the quick-PTZ overlay into calls on a QPtzCallback. OnTouch handles events
 * only for a channel that has a hot-point entry. One finger shows a touch-down mark and a
 * direction icon; on release it zooms to the maximum at the lift point if that channel's hot point
 * is on. A second finger starts a pinch, and the spread when that finger lifts decides one zoom
 * step in or out. A pinch also cancels the tap zoom for the rest of that gesture.
 */
package com.pelmetra.wguard;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures of the quick-PTZ overlay: a tap centres the camera on the point and zooms to the
 * maximum, a pinch zooms in or out one step further. The callback does the requests and icons.
 */
public class LiveTouchQuickPTZ {
    public interface QPtzCallback {
        void _HidePtzIconAll();

        void _SetQuickPtzZoomMaxAnim(int x, int y);

        void _SetQuickPtzTouchDownAnim(int x, int y);

        void _SetQuickPtzZoomInMore();

        void _SetQuickPtzZoomOutMore();

        void _ShowPtzMoveIcon(int angle);
    }

    /**
     * The spread must grow past start × 1.2 to zoom in, or shrink so that last × 1.2 < start to
     * zoom out. With a start of 100 px, that means above 120 px or below about 83.3 px; anything
     * between does nothing.
     */
    private static final float PINCH_RATIO = 1.2f;

    private LiveOO o;
    private final QPtzCallback cb;
    public boolean touchDownAnim = false;
    private boolean pinching = false;
    private float startDist, lastDist;

    public LiveTouchQuickPTZ(LiveOO o, QPtzCallback cb) {
        this.o = o;
        this.cb = cb;
    }

    /** the device whose picture the overlay covers (multi-device view: the one shown) */
    public void setLiveOO(LiveOO o) { this.o = o; }

    /** PTZ move code (20..27) of the direction from the view's centre to (x, y). */
    static int moveCode(float x, float y, int w, int h) {
        // y is flipped because screen y grows downwards, giving the usual angle: 0° to the right
        // of centre, 90° straight up.
        double deg = Math.toDegrees(Math.atan2(h / 2f - y, x - w / 2f));
        // Adding 22.5 centres each 45° sector on its direction, and adding 360 keeps the value
        // positive. Right of centre (0°) gives 382.5 % 360 / 45 = 0, so code 25. Straight up (90°)
        // gives 112.5 / 45 = 2, so code 26.
        int sector = (int) Math.floor(((deg + 360 + 22.5) % 360) / 45);
        return new int[]{25, 21, 26, 20, 24, 22, 27, 23}[sector];
    }

    private static float dist(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean OnTouch(View v, MotionEvent e, int currentCh) {
        // An IP camera uses hot-point entry 0, and other devices use entry channel − 1. Returning
        // false leaves the event unhandled for other listeners.
        int idx = o.IsIPCam ? 0 : currentCh - 1;
        if (currentCh > o.VideoChNum || o.myPtzHotPoint == null || idx < 0 || idx >= o.myPtzHotPoint.length)
            return false;
        int x = (int) e.getX(), y = (int) e.getY();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pinching = false;
            touchDownAnim = true;
            cb._SetQuickPtzTouchDownAnim(x, y);
            cb._ShowPtzMoveIcon(moveCode(x, y, v.getWidth(), v.getHeight()));
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only exactly two pointers start a pinch; a third finger going down is ignored.
            if (e.getPointerCount() == 2) {
                pinching = true;
                startDist = lastDist = dist(e);
                cb._HidePtzIconAll();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pinching && e.getPointerCount() >= 2)
                lastDist = dist(e);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (pinching && startDist > 0) {
                if (lastDist > startDist * PINCH_RATIO)
                    cb._SetQuickPtzZoomInMore();
                else if (lastDist * PINCH_RATIO < startDist)
                    cb._SetQuickPtzZoomOutMore();
                // Clearing startDist stops a later pointer-up in the same gesture from zooming a
                // second time.
                startDist = 0;
            }
            break;
        case MotionEvent.ACTION_UP:
            touchDownAnim = false;
            cb._HidePtzIconAll();
            // pinching stays true until this up event, so a gesture that included a pinch never
            // triggers the tap zoom.
            if (!pinching && o.myPtzHotPoint[idx])
                cb._SetQuickPtzZoomMaxAnim(x, y);
            pinching = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            touchDownAnim = pinching = false;
            cb._HidePtzIconAll();
            break;
        }
        return true;
    }
}
