/*
 * Lets the user pick the weekdays on which an alarm repeats. The list shows localized day names
 * from Monday to Sunday, and days already set in the incoming alarm are pre-checked. Each tap
 * toggles that row's position in checkedDays, and on save the list of positions is returned under
 * SetAlarm.PARAM_ALARM_REPEAT with RESULT_OK.
 */
package de.telbevex.android.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.telbevex.android.R;
import de.telbevex.android.app.alarmclock.Alarm;
import de.telbevex.android.ui.activity.AMSActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AlarmRepeatActivity extends AMSActivity implements AdapterView.OnItemClickListener {

    /**
     * getWeekdays() is indexed by Calendar day constants (SUNDAY is 1), with index 0 empty, so the
     * array below reorders the names to start on Monday.
     */
    public String[] weekdayNames = new DateFormatSymbols().getWeekdays();
    public final String[] orderedDayNames = {
            weekdayNames[Calendar.MONDAY],
            weekdayNames[Calendar.TUESDAY],
            weekdayNames[Calendar.WEDNESDAY],
            weekdayNames[Calendar.THURSDAY],
            weekdayNames[Calendar.FRIDAY],
            weekdayNames[Calendar.SATURDAY],
            weekdayNames[Calendar.SUNDAY]
    };

    public ListView dayListView;
    public ArrayList<String> dayNames;
    public Alarm alarm;
    public Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
    /**
     * Holds list positions, where 0 is Monday and 6 is Sunday; it is what the caller receives on
     * save.
     */
    public ArrayList<Integer> checkedDays;
    
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_repeat);
        Intent intent = getIntent();
        alarm = (Alarm) intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");
        dayNames = new ArrayList<>(Arrays.asList(orderedDayNames));

        dayListView = findViewById(R.id.day_listview);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_day, dayNames);
        dayListView.setAdapter(adapter);
        dayListView.setOnItemClickListener(this);
        // Copies the alarm's repeat days into a separate DaysOfWeek before reading them.
        daysOfWeek.set(alarm.daysOfWeek);
        dayNames = new ArrayList<>();
        checkedDays = new ArrayList<>();
        initDaysCheck();
    }

    public void initDaysCheck(){
        boolean[] selectedDays = daysOfWeek.getBooleanArray();
        // Index i of the boolean array is used directly as the list position, so row i is checked
        // and recorded when day i is set.
        for (int i=0; i < selectedDays.length; i++) {
            if (selectedDays[i]) {
                dayListView.setItemChecked(i, true);
                checkedDays.add(i);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.alarm_repeat_save: {
                Intent i = getIntent();
                i.putExtra(SetAlarm.PARAM_ALARM_REPEAT, checkedDays);
                setResult(RESULT_OK, i);
            } break;
        }
        // Runs for any click; the result is set only for the save button.
        finish();
        
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (!checkedDays.contains(position)) {
            checkedDays.add(position);
            
        } else {
            // The cast removes by value, not by index. For example, with [0, 2] and position 2,
            // remove((Integer) 2) leaves [0], while remove(2) would look for index 2 and throw.
            checkedDays.remove((Integer) position);
        }
        
    }

}
