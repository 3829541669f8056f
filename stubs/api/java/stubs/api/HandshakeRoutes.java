/*
 * Part of the students API stand-in (see ApiServer): the handshake (server settings and the
 * institute -> faculty -> program -> group tree) and the location lists, each seeded from its
 * file in stubs/api/seed.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HandshakeRoutes {
    private JsonObject handshake;
    private JsonObject locations;

    HandshakeRoutes(ApiServer api) {
        api.onReset(() -> {
            handshake = api.seed("handshake.json").getAsJsonObject();
            locations = api.seed("locations.json").getAsJsonObject();
        });

        api.get("/students/api/handshake", r -> {
            JsonObject body = new JsonObject();
            body.add("handshake", handshake.deepCopy());
            return body;
        });

        api.get("/students/api/locations/countries", r -> list("countries", null, null));
        api.get("/students/api/locations/regions", r -> list("regions", "country_id", required(r, "country_id")));
        api.get("/students/api/locations/cities", r -> list("cities", "region_id", required(r, "region_id")));
    }

    private static String required(Request r, String name) throws ApiError {
        String value = r.query.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(422, name, "Не указан параметр " + name);
        }
        return value;
    }

    /** {"<kind>": [...]}: the items of that kind whose parent field equals parentId (all when null). */
    private JsonObject list(String kind, String parentField, String parentId) {
        JsonArray items = new JsonArray();
        for (JsonElement e : locations.getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            if (parentId == null || parentId.equals(item.get(parentField).getAsString())) {
                items.add(item.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add(kind, items);
        return body;
    }
}
