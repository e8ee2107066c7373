/*
 * Tells tablets from phones by the screen size class in the configuration.
 */
package app.media.scan;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * True on a large screen or larger.
     */
    public static boolean isTablet(Context context) {
        // The mask drops the other flags that share the screenLayout bits.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
