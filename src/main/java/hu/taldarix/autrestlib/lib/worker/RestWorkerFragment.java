package hu.taldarix.autrestlib.lib.worker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import hu.taldarix.autrestlib.lib.base.RestActivity;
import hu.taldarix.autrestlib.lib.interfaces.FragmentFinder;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.interfaces.WorkerHolder;

/**
 * A worker fragment that owns the RestWorkerEngine and resolves result callbacks by sender tag.
 */
public class RestWorkerFragment extends Fragment implements WorkerHolder {

    public static final String TAG = RestWorkerFragment.class.getSimpleName();
    RestWorkerEngine restWorkerEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
        // The host must be a RestActivity, because it builds the engine. Any other host throws
        // here.
        if (getActivity() instanceof RestActivity) {
            RestActivity restActivity = (RestActivity) getActivity();
            // create the RestWorkerEngine and add this fragment as the RestWorkerHolder to it
            restWorkerEngine = restActivity.constructRestWorkerEngine(this);
        } else {
            throw new RuntimeException("Activity must extend from RestActivity");
        }
    }

    public RestWorkerEngine getRestWorkerEngine() {
        return restWorkerEngine;
    }

    // We will try to find the callback through the tags but if it is
    // not specified (null) then the actual activity is the callback
    @Override
    public RestResultCallback getRestCallbackHolder(String tag) {
        RestResultCallback restResultCallback;
        FragmentActivity fragmentActivity = getActivity();
        // A null tag targets the activity itself. With a tag but no attached activity, no callback
        // is returned and the result has no receiver.
        if (tag != null) {
            if (fragmentActivity != null) {
                FragmentFinder fragment = findFragment(fragmentActivity, tag);
                restResultCallback = getRestCallbackHolderFromObject(fragment);
            } else {
                restResultCallback = null;
            }
        } else {
            restResultCallback = getRestCallbackHolderFromObject(fragmentActivity);
        }
        return restResultCallback;
    }

    @Override
    public RestActivity getGeneralRequestHandler() {
        // Returns null while detached or when the host is not a RestActivity.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof RestActivity) {
            fragmentActivity = (RestActivity) fragmentActivity;
        } else {
            fragmentActivity = null;
        }
        return (RestActivity) fragmentActivity;
    }

    private static String getClassName(Object object) {
        return object == null ? "NULL" : object.getClass().getName();
    }

    private FragmentFinder findFragment(FragmentActivity fragmentActivity, String senderTag) {
        // If between the FragmentFinderUtil.TAG_SEPARATOR then there are more tag.
        // Each time find the tag according to the order between the FragmentFinderUtil.TAG_SEPARATOR
        // We can find tags with any deep.
        FragmentFinder fragment;
        // Only the first tag is resolved here. The rest, for example "b#c" from "a#b#c", goes
        // whole to findChildFragment on the parent.
        String[] tags = FragmentFinderUtil.splitParentAndChildFragment(senderTag);

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        Fragment originalFragment = fm.findFragmentByTag(tags[0]);

        // Also covers a tag that matches no fragment, since instanceof is false for null.
        if (!(originalFragment instanceof FragmentFinder)) {
            Log.e(TAG, "findFragment - fragment does not implement FragmentFinder - object class: " + getClassName(originalFragment));
            fragment = null;
        } else {
            fragment = (FragmentFinder) originalFragment;

            if (tags.length > 1) {
                fragment = fragment.findChildFragment(tags[1]);
            }
        }

        return fragment;
    }

    /**
     * Returns null instead of throwing when the object is missing or does not implement
     * RestResultCallback. The reason is only logged.
     */
    private RestResultCallback getRestCallbackHolderFromObject(Object object) {
        if (object != null) {
            if (object instanceof RestResultCallback) {
                return (RestResultCallback) object;
            } else {
                Log.e(TAG, "getRestCallbackHolderFromObject - object does not implement RestResultCallback - object class: " + object.getClass().getName());
            }
        } else {
            Log.e(TAG, "getRestCallbackHolderFromObject - object is null");
        }

        return null;
    }
}
