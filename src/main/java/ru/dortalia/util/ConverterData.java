package ru.dortalia.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Converts objects to and from JSON strings; only fields marked with Expose take part.
 */
public class ConverterData {

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private ConverterData() {
    }

    /**
     * @return the JSON string, or null when the object cannot be converted
     */
    public static String convertObjectToString(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            ExceptionHandler.report(e);
            return null;
        }
    }

    /**
     * @return the object, or null when the string is not JSON of that type
     */
    public static <T> T convertStringToObject(String value, Class<T> type) {
        try {
            return gson.fromJson(value, type);
        } catch (JsonParseException e) {
            ExceptionHandler.report(e);
            return null;
        }
    }
}
