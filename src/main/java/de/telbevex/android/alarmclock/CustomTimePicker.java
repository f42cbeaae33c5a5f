/*
 * A dialog for picking an hour and a minute for one of four snow or ice offsets, and reporting the
 * choice to the host activity. newInstance packs the initial time and offset type into the
 * fragment arguments. onCreateView copies them into the fields before initComponents sets the
 * title and the two zero-padded pickers. The OK button reads both pickers and calls the listener
 * method for the offset type, then dismisses the dialog. The host activity must implement
 * OnButtonClickListener, or onAttach throws.
 */
package de.telbevex.android.alarmclock;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.telbevex.android.R;

import net.simonvt.numberpicker.NumberPicker;

public class CustomTimePicker extends DialogFragment implements View.OnClickListener {

    /**
     * Callbacks the host activity receives when OK is pressed, one per offset kind; hour is in
     * 0..23 and minute in 0..59, the ranges the pickers allow.
     */
    public interface OnButtonClickListener {
        void onOKSmallSnowOffsetClick(int hour, int minute);

        void onOKBigSnowOffsetClick(int hour, int minute);

        void onOKSmallIceOffsetClick(int hour, int minute);

        void onOKBigIceOffsetClick(int hour, int minute);
    }

    /**
     * Set in onAttach to the host activity, so it is non-null by the time the OK button can be
     * clicked.
     */
    public OnButtonClickListener listener;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    /**
     * Both start at 0 and only hold the requested time after onCreateView reads the arguments;
     * onClick overwrites them with the pickers' values.
     */
    public int selectedHour = 0;
    public int selectedMinute = 0;
    /**
     * 1 = big snow, 2 = small snow, 3 = big ice, 4 = small ice, in both switches; any other value
     * keeps the layout's title and makes OK call no listener, though it still dismisses.
     */
    public int offsetType = 0;

    /**
     * The bundle keys "hour", "min" and "offset_type" must match the ones read in onCreateView,
     * where a missing key falls back to 0.
     */
    public static CustomTimePicker newInstance(int hour, int minutes, int offsetType) {

        CustomTimePicker frag = new CustomTimePicker();
        Bundle args = new Bundle();

        args.putInt("hour", hour);
        args.putInt("min", minutes);
        args.putInt("offset_type", offsetType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Depends on offsetType, selectedHour and selectedMinute already being filled from the
     * arguments, which is why onCreateView calls it last.
     */
    public final void initComponents(final View v) {

        TextView timePickerTitle = v.findViewById(R.id.time_picker_title);
        switch (offsetType) {
            case 1:
                timePickerTitle.setText(R.string.big_snow_alarm_offset);
                break;
            case 2:
                timePickerTitle.setText(R.string.small_snow_alarm_offset);
                break;
            case 3:
                timePickerTitle.setText(R.string.big_ice_alarm_offset);
                break;
            case 4:
                timePickerTitle.setText(R.string.small_ice_alarm_offset);
                break;
        }

        //Get a reference for the button in the layout
        Button buttonOK = v.findViewById(R.id.time_picker_ok);
        buttonOK.setOnClickListener(this);

        hourPicker = v.findViewById(R.id.numberPicker_hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(selectedHour);
        hourPicker.setFocusable(true);
        hourPicker.setFocusableInTouchMode(true);
        // Each picker gets its own formatter so values show with two digits, as in a clock.
        hourPicker.setFormatter(new PickerFormatter());

        minutePicker = v.findViewById(R.id.numberPicker_min);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(selectedMinute);
        minutePicker.setFocusable(true);
        minutePicker.setFormatter(new PickerFormatter());
        minutePicker.setFocusableInTouchMode(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails unless the activity implements the interface; the new exception adds
            // the activity's name to the message.
            listener = (OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnButtonClickListener");
        }
    }

    @Override
    public void onClick(View view) {
        // The pickers are read at click time, so the callback gets whatever the user scrolled to,
        // not the initial arguments.
        selectedHour = hourPicker.getValue();
        selectedMinute = minutePicker.getValue();
        switch (offsetType) {
            case 1:
                listener.onOKBigSnowOffsetClick(selectedHour, selectedMinute);
                break;
            case 2:
                listener.onOKSmallSnowOffsetClick(selectedHour, selectedMinute);
                break;
            case 3:
                listener.onOKBigIceOffsetClick(selectedHour, selectedMinute);
                break;
            case 4:
                listener.onOKSmallIceOffsetClick(selectedHour, selectedMinute);
                break;
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title style and dialog theme have to be set here in onCreate, before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DatePickerDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container);

        // requestFeature only takes effect before the dialog's content is set, which is still the
        // case while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        selectedHour = getArguments().getInt("hour", 0);
        selectedMinute = getArguments().getInt("min", 0);
        offsetType = getArguments().getInt("offset_type", 0);

        initComponents(view);

        return view;
    }

    public class PickerFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            // Pads single digits with one zero, so 7 shows as "07" while 12 stays "12".
            return (value < 10 ? "0" : "") + value;
        }
    }
}
