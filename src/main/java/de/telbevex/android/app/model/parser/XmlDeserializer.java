package de.telbevex.android.app.model.parser;

import ae.Q0_2;
import ae.R0_2;

import de.telbevex.android.app.model.EventHolder;
import de.telbevex.android.app.model.IEvent;
import de.telbevex.android.app.model.IListHolder;
import de.telbevex.android.app.model.Meldung;
import de.telbevex.android.app.model.MeldungHolder;
import de.r_2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML variant of the data provider that delegates parsing to its R0_2 persister.
 */
public class XmlDeserializer implements IDataProvider {

    private R0_2 persister;

    {
        // Each instance gets its own persister, created before any constructor body runs.
        persister = new R0_2();
    }

    @Override
    public IListHolder<IEvent> deserializeBlitz(String xml) throws Q0_2, r_2, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, SAXException, XmlPullParserException {
        return persister.e(EventHolder.class, xml, false);
    }

    @Override
    public IListHolder<Meldung> deserializeVerkehr(String xml)  throws Q0_2, r_2, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, SAXException, XmlPullParserException {
        // Skips everything before the first "<root>" tag; throws StringIndexOutOfBoundsException
        // when that tag is absent.
        xml = xml.substring(xml.indexOf("<root>"));
        return persister.e(MeldungHolder.class, xml, false);
    }
}
