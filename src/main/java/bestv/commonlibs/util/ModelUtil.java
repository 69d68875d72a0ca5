/*
 * Uses one Gson instance for every call. It writes JSON without null fields and reads JSON back
 * into models by field name.
 */
package bestv.commonlibs.util;

import com.google.gson.Gson;

/**
 * Converts models to and from JSON.
 */
public class ModelUtil {
    public static final Gson gson = new Gson();

    public static String getjson(Object model) {
        return gson.toJson(model);
    }

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <T> T getModel(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
