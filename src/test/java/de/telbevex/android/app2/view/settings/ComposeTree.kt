/*
 * Shared helper for screen tests. settle advances the main looper in small steps, and the private
 * functions find the first compose root in an activity's window and flatten its semantics tree.
 * texts and click both work on that flattened list.
 */
package de.telbevex.android.app2.view.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads the texts of an activity's Compose content and clicks an element by its text. */
object ComposeTree {

    fun settle() {
        // Twenty steps of 50 ms make one second of looper time, so chains of posted and delayed
        // work run, not only work that is already due.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    private fun root(view: View): RootForTest? {
        if (view is RootForTest) return view
        // Returns the first root found depth-first, so later compose roots are never seen; a
        // window without any root makes all throw.
        if (view is ViewGroup) for (i in 0 until view.childCount) root(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun all(activity: Activity): List<SemanticsNode> =
        nodes(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)

    /**
     * Joins all text entries of a node into one string, or gives an empty string when it has none;
     * texts then drops those empties.
     */
    private fun textOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: ""

    fun texts(activity: Activity): List<String> = all(activity).map { textOf(it) }.filter { it.isNotEmpty() }

    /** Clicks the nearest clickable element around the text. */
    fun click(activity: Activity, text: String) {
        val nodes = all(activity)
        // first throws if no node's text equals the argument exactly.
        var node: SemanticsNode? = nodes.first { textOf(it) == text }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // If no ancestor can be clicked, the loop ends at null and !! throws.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Settles afterwards, so callers read the screen after the click's effects.
        settle()
    }
}
