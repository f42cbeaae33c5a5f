/*
 * Contract shared by the JSON and XML parsers: each takes the raw response text and returns a
 * holder of events or of Meldung reports, and may throw any exception.
 */
package de.telbevex.android.app.model.parser;


import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public interface IDataProvider {

    IListHolder<IEvent> deserializeBlitz(String xml) throws Exception;

    IListHolder<Meldung> deserializeVerkehr(String xml)  throws Exception;

}
