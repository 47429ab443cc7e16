/*
 * Lets the user choose a pickup assistant and a drop assistant for a booking, then hands both back
 * to the host activity. The arguments supply the allowed list and the current choices.
 * onCreateView builds a selectable list whose first entry is null, meaning no assistant. Each
 * button records which slot is being edited in assistantSelectorFlag, then opens the shared
 * selector fragment. The selector's choice comes back through onAssistantSelected, which routes it
 * to the matching update method, and onResume redraws both slots from the fields. The save action
 * passes both assistants to the activity's OnAssistantsChangeListener and pops this fragment off
 * the back stack.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Assistant;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.WizardActivity;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

// Fragment for adding or removing assistants for booking
public class AssistantsFragment extends BaseFragment implements BackPressListenerFragment {

    // Listener notified when the assistants are saved
    public interface OnAssistantsChangeListener {
        /**
         * Either argument may be null, when the user picked the empty entry or never set that
         * slot.
         */
        void onAssistantsChange(Assistant assistantPickup, Assistant assistantDrop);
    }

    // Constants for selector state saving
    private static final String CONST_ASSISTANT_DROP_SELECTED = "CONST_ASSISTANT_DROP_SELECTED";
    /**
     * These two values are the only ones onAssistantSelected acts on when it reads
     * assistantSelectorFlag.
     */
    private static final String CONST_ASSISTANT_PICKUP_SELECTED = "CONST_ASSISTANT_PICKUP_SELECTED";
    /**
     * Empty until a button is pressed, so a selection that arrives before any button was pressed
     * is ignored.
     */
    private String assistantSelectorFlag = "";

    // Fragment tag
    public static final String TAG = "ASSISTANTS_FRAGMENT";

    // Arguments
    private static final String ARG_ALLOWED_ASSISTANTS = "ARG_ALLOWED_ASSISTANTS";
    /**
     * Keys into the arguments bundle, written by getInstance and read back in onCreate.
     */
    private static final String ARG_ASSISTANT_PICKUP = "ARG_ASSISTANT_PICKUP";
    private static final String ARG_ASSISTANT_DROP = "ARG_ASSISTANT_DROP";

    // Provides display names for assistants
    private SimpleSelectorFragment.ItemAccessorInterface<Assistant> accessor;

    /**
     * May stay null if no arguments were given; the click handlers then open no selector.
     */
    private List<Assistant> allowedAssistants;
    /**
     * Current choices; null means no assistant for that slot.
     */
    private Assistant assistantPickup;
    private Assistant assistantDrop;

    /**
     * Copy of allowedAssistants with null inserted at index 0, so the selector offers a "none"
     * choice; allowed [A, B] gives [null, A, B].
     */
    private List<Assistant> items;


    // Listener
    private OnAssistantsChangeListener listener;

    // Root view
    private View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments only seed the fields; after that the fields track the user's edits.
        Bundle args = getArguments();
        if (args != null) {
            allowedAssistants = (List<Assistant>) args.getSerializable(ARG_ALLOWED_ASSISTANTS);
            assistantPickup = (Assistant) args.getSerializable(ARG_ASSISTANT_PICKUP);
            assistantDrop = (Assistant) args.getSerializable(ARG_ASSISTANT_DROP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assistants, container, false);

        initToolbar();

        // A new list, so inserting the null entry leaves allowedAssistants unchanged.
        items = new ArrayList<>(allowedAssistants);
        items.add(0, null);

        accessor = new SimpleSelectorFragment.ItemAccessorInterface<Assistant>() {
            @Override
            public String getName(Assistant item) {
                // Null maps to a localized placeholder, giving the leading empty entry a label in
                // the selector and on screen.
                return item == null ? getString(R.string.assistant_null_object) : item.getName();
            }
        };
        //Init selected assistants pickup and drop strings etc.
        final String pickupHint = getActivity().getString(R.string.assistant_add_pickup_assistant);
        final String dropHint = getActivity().getString(R.string.assistant_add_drop_assistant);

        View assistantDropView = rootView.findViewById(R.id.assistants_drop_button);
        View assistantPickupView = rootView.findViewById(R.id.assistants_pickup_button);
        assistantPickupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowedAssistants != null) {
                    // The selector receives the current pickup choice so it can show it as
                    // preselected.
                    Fragment fragment = SimpleSelectorFragment.getInstance(items, assistantPickup, pickupHint, R.drawable.ic_local_hospital_black_24dp, accessor);
                    final String fragmentTag = "SIMPLE_SELECT_FRAGMENT";
                    // The flag is set before the selector opens, so the later result goes to the
                    // pickup slot.
                    assistantSelectorFlag = CONST_ASSISTANT_PICKUP_SELECTED;

                    // Adding to the back stack lets popping the selector bring this fragment back,
                    // and onResume then redraws from the fields.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, fragment, fragmentTag)
                            .addToBackStack(fragmentTag)
                            .commit();
                }
            }
        });
        assistantDropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowedAssistants != null) {
                    Fragment fragment = SimpleSelectorFragment.getInstance(items, assistantDrop, dropHint, R.drawable.ic_local_hospital_black_24dp, accessor);
                    final String fragmentTag = "SIMPLE_SELECT_FRAGMENT";
                    // Marks the drop slot as the target of the next selection.
                    assistantSelectorFlag = CONST_ASSISTANT_DROP_SELECTED;

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, fragment, fragmentTag)
                            .addToBackStack(fragmentTag)
                            .commit();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both slots, picking up any choice stored by onAssistantSelected while the
        // selector was showing.
        updateSelectedPickupAssistant(assistantPickup);
        updateSelectedDropAssistant(assistantDrop);
    }

    // Stores the selected assistant for the currently edited slot
    public void onAssistantSelected(Assistant assistant) {
        // If no button was pressed the flag is empty and neither branch runs, so the call is
        // dropped.
        if (assistantSelectorFlag.equals(CONST_ASSISTANT_DROP_SELECTED))
            updateSelectedDropAssistant(assistant);
        else if (assistantSelectorFlag.equals(CONST_ASSISTANT_PICKUP_SELECTED))
            updateSelectedPickupAssistant(assistant);
    }

    /**
     * Stores the value, then, when a view exists, shows the name and reveals the hint label, or
     * clears the text and hides the label for null.
     */
    private void updateSelectedDropAssistant(Assistant item) {
        assistantDrop = item;

        // Before onCreateView rootView is null; the field is still stored, so onResume draws it
        // later.
        if (rootView != null) {
            TextView assistantDropTextHint = rootView.findViewById(R.id.assistants_drop_text1);
            TextView assistantDropText = rootView.findViewById(R.id.assistants_drop_text2);

            if (item != null) {
                assistantDropText.setText(accessor.getName(item));
                assistantDropTextHint.setVisibility(View.VISIBLE);
            } else {
                assistantDropText.setText("");
                assistantDropTextHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as the drop version, for the pickup TextViews.
     */
    private void updateSelectedPickupAssistant(Assistant item) {
        assistantPickup = item;

        if (rootView != null) {
            TextView assistantPickupTextHint = rootView.findViewById(R.id.assistants_pickup_text1);
            TextView assistantPickupText = rootView.findViewById(R.id.assistants_pickup_text2);

            if (item != null) {
                assistantPickupText.setText(accessor.getName(item));
                assistantPickupTextHint.setVisibility(View.VISIBLE);
            } else {
                assistantPickupText.setText("");
                assistantPickupTextHint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem saveButton = menu.findItem(R.id.action_save);
        // Relabels the save item for this screen; it assumes the menu already holds action_save.
        saveButton.setTitle(getActivity().getString(R.string.assistant_menu_button));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.action_save:
                // listener was set in onAttach; after notifying, popping returns to the previous
                // screen.
                listener.onAssistantsChange(assistantPickup, assistantDrop);
                getActivity().getSupportFragmentManager().popBackStack();
                ok = true;
                break;
            default:
                ok = false;
                break;
        }

        // Returning false for other items lets other handlers process them.
        return ok;
    }

    // Create new instance with given arguments
    public static Fragment getInstance(ArrayList<Assistant> allowedAssistants, Assistant assistantPickup, Assistant assistantDrop) {
        // The ArrayList parameter type makes the list Serializable for the bundle; null assistants
        // are stored as null.
        Fragment fragment = new AssistantsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ALLOWED_ASSISTANTS, allowedAssistants);
        args.putSerializable(ARG_ASSISTANT_PICKUP, assistantPickup);
        args.putSerializable(ARG_ASSISTANT_DROP, assistantDrop);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so a wrong host fails
            // at attach time, not at save.
            listener = (OnAssistantsChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAssistantsChangeListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves without notifying the listener, so unsaved choices are dropped; returning
        // true marks the press as handled.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    // Init toolbar
    private void initToolbar() {
        // Needed so the fragment's menu callbacks above are invoked.
        setHasOptionsMenu(true);
        // The host must be a WizardActivity, or this cast throws.
        WizardActivity activity = ((WizardActivity) getActivity());
        ActionBar actionbar = activity.getSupportActionBar();
        if (activity.isHiddenToolbar()) {
            activity.showToolbar();
        }
        actionbar.setTitle(getActivity().getString(R.string.assistant_hint_and_title));
        // The toolbar's navigation icon behaves like back: it pops without saving.
        activity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }


}
