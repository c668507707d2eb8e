/*
 * Lets ORMLite store Gson JsonElement fields (JsonObject, JsonArray and other subclasses) in text
 * columns: values are written as their JSON text via toString and read back by parsing with Gson.
 * A null value maps to SQL NULL in both directions. One shared instance exists and must be
 * registered with DataPersisterManager before DAOs need it.
 */
package com.norriro.saas.dao.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.sql.SQLException;

/**
 * Persister for JsonElement(Or it's subclass like JsonObject/JsonArray) to String.<br/>
 * SqlType is STRING, use Gson to transform.<br/>
 * <br/>
 * <pre>
 * {@code
 * DataPersisterManager.registerDataPersisters(JsonElementPersister.getSingleton());
 * }
 * </pre>
 */
public class JsonElementPersister extends StringType
{
    private static final JsonElementPersister SINGLETON = new JsonElementPersister();

    private JsonElementPersister()
    {
        // Declares STRING storage and claims the JsonElement class, so once registered ORMLite
        // picks this persister for fields of that type.
        super(SqlType.STRING, new Class[]{JsonElement.class});
    }

    public static JsonElementPersister getSingleton()
    {
        return SINGLETON;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException
    {
        JsonElement jsonElement = (JsonElement) javaObject;
        return (jsonElement != null ? toJsonString(jsonElement) : null);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException
    {
        // Gson yields the subtype matching the text, for example "[1,2]" comes back as a
        // JsonArray.
        return (sqlArg != null ? fromJsonString((String) sqlArg) : null);
    }

    private String toJsonString(JsonElement jsonElement)
    {
        return jsonElement.toString();
    }

    private JsonElement fromJsonString(String jsonString)
    {
        return new Gson().fromJson(jsonString, JsonElement.class);
    }
}
