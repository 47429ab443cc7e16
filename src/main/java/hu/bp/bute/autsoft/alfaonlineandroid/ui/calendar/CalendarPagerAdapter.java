/*
 * Supplies month pages to a pager. Page p becomes a CalendarFragment with month offset count - (p
 * + 2). With the default 20 pages, page 18 is the current month, page 19 is next month, and page 0
 * is eighteen months back.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CalendarPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fm;
    private final int viewId;
    private int count = 20;

    public CalendarPagerAdapter(FragmentManager fm, int viewId) {
        super(fm);
        this.fm = fm;
        this.viewId = viewId;
    }

    @Override
    public Fragment getItem(int position) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setPosition(getCount() - (position + 2));

        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Changing the count shifts the month offset of every position for pages created after this
     * call.
     */
    public void setCount(int c) {
        count = c;
        notifyDataSetChanged();
    }

    private static String getPageTag(int viewId, int index)
    {
        // This matches the tag FragmentPagerAdapter gives pages it adds with the default item ids,
        // so getCalendarFragment returns a page already created, or null if there is none.
        return "android:switcher:" + viewId + ":" + index;
    }

    public CalendarFragment getCalendarFragment(int pos) {
        return (CalendarFragment) fm.findFragmentByTag(getPageTag(viewId, pos));
    }

}
