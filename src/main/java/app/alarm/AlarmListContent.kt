package app.alarm

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Renders a header item followed by one row per sound in p, for use as the content lambda of a
 * lazy list.
 */
class AlarmListContent(
    private val p: List<AlarmSound>,
    private val q: Boolean,
    private val r: (Boolean) -> Unit,
    private val s: Int,
    private val t: AlarmSound?,
    private val u: Boolean,
    private val v: (AlarmSound) -> Unit,
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {

        // The header comes first so sound rows start at index 1 of the list.
        p1.item(
            content = { AlarmSoundItemContent(q, r, s)(this) }
        )
        // One entry per sound; the content type of every entry is null
        p1.items(
            p.size,
            null,
            ItemAccessor({ _: AlarmSound -> null }, p),
            { ItemsRenderer(p, t, u, v)(this, it) }
        )
    }
}
