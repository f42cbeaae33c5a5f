/*
 * Declares a listener, typed by the item kind, for add, remove, update, selection, state and error
 * events nested in ReportTrafficScreen, plus reset and completion signals that carry no data.
 */
package events;

import report.Item;
import report.ItemEntry;
import report.ReportTrafficScreen;

import java.util.Set;

public interface Callback<T extends Item> {
  void onItemAdded(ReportTrafficScreen.ItemAddedEvent<T> event);

  void onItemRemoved(ReportTrafficScreen.ItemRemovedEvent<T> event);

  void onItemUpdated(ReportTrafficScreen.ItemUpdatedEvent<T> event);

  void onSelectionChanged(ReportTrafficScreen.SelectionChangedEvent<T> event);

  void onReset();

  void onStateChanged(ReportTrafficScreen.StateChangedEvent<T> event);

  void onErrorReported(ReportTrafficScreen.ErrorReportedEvent<T> event);

  /**
   * The wildcard lets callers pass a set of any ItemEntry subtype for T.
   */
  void onItemsReplaced(Set<? extends ItemEntry<T>> items);

  void onComplete();
}
