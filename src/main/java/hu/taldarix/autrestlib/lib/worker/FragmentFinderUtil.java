/*
 * Splits a '#'-joined fragment tag path into its first tag and the remainder, so a caller can find
 * the parent fragment and hand it the rest.
 */
package hu.taldarix.autrestlib.lib.worker;

public class FragmentFinderUtil {
    public static final String TAG_SEPARATOR = "#";

    /**
     * Only the first separator splits, so "a#b#c" gives ["a", "b#c"] and "a" gives ["a"].
     */
    public static String[] splitParentAndChildFragment(String fullTag) {
        String[] tags;
        int separatorPos = fullTag.indexOf(TAG_SEPARATOR);

        if (separatorPos != -1) {
            String firstTag = fullTag.substring(0, separatorPos);
            String childTags = fullTag.substring(separatorPos + 1);
            tags = new String[]{firstTag, childTags};
        } else {
            tags = new String[]{fullTag};
        }
        return tags;
    }
}
