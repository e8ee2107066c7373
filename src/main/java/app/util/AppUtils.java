/*
 * Holds a check that every permission in a list is granted, and the builder of the string maps
 * that media lists are made of.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class AppUtils {

    /**
     * True only when the context holds every permission named.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true; the first permission that is not granted ends the loop with
        // false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One entry of a media list. The path goes under "path" and the modified date under
     * "timestamp"; the last two values are passed as null by every caller.
     */
    public static HashMap<String, String> buildMediaMap(String folderName, String path, String modifiedDate, String noOfVideo,
                                                        String size, String title, String duration, String resolution) {
        // Every key is put even when its value is null; such values read back as null, which
        // MediaComparator compares as "".
        HashMap<String, String> map = new HashMap<>();
        map.put("folder_name", folderName);
        map.put("path", path);
        map.put("timestamp", modifiedDate);
        map.put("no_of_videos", noOfVideo);
        map.put("size", size);
        map.put("title", title);
        map.put("duration", duration);
        map.put("resolution", resolution);
        return map;
    }
}
