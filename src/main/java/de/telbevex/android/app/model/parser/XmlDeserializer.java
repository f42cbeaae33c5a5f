/*
 * Parses XML responses into EventHolder and MeldungHolder with the Simple XML framework, one
 * Persister per instance.
 */
package de.telbevex.android.app.model.parser;

import org.simpleframework.xml.core.Persister;

import de.telbevex.android.model.EventHolder;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML variant of the data provider that delegates parsing to its Persister persister.
 */
public class XmlDeserializer implements IDataProvider {

    private Persister persister;

    {
        // Instance initializer, so every constructor path gets its own Persister.
        persister = new Persister();
    }

    @Override
    public IListHolder<IEvent> deserializeBlitz(String xml) throws Exception {
        // The false argument selects non-strict mode, so XML elements without a matching field are
        // skipped rather than failing the read.
        return persister.read(EventHolder.class, xml, false);
    }

    @Override
    public IListHolder<Meldung> deserializeVerkehr(String xml)  throws Exception {
        // Cuts the text to start at the first <root> tag; without that tag indexOf yields -1 and
        // substring throws.
        xml = xml.substring(xml.indexOf("<root>"));
        return persister.read(MeldungHolder.class, xml, false);
    }
}
