/*
 * Lets the user choose a travel date, hour, minute and time type, and hands the result to the host
 * activity's OnTravelTimeSetListener when Done is pressed. newInstance clones the starting
 * calendar into the arguments, and onCreateDialog unpacks it into selectedDateTime. onCreateDialog
 * then builds the hour, minute, date and type controls on the inflated rootView and pushes the
 * current value into them. Hour and minute spins move selectedDateTime one step at a time through
 * changeSelectedTime, which keeps it between now and FUTURE_MAX_DAYS days ahead and rewrites the
 * hour, minute and date views. The date picker and the spinner update selectedDateTime and
 * selectedTimeType directly.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.Booking;

import java.util.Calendar;

public class TravelTimePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "TravelTimePickerDialog";

    private static final String ARG_SELECTED_DATE_TIME = "ARG_SELECTED_DATE_TIME";
    private static final String ARG_SELECTED_TIME_TYPE = "ARG_SELECTED_TIME_TYPE";

    /**
     * Upper limit for both the hour/minute stepping and the date picker, counted in days from the
     * current moment.
     */
    private static final int FUTURE_MAX_DAYS = 14;

    private Dialog dialog;
    private OnTravelTimeSetListener listener;

    private Calendar selectedDateTime;
    private Booking.TimeType selectedTimeType;

    private TextView dateView;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Spinner timeTypeSpinner;

    private NumberPicker.OnValueChangeListener onHourValueChangedListener;
    private NumberPicker.OnValueChangeListener onMinuteValueChangedListener;

    private View rootView;

    public static DialogFragment newInstance() {
        return newInstance(Calendar.getInstance(), Booking.TimeType.DepartureAround);
    }

    public static DialogFragment newInstance(Calendar dateTime, Booking.TimeType timeType) {
        TravelTimePickerDialog fragment = new TravelTimePickerDialog();

        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_DATE_TIME, (Calendar) dateTime.clone());
        args.putSerializable(ARG_SELECTED_TIME_TYPE, timeType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnTravelTimeSetListener; it is cast once here and
            // called when Done is pressed.
            listener = (OnTravelTimeSetListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SnippetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Both values are read before the controls are built, because the spinner setup reads
            // selectedTimeType and updateUITextValue reads selectedDateTime.
            selectedDateTime = (Calendar) args.getSerializable(ARG_SELECTED_DATE_TIME);
            selectedTimeType = (Booking.TimeType) args.getSerializable(ARG_SELECTED_TIME_TYPE);

            //remove seconds and miliseconds
            selectedDateTime.clear(Calendar.SECOND);
            selectedDateTime.clear(Calendar.MILLISECOND);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_traveltime, null);

        // rootView must be inflated before these calls, and all four must run before
        // updateUITextValue, which writes into the hour, minute and date views they look up.
        initializeHourPicker();
        initializeMinutePicker();
        initializeDatePicker();
        initializeTimeTypePicker();

        updateUITextValue();

        builder.setView(rootView);
        builder.setNegativeButton(R.string.wizard_cancel, null);
        builder.setPositiveButton(R.string.wizard_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands over this dialog's own copy, so Cancel leaves the caller's time as it was.
                listener.onTravelTimeSet(selectedTimeType, selectedDateTime);
            }
        });

        dialog = builder.create();

        return dialog;
    }

    public interface OnTravelTimeSetListener {
        void onTravelTimeSet(Booking.TimeType timeType, Calendar dateTime);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change, so the hour and minute already chosen are kept.
        selectedDateTime.set(Calendar.YEAR, year);
        selectedDateTime.set(Calendar.MONTH, monthOfYear);
        selectedDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Only the date label is refreshed, since the hour and minute pickers already show the
        // kept values.
        dateView.setText(TravelTimeHelper.formatDateTextWithPreName(selectedDateTime, getActivity()));
    }

    /**
     * Steps a copy of selectedDateTime by amount in the given field with Calendar.add, so crossing
     * midnight or a month end carries into the date. It then clamps the result to now for a
     * negative step, or to now plus FUTURE_MAX_DAYS for a positive one. Example: at 10:00 on the
     * 1st the limit is 10:00 on the 15th, so +1 hour from 09:30 on the 15th gives 10:00, not
     * 10:30; a zero amount leaves the time as it is.
     */
    private void changeSelectedTime(int fieldId, int amount) {
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_MONTH, FUTURE_MAX_DAYS);

        Calendar minCalendar = Calendar.getInstance();

        // Works on a clone so the bounds are checked before selectedDateTime is touched.
        Calendar extendedTimeCalendar = (Calendar) selectedDateTime.clone();

        extendedTimeCalendar.add(fieldId, amount);
        if (amount > 0) {
            if (extendedTimeCalendar.compareTo(maxCalendar) <= 0) {
                selectedDateTime.setTime(extendedTimeCalendar.getTime());
            } else {
                selectedDateTime.setTime(maxCalendar.getTime());
            }
        } else if (amount < 0) {
            if (extendedTimeCalendar.compareTo(minCalendar) >= 0) {
                selectedDateTime.setTime(extendedTimeCalendar.getTime());
            } else {
                selectedDateTime.setTime(minCalendar.getTime());
            }
        }

        // Always rewrites the pickers, so a clamped value snaps the controls back to the limit.
        updateUITextValue();
    }

    /**
     * Inside the anonymous click listener below, this would be the View.OnClickListener, so this
     * method supplies the fragment as the date-set listener.
     */
    private DatePickerDialog.OnDateSetListener getDatePickerDialogListener() {
        return this;
    }

    private void initializeDatePicker() {
        dateView = rootView.findViewById(R.id.datePicker);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.clear(Calendar.HOUR_OF_DAY);
                minCalendar.clear(Calendar.MINUTE);
                minCalendar.clear(Calendar.MILLISECOND);

                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.clear(Calendar.HOUR_OF_DAY);
                maxCalendar.clear(Calendar.MINUTE);
                maxCalendar.clear(Calendar.MILLISECOND);
                maxCalendar.add(Calendar.DAY_OF_MONTH, FUTURE_MAX_DAYS);

                long minDateTimestamp = minCalendar.getTimeInMillis();
                long maxDateTimestamp = maxCalendar.getTimeInMillis();

                // Opens on the currently selected date, and the bounds set below restrict the
                // choice to between today and FUTURE_MAX_DAYS days ahead.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), getDatePickerDialogListener(),
                        selectedDateTime.get(Calendar.YEAR),
                        selectedDateTime.get(Calendar.MONTH),
                        selectedDateTime.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMinDate(minDateTimestamp);
                datePickerDialog.getDatePicker().setMaxDate(maxDateTimestamp);

                datePickerDialog.show();
            }
        });
    }

    private void initializeHourPicker() {
        hourPicker = rootView.findViewById(R.id.numberPicker1);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Keeps the inner text field from taking focus, so the hour changes by scrolling, which
        // suits the one-step handling in the listener below.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 7 shows as 07.
                return String.format("%02d", value);
            }
        });
        onHourValueChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The wrap cases are tested first: scrolling down from 0 shows 23, which means one
                // hour earlier rather than 23 hours later, and 23 to 0 means one hour later.
                // Calendar.add then carries the step across midnight, so 00:30 on the 5th becomes
                // 23:30 on the 4th unless that falls before now.
                if (oldVal == 0 && newVal == 23) {
                    changeSelectedTime(Calendar.HOUR_OF_DAY, -1);
                } else if (oldVal == 23 && newVal == 0) {
                    changeSelectedTime(Calendar.HOUR_OF_DAY, 1);
                } else if (oldVal < newVal) {
                    changeSelectedTime(Calendar.HOUR_OF_DAY, 1);
                } else if (oldVal > newVal) {
                    changeSelectedTime(Calendar.HOUR_OF_DAY, -1);
                }
            }
        };
        hourPicker.setOnValueChangedListener(onHourValueChangedListener);
    }

    private void initializeMinutePicker() {
        minutePicker = rootView.findViewById(R.id.numberPicker2);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        onMinuteValueChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Same rule as for hours: 0 to 59 is one minute back and 59 to 0 one minute
                // forward, so 10:00 stepped down gives 09:59.
                if (oldVal == 0 && newVal == 59) {
                    changeSelectedTime(Calendar.MINUTE, -1);
                } else if (oldVal == 59 && newVal == 0) {
                    changeSelectedTime(Calendar.MINUTE, 1);
                } else if (oldVal < newVal) {
                    changeSelectedTime(Calendar.MINUTE, 1);
                } else if (oldVal > newVal) {
                    changeSelectedTime(Calendar.MINUTE, -1);
                }
            }
        };
        minutePicker.setOnValueChangedListener(onMinuteValueChangedListener);
    }

    private void initializeTimeTypePicker() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.timetype_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeTypeSpinner = rootView.findViewById(R.id.spinner);
        timeTypeSpinner.setAdapter(adapter);
        // Spinner positions use the helper's 0–3 mapping, so the entries of timetype_array are
        // read in that same order.
        timeTypeSpinner.setSelection(TravelTimeHelper.convertTimeTypeToInteger(selectedTimeType));
        timeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner writes the type straight to selectedTimeType without touching the
                // date or time.
                selectedTimeType = TravelTimeHelper.convertIntegerToTimeType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies selectedDateTime into the hour, minute and date views; it is the only place where
     * code sets the hour and minute pickers' values.
     */
    private void updateUITextValue() {
        hourPicker.setValue(selectedDateTime.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selectedDateTime.get(Calendar.MINUTE));
        dateView.setText(TravelTimeHelper.formatDateTextWithPreName(selectedDateTime, getActivity()));
    }
}
