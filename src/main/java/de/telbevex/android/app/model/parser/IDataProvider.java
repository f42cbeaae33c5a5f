package de.telbevex.android.app.model.parser;

import ae.Q0_2;

import de.telbevex.android.app.model.IEvent;
import de.telbevex.android.app.model.IListHolder;
import de.telbevex.android.app.model.Meldung;
import de.r_2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common interface for the JSON and XML feed parsers; the wide throws lists let either
 * implementation pass its parser errors through unchanged.
 */
public interface IDataProvider {

    /**
     * Parses the event feed into a list holder of events.
     */
    IListHolder<IEvent> deserializeBlitz(String xml) throws Q0_2, r_2, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, SAXException, XmlPullParserException;

    /**
     * Parses the traffic feed into a list holder of Meldung entries.
     */
    IListHolder<Meldung> deserializeVerkehr(String xml)  throws Q0_2, r_2, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, SAXException, XmlPullParserException;

}
