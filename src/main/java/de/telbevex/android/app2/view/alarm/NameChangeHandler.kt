/*
 * Forwards each edited label string to the activity view model's onLabelChanged.
 */
package de.telbevex.android.app2.view.alarm

class NameChangeHandler(val activity: AlarmDetailsActivity) : (String) -> Unit {
    override fun invoke(newValue: String) {
        AlarmDetailsActivity.viewModelOf(activity).onLabelChanged(newValue)
    }
}
