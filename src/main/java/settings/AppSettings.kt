/*
 * Keeps one flag in a private preferences file that is looked up again on every call: whether the
 * help dialog should still appear. initialize seeds the flag and setShowHelpDialog overwrites it.
 * showHelpDialog and isTabSwitchPending both read the same stored value.
 */
package settings

import android.content.Context

/** Small app-wide settings kept in the "app_settings" preferences. */
object AppSettings {

    private const val PREFS = "app_settings"
    private const val KEY_SHOW_HELP_DIALOG = "show_help_dialog"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Writes the defaults on the first start; later starts keep the stored values. */
    fun initialize(context: Context) {
        val prefs = prefs(context)
        // Checking for the key first means a false the user already saved is not reset to true on
        // a later start.
        if (!prefs.contains(KEY_SHOW_HELP_DIALOG)) {
            prefs.edit().putBoolean(KEY_SHOW_HELP_DIALOG, true).apply()
        }
    }

    fun setShowHelpDialog(context: Context, show: Boolean) {
        prefs(context).edit().putBoolean(KEY_SHOW_HELP_DIALOG, show).apply()
    }

    /**
     * The default true matches what initialize writes, so the answer is the same whether or not
     * initialize has run.
     */
    fun showHelpDialog(context: Context): Boolean = prefs(context).getBoolean(KEY_SHOW_HELP_DIALOG, true)
}

/** True while the help dialog is still to be shown at the next tab switch. */
fun isTabSwitchPending(context: Context): Boolean = AppSettings.showHelpDialog(context)
