/*
 * Part of the students API stand-in (see ApiServer): the timetable, computed from the weekly
 * schedule in seed/timetable.json. GET /students/api/timetable/week?group_id=G&date=yyyy-MM-dd
 * gives {"weeks": {"previous", "current", "next"}, "classes": [...]} for the week (Monday to
 * Sunday) holding the date. Weeks are odd or even counting from first_odd_monday; a schedule
 * entry with "weeks": "odd"/"even" is held on those weeks only. Weeks are published from
 * weeks_before weeks back to weeks_after weeks ahead of the current one, so a neighbour outside
 * that range is absent. A group without a schedule gets empty weeks.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TimetableRoutes {
    private final Map<Integer, JsonArray> schedules = new HashMap<>();
    private JsonObject settings;

    TimetableRoutes(ApiServer api) {
        api.onReset(() -> {
            settings = api.seed("timetable.json").getAsJsonObject();
            schedules.clear();
            for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("groups").entrySet()) {
                schedules.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonArray());
            }
        });
        api.get("/students/api/timetable/week", r -> {
            r.user();
            int groupId = parseGroupId(r.query.get("group_id"));
            LocalDate monday = parseDate(r.query.get("date")).with(DayOfWeek.MONDAY);
            LocalDate thisMonday = LocalDate.now().with(DayOfWeek.MONDAY);
            LocalDate first = thisMonday.minusWeeks(settings.get("weeks_before").getAsInt());
            LocalDate last = thisMonday.plusWeeks(settings.get("weeks_after").getAsInt());

            JsonObject weeks = new JsonObject();
            LocalDate previous = monday.minusWeeks(1);
            LocalDate next = monday.plusWeeks(1);
            weeks.add("previous", previous.isBefore(first) ? null : week(previous));
            weeks.add("current", week(monday));
            weeks.add("next", next.isAfter(last) ? null : week(next));

            JsonObject body = new JsonObject();
            body.add("weeks", weeks);
            body.add("classes", classes(groupId, monday));
            return body;
        });
    }

    private JsonObject week(LocalDate monday) {
        JsonObject parity = new JsonObject();
        parity.addProperty("name", settings.getAsJsonObject("parities").get(parity(monday)).getAsString());
        JsonObject week = new JsonObject();
        week.addProperty("start", monday.toString());
        week.addProperty("end", monday.plusDays(6).toString());
        week.add("parity", parity);
        return week;
    }

    private String parity(LocalDate monday) {
        LocalDate origin = LocalDate.parse(settings.get("first_odd_monday").getAsString());
        return Math.floorMod(ChronoUnit.WEEKS.between(origin, monday), 2) == 0 ? "odd" : "even";
    }

    /** The group's classes of the week, by day and start time; ids are unique per group, day and entry. */
    private JsonArray classes(int groupId, LocalDate monday) {
        JsonArray schedule = schedules.getOrDefault(groupId, new JsonArray());
        String parity = parity(monday);
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < schedule.size(); i++) {
            JsonObject entry = schedule.get(i).getAsJsonObject();
            if (entry.has("weeks") && !entry.get("weeks").getAsString().equals(parity)) {
                continue;
            }
            LocalDate day = monday.plusDays(entry.get("day").getAsInt() - 1);
            JsonObject clazz = new JsonObject();
            clazz.addProperty("id", groupId * 10_000_000L + day.toEpochDay() * 100 + i);
            clazz.addProperty("date", day.toString());
            for (String field : new String[]{"starts_at", "ends_at", "subject", "kind", "room", "lecturer"}) {
                clazz.add(field, entry.get(field));
            }
            list.add(clazz);
        }
        list.sort(Comparator.comparing((JsonObject c) -> c.get("date").getAsString())
                .thenComparing(c -> c.get("starts_at").getAsString()));
        return ApiServer.array(list);
    }

    private static int parseGroupId(String text) throws ApiError {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiError(422, "group_id", "Не указана группа");
        }
    }

    private static LocalDate parseDate(String text) throws ApiError {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiError(422, "date", "Некорректная дата");
        }
    }
}
