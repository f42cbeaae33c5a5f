/*
 * Binds each row of an alarm cursor to a row_alarm view. newView inflates the row and calls
 * setLive(false) on its DigitalClock. bindView builds an Alarm from the cursor's current row and
 * shows its time, a label and days line, and an on/off indicator.
 */
package de.telbevex.android.alarmclock;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.telbevex.android.R;

import java.util.Calendar;

public class AlarmTimeAdapter extends CursorAdapter {

    public AlarmTimeAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final Alarm alarm = new Alarm(cursor);
        final DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);

		// Starts from the current time; only hour and minute are overwritten before display.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
		cal.set(Calendar.MINUTE, alarm.minutes);
		digitalClock.updateTime(cal);

		final TextView info = (TextView) digitalClock.findViewById(R.id.info_alarm);
		final String daysOfWeekStr = alarm.daysOfWeek.toString(context, false);
		final boolean hasLabel = (alarm.label != null && !alarm.label.equals(""));
		final boolean ifDaysOfWeek = (daysOfWeekStr != null && daysOfWeekStr.length() != 0);

		if (hasLabel || ifDaysOfWeek) {
			 // For example, label "Work" with a non-empty days string gives "Work - " plus the
			 // days; a label with an empty days string gives just "Work".
			 info.setText((hasLabel ? alarm.label : "") + ((hasLabel && ifDaysOfWeek) ? " - " : "") + daysOfWeekStr);
			 info.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE so the row takes no space for an empty info line.
			info.setVisibility(View.GONE);
		}

		final TextView state = (TextView) view.findViewById(R.id.alarm_state);
		// Enabled alarms show the "on" text in red, disabled ones the "off" text in grey.
		if (alarm.enabled) {
			state.setText(R.string.on);
			state.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			state.setText(R.string.off);
			state.setTextColor(context.getResources().getColor(R.color.grey));
		}
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alarm, parent, false);
        final DigitalClock digitalClock = (DigitalClock) view.findViewById(R.id.digitalClock);
        digitalClock.setLive(false);
        return view;
    }

}
