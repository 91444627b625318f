/*
 * One static conversion from density-independent pixels to real pixels.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels with the display metrics of the system resources,
 * so no Context is needed.
 */
public class DimensionUtils {

    /**
     * Returns dp in pixels: 16 dp is 16 px at density 1.0 and 32 px at density 2.0.
     */
    public static float toPixels(float dp) {
        // Resources.getSystem reads the system display metrics, so a density set only on an app
        // Context is not reflected here.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
