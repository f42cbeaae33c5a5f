/*
 * Turns JSON text into event and traffic-report holders using one Gson instance shared by every
 * instance of the class. The static block registers lenient converters for String, double, float
 * and int, in both primitive and boxed form. Because of them, odd or mismatched values become ""
 * or null instead of failing the whole parse. deserializeBlitz parses the text as given into
 * EventHolderJson, while deserializeVerkehr first drops everything before the first "{". Both log
 * the text they parse.
 */
package de.telbevex.android.model.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.model.MeldungHolder;
import de.telbevex.android.model.json.EventHolderJson;

import java.lang.reflect.Type;

public class AMSJsonDeserializer implements IDataProvider {
    /**
     * Built once in the static block and reused; a Gson instance may be shared across threads.
     */
    private static Gson gson;
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson matches adapters by exact type, so primitive and boxed forms each need their own
        // registration; double.class alone would not cover Double fields.
        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
        gsonBuilder.registerTypeAdapter(double.class, new DoubleConverter());
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleConverter());
        gsonBuilder.registerTypeAdapter(float.class, new FloatConverter());
        gsonBuilder.registerTypeAdapter(Float.class, new FloatConverter());
        gsonBuilder.registerTypeAdapter(int.class, new IntegerConverter());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerConverter());
        gson = gsonBuilder.create();
    }

    @Override
    public IListHolder<IEvent> deserializeBlitz(String content) throws Exception {
        Log.w("AMS","deserialize Blitz: "+content);
        // No trimming here, so text with a prefix before the JSON object makes fromJson throw, and
        // the exception reaches the caller.
        IListHolder<IEvent> traffic = gson.fromJson(content, EventHolderJson.class);
        return traffic;
    }

    @Override
    public IListHolder<Meldung> deserializeVerkehr(String content) throws Exception {
        // Cuts any prefix before the first brace, e.g. "abc{...}" becomes "{...}". With no "{" at
        // all, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        String trimmed = content.substring(content.indexOf("{"));
        Log.w("AMS","deserialize Verkehr: "+trimmed);
        IListHolder<Meldung> traffic = gson.fromJson(trimmed, MeldungHolder.class);
        return traffic;
    }


    /**
     * Keeps a string field from ever failing the parse: objects, arrays, the text "null" and any
     * exception all give the empty string.
     */
    public static class StringConverter implements JsonDeserializer<String> {
        public String deserialize(JsonElement e,
                                  Type t,
                                  JsonDeserializationContext c) throws JsonParseException {
            if (e == null) {
                return "";
            }
            try {
                String val;
                // An object or array where a string is expected, e.g. {"a":1}, yields "" rather
                // than a syntax error.
                if (e.isJsonObject()) {
                    return "";
                } else if (e.isJsonArray()) {
                    return "";
                } else if (e.isJsonPrimitive()) {
                    val = e.getAsJsonPrimitive().getAsString();
                } else {
                    // Only JsonNull is left for this branch; its getAsString throws, and the catch
                    // below turns that into "" with a log entry.
                    val = e.getAsString();
                }
                // A quoted "null" is treated as missing and becomes "".
                if ("null".equals(val)) {
                    return "";
                } else if (val != null) {
                    return val;
                }

                return "";
            }
            catch (Exception ex){
                Log.w("json","StringConverter: "+e.toString(),ex);
                return "";
            }
        }
    }

    /**
     * Same steps as StringConverter but gives null for unusable input. A quoted "3.5" parses to
     * 3.5, while "abc" throws NumberFormatException, is logged and gives null. For a primitive
     * double field, Gson then leaves the value at 0.0.
     */
    public static class DoubleConverter implements JsonDeserializer<Double> {
        public Double deserialize(JsonElement e,
                                  Type t,
                                  JsonDeserializationContext c) throws JsonParseException {
            if (e == null) {
                return null;
            }
            try {
                String val;
                if (e.isJsonObject()) {
                    return null;
                } else if (e.isJsonArray()) {
                    return null;
                } else if (e.isJsonPrimitive()) {
                    val = e.getAsJsonPrimitive().getAsString();
                } else {
                    val = e.getAsString();
                }
                if ("null".equals(val)) {
                    return null;
                } else if (val != null) {
                    return Double.parseDouble(val);
                }

                return null;
            }
            catch (Exception ex){
                Log.w("json",e.toString(),ex);
                return null;
            }
        }
    }

    /**
     * Same steps as DoubleConverter, using Float.parseFloat; null results leave primitive float
     * fields at 0.0.
     */
    public static class FloatConverter implements JsonDeserializer<Float> {
        public Float deserialize(JsonElement e,
                                 Type t,
                                 JsonDeserializationContext c) throws JsonParseException {
            if (e == null) {
                return null;
            }
            try {
                String val;
                if (e.isJsonObject()) {
                    return null;
                } else if (e.isJsonArray()) {
                    return null;
                } else if (e.isJsonPrimitive()) {
                    val = e.getAsJsonPrimitive().getAsString();
                } else {
                    val = e.getAsString();
                }
                if ("null".equals(val)) {
                    return null;
                } else if (val != null) {
                    return Float.parseFloat(val);
                }

                return null;
            }
            catch (Exception ex){
                Log.w("json",e.toString(),ex);
                return null;
            }
        }
    }

    /**
     * Integer.parseInt rejects decimal and exponent forms, so a JSON 30.0 is logged and gives
     * null, and a primitive int field keeps 0.
     */
    public static class IntegerConverter implements JsonDeserializer<Integer> {
        public Integer deserialize(JsonElement e,
                                   Type t,
                                   JsonDeserializationContext c) throws JsonParseException {
            if (e == null) {
                return null;
            }
            try {
                String val;
                if (e.isJsonObject()) {
                    return null;
                } else if (e.isJsonArray()) {
                    return null;
                } else if (e.isJsonPrimitive()) {
                    val = e.getAsJsonPrimitive().getAsString();
                } else {
                    val = e.getAsString();
                }
                if ("null".equals(val)) {
                    return null;
                } else if (val != null) {
                    return Integer.parseInt(val);
                }

                return null;
            }
            catch (Exception ex){
                Log.w("json",e.toString(),ex);
                return null;
            }
        }
    }

}
