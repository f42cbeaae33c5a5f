/*
 * Contract for turning fetched text into holders, events through deserializeBlitz and Meldung
 * traffic reports through deserializeVerkehr; failures surface as exceptions.
 */
package de.telbevex.android.model.parser;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;

public interface IDataProvider {

    IListHolder<IEvent> deserializeBlitz(String content) throws Exception;

    IListHolder<Meldung> deserializeVerkehr(String content) throws Exception;
}
