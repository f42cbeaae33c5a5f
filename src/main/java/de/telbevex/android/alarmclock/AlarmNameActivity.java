/*
 * Lets the user rename an alarm: the Alarm arrives as a parcelable extra, its label fills the text
 * field and the soft keyboard is shown. On save, the edited text is written into the same Alarm,
 * which goes back on the launching intent with RESULT_OK.
 */
package de.telbevex.android.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import de.telbevex.android.R;
import de.telbevex.android.app.alarmclock.Alarm;
import de.telbevex.android.ui.activity.AMSActivity;

public class AlarmNameActivity extends AMSActivity {
    public EditText nameInput;
    public Alarm alarm;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_name);
        Intent intent = getIntent();
        alarm = (Alarm) intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");

        nameInput = findViewById(R.id.alarm_name);
        nameInput.setText(alarm.label);
        nameInput.requestFocus();
        // Asks for the keyboard to be visible so the user can type as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.alarm_name_save: {
                alarm.label = nameInput.getText().toString();
                // Reuses the incoming intent, so the caller gets back every extra it sent, with
                // the alarm extra replaced by the renamed copy.
                Intent i = getIntent();
                i.putExtra("de.innomos.alarmclock.intent.extra.alarm", alarm);
                setResult(RESULT_OK, i);
                finish();
            } break;
        }

        // Runs for any click, but only the save button finishes the activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

}
