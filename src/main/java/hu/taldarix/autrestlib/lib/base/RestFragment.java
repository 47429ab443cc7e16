/*
 * A base fragment that sends requests through its RestActivity's worker fragment and gets results
 * on its own @RestCallback methods. Each request carries the fragment's full tag, the "#"-joined
 * path of tags from the top-level fragment down. findChildFragment resolves the same kind of path
 * back to a fragment. The hosting activity must extend RestActivity, or getRestWorkerFragment
 * throws.
 */
package hu.taldarix.autrestlib.lib.base;

import android.support.v4.app.Fragment;

import hu.taldarix.autrestlib.lib.annotation.AnnotationHelper;
import hu.taldarix.autrestlib.lib.annotation.MethodDescriptor;
import hu.taldarix.autrestlib.lib.interfaces.FragmentFinder;
import hu.taldarix.autrestlib.lib.interfaces.RestResultCallback;
import hu.taldarix.autrestlib.lib.request.RestRequest;
import hu.taldarix.autrestlib.lib.worker.FragmentFinderUtil;
import hu.taldarix.autrestlib.lib.worker.RestWorker;
import hu.taldarix.autrestlib.lib.worker.RestWorkerFragment;

import java.util.Map;

public abstract class RestFragment extends Fragment implements FragmentFinder, RestResultCallback {

    private Map<Class, MethodDescriptor> requestResultList = AnnotationHelper.getRequestAnnotations(this);

    private RestWorker restWorker;

    /**
     * The worker fragment belongs to the activity, so every request a fragment sends depends on
     * the host being a RestActivity.
     */
    protected RestWorkerFragment getRestWorkerFragment() {
         if (!(getActivity() instanceof RestActivity)) {
             throw new RuntimeException("Activity must extend from RestActivity");
         }

        RestActivity activity = (RestActivity)getActivity();
        return activity.getWorkerFragment();
    }

    @Deprecated
    protected RestWorker constructRestWorker() {
        return null;
    }

    /**
     * Lazily builds the deprecated worker on the activity's engine and tags it with this
     * fragment's full tag. Because that happens once, a later change of tag is not seen.
     */
    @Deprecated
    protected RestWorker getRestWorker() {
        if (restWorker == null) {
            restWorker = constructRestWorker();

            if (restWorker == null) {
                throw new RuntimeException("RestWorker is NULL! Override constructRestWorker to create new worker!");
            }

            restWorker.setRestWorkerEngine(getRestWorkerFragment().getRestWorkerEngine());
            restWorker.setSenderTag(getFullTag());
        }
        return restWorker;

    }

    /**
     * Tags are joined from the outermost parent downward. For example, a fragment tagged "detail"
     * inside one tagged "list" gets "list#detail". A parent that is not a RestFragment fails the
     * cast, and the ClassCastException is wrapped in a RuntimeException.
     */
    public final String getFullTag() {
        String fullTag;

        Fragment parent = this.getParentFragment();
        if (parent != null) {
            try {
                RestFragment parentFragment = (RestFragment)parent;
                fullTag = parentFragment.getFullTag() + "#" + getTag();
            } catch (Exception e) {
                throw new RuntimeException("Parent is NOT a BaseFragment!", e);
            }
        } else {
            fullTag = getTag();
        }

        return fullTag;
    }

    @Override
    public final FragmentFinder findChildFragment(String tag) {
        String[] tags = FragmentFinderUtil.splitParentAndChildFragment(tag);

        FragmentFinder fragment;

        // tags[0] is looked up among this fragment's children. tags[1], when present, is resolved
        // by that child, and a missing child gives null.
        fragment = (FragmentFinder)this.getChildFragmentManager().findFragmentByTag(tags[0]);

        if (tags.length > 1 && fragment != null) {
            fragment = fragment.findChildFragment(tags[1]);
        }

        return fragment;
    }

    @Override
    public final void onRestResult(RestRequest restRequest) {
        if (requestResultList == null) {
            requestResultList = AnnotationHelper.getRequestAnnotations(this);
        }

        AnnotationHelper.invokeCallbackMethod(this, requestResultList, restRequest);
    }

    protected void restExecute(RestRequest restRequest) {
        // The full tag goes with the request as its sender tag, in the same path form that
        // findChildFragment resolves.
        getRestWorkerFragment().getRestWorkerEngine().executeRequest(restRequest, getFullTag());
    }

    protected void restExecuteWithRelogin(RestRequest restRequest) {
        getRestWorkerFragment().getRestWorkerEngine().executeRequestWithRelogin(restRequest, getFullTag());
    }
}
