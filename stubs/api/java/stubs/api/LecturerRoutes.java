/*
 * Part of the students API stand-in (see ApiServer): the lecturer list, seeded from
 * seed/lecturers.json. GET /students/api/lecturers?limit=N gives {"lecturers": [...]}, the first
 * N lecturers, or all of them when limit is absent or negative.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class LecturerRoutes {
    private final List<JsonObject> lecturers = new ArrayList<>();

    LecturerRoutes(ApiServer api) {
        api.onReset(() -> {
            lecturers.clear();
            for (JsonElement e : api.seed("lecturers.json").getAsJsonArray()) {
                lecturers.add(e.getAsJsonObject());
            }
        });
        api.get("/students/api/lecturers", r -> {
            r.user();
            int limit = r.query.containsKey("limit") ? parseLimit(r.query.get("limit")) : -1;
            JsonArray list = new JsonArray();
            for (JsonObject lecturer : lecturers) {
                if (limit >= 0 && list.size() >= limit) {
                    break;
                }
                list.add(lecturer.deepCopy());
            }
            JsonObject body = new JsonObject();
            body.add("lecturers", list);
            return body;
        });
    }

    private static int parseLimit(String text) throws ApiError {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiError(422, "limit", "Некорректный limit");
        }
    }
}
