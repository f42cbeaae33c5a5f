/*
 * Supplies the data provider in use, a new AMSJsonDeserializer on every call.
 */
package de.telbevex.android.model.parser;

public class DataDeserializerFactory {

    public static IDataProvider getDeserializer() {
        return new AMSJsonDeserializer();
    }

}
