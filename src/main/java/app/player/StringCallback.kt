/*
 * A text callback that ignores the string it receives and passes selected to onSelectedItem, or
 * does nothing when selected is null.
 */
package app.player

import app.main.DalnoZa as Channel

class StringCallback(
    val selected: Channel?,
    val onSelectedItem: (Channel) -> Unit
) :
    (String) -> Unit {
    fun onSelected(text: String) {
        if (selected != null) {
            onSelectedItem(selected)
        }
    }

    override fun invoke(text: String) {
        onSelected(text)
    }
}
