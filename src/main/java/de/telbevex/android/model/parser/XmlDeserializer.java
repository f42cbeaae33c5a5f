/*
 * XML counterpart of the JSON provider that reads with the Simple XML Persister into EventHolder
 * and MeldungHolder. The false argument turns off strict mode, so elements with no mapping are
 * ignored.
 */
package de.telbevex.android.model.parser;

import de.telbevex.android.model.EventHolder;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;

import org.simpleframework.xml.core.Persister;

public class XmlDeserializer implements IDataProvider {

    private Persister persister;

    public XmlDeserializer() {
        persister = new Persister();
    }

    public IListHolder<IEvent> deserializeBlitz(String content) throws Exception {
        return persister.read(EventHolder.class, content, false);
    }

    public IListHolder<Meldung> deserializeVerkehr(String content) throws Exception {
        // Drops everything before the first "<root>"; if that tag is missing, indexOf gives -1 and
        // substring throws.
        String trimmed = content.substring(content.indexOf("<root>"));
        return persister.read(MeldungHolder.class, trimmed, false);
    }

}
