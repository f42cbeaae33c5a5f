/*
 * Contract for holders that expose a list, created by ensureList when absent.
 */
package de.telbevex.android.model;

import java.util.List;

public interface IListHolder<T> {
	void ensureList();

	List<T> getList();
}
