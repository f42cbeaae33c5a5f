package app.alarm

// Maps an item index to the value the given function returns for that item
class ItemAccessor(
  private val onItemClick: (AlarmSound) -> Any?,
  private val alarmSoundList: List<AlarmSound>
) : (Int) -> Any? {
  /**
   * Throws if the index is outside the list, so indices must come from this same list.
   */
  override fun invoke(index: Int): Any? = onItemClick(alarmSoundList[index])
}
