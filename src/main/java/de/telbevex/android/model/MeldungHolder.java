/*
 * Root element for Simple XML whose inline meldung children fill the list; getList creates an
 * empty list when none were parsed, so it never returns null.
 */
package de.telbevex.android.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "root")
public class MeldungHolder implements IListHolder<Meldung> {

	@ElementList(inline = true)
	private List<Meldung> meldung;

	@Override
	public void ensureList() {
		if (meldung == null) {
			meldung = new ArrayList<Meldung>();
		}
	}

	@Override
	public List<Meldung> getList() {
		ensureList();
		return meldung;
	}

}
