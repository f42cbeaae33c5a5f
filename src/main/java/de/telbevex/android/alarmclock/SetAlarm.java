/*
 * Holds only this key, and the private constructor keeps the class from being instantiated.
 */
package de.telbevex.android.alarmclock;

/**
 * The alarm editor's result keys, as its sub-screens return them.
 */
public final class SetAlarm {

    /** Extra with the chosen weekdays (list of indexes, 0 = Monday) from AlarmRepeatActivity. */
    public static final String PARAM_ALARM_REPEAT = "repeat";

    private SetAlarm() {
    }
}
