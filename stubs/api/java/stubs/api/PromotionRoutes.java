/*
 * Part of the students API stand-in (see ApiServer): promotions, seeded from
 * seed/promotions.json. GET /students/api/promotions gives {"promotions": [...]} without their
 * descriptions; GET /students/api/promotions/{id} gives {"promotion": {...}} in full, 404 for an
 * unknown id.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class PromotionRoutes {
    private final Map<Integer, JsonObject> promotions = new LinkedHashMap<>();

    PromotionRoutes(ApiServer api) {
        api.onReset(() -> {
            promotions.clear();
            for (JsonElement e : api.seed("promotions.json").getAsJsonArray()) {
                promotions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            }
        });
        api.get("/students/api/promotions", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonObject promotion : promotions.values()) {
                JsonObject item = promotion.deepCopy();
                item.remove("description");
                list.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("promotions", list);
            return body;
        });
        api.get("/students/api/promotions/{id}", r -> {
            r.user();
            JsonObject promotion = promotions.get(r.intParam("id"));
            if (promotion == null) {
                throw new ApiError(404, "Акция не найдена");
            }
            JsonObject body = new JsonObject();
            body.add("promotion", promotion.deepCopy());
            return body;
        });
    }
}
