package hu.taldarix.autrestlib.lib.interfaces;

/**
 * Search fragment by layout tag.
 */
public interface FragmentFinder {
    /**
     * Looks up a child by its layout tag; the result can be searched further.
     */
    FragmentFinder findChildFragment(String tag);
}
