/*
 * Sorting rule for lists of media maps, fixed at construction by one key and one direction.
 */
package app.media.scan;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

/**
 * Orders media maps by the value under one key: "asc" ascending, "dsc" descending. Whole numbers
 * (timestamps, sizes) compare as numbers, other values as text; a missing value counts as "".
 */
public class MediaComparator implements Comparator<HashMap<String, String>> {
    public final String key;
    public final String order;

    public MediaComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        String a = Objects.toString(first.get(key), "");
        String b = Objects.toString(second.get(key), "");
        int result;
        try {
            // If either value is not a whole number, both are compared as text, so "" against
            // "20000" puts "" first.
            result = Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            result = a.compareTo(b);
        }
        // Any order other than "dsc", null included, sorts ascending.
        return "dsc".equals(order) ? -result : result;
    }
}
