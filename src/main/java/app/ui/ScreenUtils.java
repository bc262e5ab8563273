/*
 * Locks an activity to the orientation it is shown in now, and converts dp values to pixels.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

public final class ScreenUtils {

    /**
     * The screen's shape and its rotation together pick the orientation. For example, rotation 0
     * with width 1080 and height 1920 gives PORTRAIT, while rotation 90 with a landscape-shaped
     * size gives LANDSCAPE. Rotation 90 with a portrait-shaped size gives REVERSE_PORTRAIT, which
     * is what a screen that is naturally landscape shows at that rotation.
     */
    public static void lockCurrentOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);

        int orientation;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (size.x <= size.y) {
                if (rotation == Surface.ROTATION_0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
        } else {
            // Rotations 90 and 270 are handled here; under 270, portrait and landscape each map to
            // the opposite variant from 90.
            if (size.x <= size.y) {
                if (rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else {
                if (rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Multiplies by the display density, so 16 dp at density 2.0 gives 32 px; the result is not
     * rounded.
     */
    public static float dpToPx(Context context, float dp) {
        return context.getResources().getDisplayMetrics().density * dp;
    }
}
