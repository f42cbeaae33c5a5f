/*
 * Checks that both feed deserializers turn sample traffic and camera feeds into lists whose roads,
 * coordinates, speeds and dates come out as expected, and that a traffic type maps to its map
 * icon. Each test builds a new deserializer and parses an inline string, so the tests share no
 * state.
 */
package de.telbevex.android.app.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telbevex.android.R;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.Meldung;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The traffic and speed-camera feeds, as JSON and as XML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedParserTest {

    @Test
    public void jsonTrafficFeedSkipsPrefixAndReadsGermanKeys() throws Exception {
        // The input has a script prefix before the JSON object. A longitude given as the string
        // "8.5" still reads as 8.5, and a date given as an empty object reads as an empty string.
        List<Meldung> list = new AMSJsonDeserializer().deserializeVerkehr(
                "var data = {\"meldung\":[{\"typ\":\"Stau\",\"strasse\":\"A2\",\"richtung\":\"Hannover\","
                        + "\"text\":\"5 km\",\"lang_g\":\"8.5\",\"breit_g\":52.0,\"datum_von\":{}}]}").getList();
        assertEquals(1, list.size());
        Meldung m = list.get(0);
        assertEquals("A2", m.getRoad());
        assertEquals(8.5, m.getLongitude(), 0.0);
        assertEquals("", m.getDateFrom());
        assertEquals(R.drawable.map_stau, Meldung.getMapIcon(m.getType(), Meldung.STATUS_NONE));
    }

    @Test
    public void jsonCameraFeedToleratesBadNumbers() throws Exception {
        // The road comes as an array and is read from its single element. A speed of "abc" reads
        // as 0, and a direction given as an object reads as an empty string.
        List<IEvent> list = new AMSJsonDeserializer().deserializeBlitz(
                "{\"event\":[{\"strasse\":[\"B61\"],\"tempolimit\":\"abc\",\"richtung\":{}}]}").getList();
        IEvent e = list.get(0);
        assertEquals("B61", e.getRoad());
        assertEquals(0, e.getSpeed());
        assertEquals("", e.getDirection());
        // An object with no event key gives a null list, not an empty one.
        assertNull(new AMSJsonDeserializer().deserializeBlitz("{}").getList());
    }

    @Test
    public void xmlTrafficFeedStartsAtRoot() throws Exception {
        // The record holds an element the parser has no field for, and the road and type must
        // still be read.
        List<Meldung> list = new XmlDeserializer().deserializeVerkehr(
                "<?xml version=\"1.0\"?><root><meldung><typ>Baustelle</typ><strasse>A33</strasse>"
                        + "<richtung>Osnabrück</richtung><text>Sperrung</text><lang_g>8.1</lang_g>"
                        + "<breit_g>52.1</breit_g><datum_von>1.1.</datum_von><datum_bis>2.1.</datum_bis>"
                        + "<unbekannt/></meldung></root>").getList();
        assertEquals("A33", list.get(0).getRoad());
        assertEquals(R.drawable.map_brautelle, Meldung.getMapIcon(list.get(0).getType(), Meldung.STATUS_NONE));
    }
}
