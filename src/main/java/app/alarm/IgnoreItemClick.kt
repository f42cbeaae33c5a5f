package app.alarm

// Returns no content type for any item
object IgnoreItemClick : (Any?) -> Nothing? {
  /**
   * Always null, whatever the item.
   */
  override fun invoke(item: Any?): Nothing? = null
}
