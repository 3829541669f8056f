/*
 * Part of the students API stand-in (see ApiServer): an error answer. Its body is
 * {"errors":[{"key": field or null, "value": message}]}.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ApiError extends Exception {
    final int status;
    final String field;

    public ApiError(int status, String message) {
        this(status, null, message);
    }

    public ApiError(int status, String field, String message) {
        super(message);
        this.status = status;
        this.field = field;
    }

    JsonObject body() {
        return body(field, getMessage());
    }

    static JsonObject body(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("key", field);
        error.addProperty("value", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }
}
