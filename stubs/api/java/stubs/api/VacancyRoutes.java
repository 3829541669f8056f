/*
 * Part of the students API stand-in (see ApiServer): vacancies, seeded from seed/vacancies.json.
 * GET /students/api/vacancies?page=N gives {"vacancies": [...], "next_page": {"page": "N+1"}}
 * (PAGE_SIZE a page; no "next_page" on the last page); GET /students/api/vacancies/{id} gives
 * {"vacancy": {...}} or 404.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class VacancyRoutes {
    static final int PAGE_SIZE = 10;

    private final Map<Integer, JsonObject> vacancies = new LinkedHashMap<>();

    VacancyRoutes(ApiServer api) {
        api.onReset(() -> {
            vacancies.clear();
            for (JsonElement e : api.seed("vacancies.json").getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                vacancies.put(v.get("id").getAsInt(), v);
            }
        });
        api.get("/students/api/vacancies", r -> {
            r.user();
            int page = page(r.query.get("page"));
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonObject v : vacancies.values()) {
                if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
                    list.add(v.deepCopy());
                }
                index++;
            }
            JsonObject body = new JsonObject();
            body.add("vacancies", list);
            if (page * PAGE_SIZE < vacancies.size()) {
                JsonObject next = new JsonObject();
                next.addProperty("page", String.valueOf(page + 1));
                body.add("next_page", next);
            }
            return body;
        });
        api.get("/students/api/vacancies/{id}", r -> {
            r.user();
            JsonObject v = vacancies.get(r.intParam("id"));
            if (v == null) {
                throw new ApiError(404, "Вакансия не найдена");
            }
            JsonObject body = new JsonObject();
            body.add("vacancy", v.deepCopy());
            return body;
        });
    }

    /** No page means the first; a page that is not a positive number is refused. */
    private static int page(String text) throws ApiError {
        if (text == null) {
            return 1;
        }
        try {
            int page = Integer.parseInt(text);
            if (page >= 1) {
                return page;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new ApiError(422, "page", "Некорректный номер страницы");
    }
}
