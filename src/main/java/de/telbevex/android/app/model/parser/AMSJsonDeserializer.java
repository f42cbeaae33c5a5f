/*
 * Turns JSON text into event and report holders with one shared Gson instance, built once when the
 * class loads. That instance routes every String, int, double and float value, boxed or primitive,
 * through the lenient converters nested here. Each converter reads the element as text, unwrapping
 * a one-item array, and maps JSON null, objects, the text null and parse errors to null, or to an
 * empty string for strings, logging errors instead of throwing. The two provider methods hand the
 * text to Gson with the matching holder class.
 */
package de.telbevex.android.app.model.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import android.util.Log;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;
import de.telbevex.android.app.model.json.EventHolderJson;

import java.lang.reflect.Type;

public class AMSJsonDeserializer implements IDataProvider {

    /**
     * Static and assigned only in the static block, so all instances share one configured Gson.
     */
    private static Gson gson;

    public static class DoubleConverter implements JsonDeserializer<Double> {

        /**
         * Example: 12.5 or "12.5" gives 12.5; ["7"] gives 7.0 via the array's single element;
         * "abc" throws NumberFormatException, is logged and yields null.
         */
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                if (null == json) {
                    return null;
                } else {

                    if (json.isJsonNull()) { //JSON null?
                        return null;
                    }
                    // Objects become null here, before getAsString, which would throw for them.
                    if (json.isJsonObject()) {
                        return null;
                    }

                    String jsonValue = null;
                    // JsonArray.getAsString works only for a one-element array; an empty or longer
                    // array throws IllegalStateException, which the catch turns into null.
                    if (json.isJsonArray()) {
                        JsonArray a = json.getAsJsonArray();
                        jsonValue = a.getAsString();
                    } else {
                        jsonValue = json.getAsString();
                    }

                    // A quoted string "null" yields the same text, so both forms map to null.
                    if ("null".equals(jsonValue)) { // just "null" WITHOUT QUOTES?
                        return null;
                    }
                    return jsonValue != null ? Double.parseDouble(jsonValue) : null;
                }
            } catch (Exception e) {
                // json is non-null here because the null case returned earlier; the warning
                // carries the raw element and the exception.
                Log.w("json", json.toString(), e);
            }
            return null;
        }
    }

    public static class FloatConverter implements JsonDeserializer<Float> {

        public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                if (null == json) {
                    return null;
                } else {

                    if (json.isJsonNull()) { //JSON null?
                        return null;
                    }
                    if (json.isJsonObject()) {
                        return null;
                    }

                    String jsonValue = null;
                    if (json.isJsonArray()) {
                        JsonArray a = json.getAsJsonArray();
                        jsonValue = a.getAsString();
                    } else {
                        jsonValue = json.getAsString();
                    }

                    if ("null".equals(jsonValue)) { // just "null" WITHOUT QUOTES?
                        return null;
                    }
                    return jsonValue != null ? Float.parseFloat(jsonValue) : null;
                }
            } catch (Exception e) {
                Log.w("json", json.toString(), e);
            }
            return null;
        }
    }

    public static class IntegerConverter implements JsonDeserializer<Integer> {

        /**
         * Integer.parseInt accepts only whole numbers: "42" gives 42, while "4.2" or a value
         * beyond int range throws and ends as null.
         */
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                if (null == json) {
                    return null;
                } else {

                    if (json.isJsonNull()) { //JSON null?
                        return null;
                    }
                    if (json.isJsonObject()) {
                        return null;
                    }

                    String jsonValue = null;
                    if (json.isJsonArray()) {
                        JsonArray a = json.getAsJsonArray();
                        jsonValue = a.getAsString();
                    } else {
                        jsonValue = json.getAsString();
                    }

                    if ("null".equals(jsonValue)) { // just "null" WITHOUT QUOTES?
                        return null;
                    }
                    return jsonValue != null ? Integer.parseInt(jsonValue) : null;
                }
            } catch (Exception e) {
                Log.w("json", json.toString(), e);
            }
            return null;
        }
    }

    public static class StringConverter implements JsonDeserializer<String> {

        /**
         * Unlike the numeric converters, every missing, null, object or failing input becomes an
         * empty string, so String fields come out as "" instead of null.
         */
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                if (null == json) {
                    return "";
                } else {

                    if (json.isJsonNull()) { //JSON null?
                        return "";
                    }
                    if (json.isJsonObject()) {
                        return "";
                    }

                    String jsonValue = null;
                    if (json.isJsonArray()) {
                        JsonArray a = json.getAsJsonArray();
                        jsonValue = a.getAsString();
                    } else {
                        jsonValue = json.getAsString();
                    }

                    if ("null".equals(jsonValue)) { // just "null" WITHOUT QUOTES?
                        return "";
                    }

                    return jsonValue != null ? jsonValue : "";
                }
            } catch (Exception e) {
                Log.w("json", "StringConverter: " + json.toString(), e);
            }
            return "";
        }
    }

    static {
        GsonBuilder builder = new GsonBuilder();
        // Primitive TYPE and boxed class are registered separately because Gson looks adapters up
        // by exact type, so both double and Double fields reach the converter.
        builder.registerTypeAdapter(String.class, new StringConverter());
        builder.registerTypeAdapter(Double.TYPE, new DoubleConverter());
        builder.registerTypeAdapter(Double.class, new DoubleConverter());
        builder.registerTypeAdapter(Float.TYPE, new FloatConverter());
        builder.registerTypeAdapter(Float.class, new FloatConverter());
        builder.registerTypeAdapter(Integer.TYPE, new IntegerConverter());
        builder.registerTypeAdapter(Integer.class, new IntegerConverter());
        gson = builder.create();
    }

    @Override
    public IListHolder<IEvent> deserializeBlitz(String xml) {
        Log.w("TrafficApp", "deserialize Blitz: " + xml);
        return gson.fromJson(xml, EventHolderJson.class);
    }

    @Override
    public IListHolder<Meldung> deserializeVerkehr(String xml) {
        // Drops everything before the first brace, e.g. abc{"k":1} becomes {"k":1}; with no brace,
        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        xml = xml.substring(xml.indexOf("{"));
        Log.w("TrafficApp", "deserialize Verkehr: " + xml);
        return gson.fromJson(xml, MeldungHolder.class);
    }

}
