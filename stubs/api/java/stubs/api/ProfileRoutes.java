/*
 * Part of the students API stand-in (see ApiServer): the profile of the token's user (read, and
 * changed field by field), its avatar (uploaded, served, deleted) and the email verification link.
 * Each user's verification state and deadline live in the user (email_verified_at,
 * email_verification_deadline); a changed address is unverified again. The link is sent again at
 * most once a minute, and every link sent is recorded.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ProfileRoutes {
    /** Fields stored as the text sent. */
    private static final List<String> TEXT_FIELDS = Arrays.asList("last_name", "first_name", "middle_name",
            "birthday", "phone", "facebook_url", "vkontakte_url", "instagram_url", "password");
    /** Fields of the PATCH that are not additional attributes. */
    private static final List<String> OTHER_FIELDS = Arrays.asList("email", "is_member_of_trade_union", "group_id", "city_id");

    private final ApiServer api;
    /** Avatar file name -> image bytes. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private int avatarCount;
    /** User id -> when each verification link was sent to the user (ms). */
    final Map<Integer, List<Long>> verificationLinksSent = new ConcurrentHashMap<>();
    private JsonObject locations;

    ProfileRoutes(ApiServer api) {
        this.api = api;
        api.onReset(() -> {
            avatars.clear();
            verificationLinksSent.clear();
            locations = api.seed("locations.json").getAsJsonObject();
        });

        api.get("/students/api/profile", r -> answer(r.user()));
        api.patch("/students/api/profile", r -> update(r.user(), r.form));

        api.post("/students/api/profile/avatar", r -> {
            JsonObject user = r.user();
            byte[] image = r.files.get("avatar");
            if (image == null || image.length == 0) {
                throw new ApiError(422, "avatar", "Выберите фото");
            }
            // A new name for each upload, so no cache shows the old photo under it.
            String name = user.get("id").getAsInt() + "-" + (++avatarCount);
            avatars.put(name, image);
            user.addProperty("avatar_url", "http://127.0.0.1:" + api.port() + "/storage/avatars/" + name);
            return answer(user);
        });
        api.get("/storage/avatars/{name}", r -> {
            byte[] image = avatars.get(r.param("name"));
            if (image == null) {
                throw new ApiError(404, "Not found");
            }
            return image;
        });
        api.delete("/students/api/profile/avatar", r -> {
            JsonObject user = r.user();
            String url = text(user, "avatar_url");
            avatars.remove(url.substring(url.lastIndexOf('/') + 1));
            user.remove("avatar_url");
            return answer(user);
        });

        api.post("/students/api/profile/email/verification-notification", r -> {
            List<Long> sent = verificationLinksSent.computeIfAbsent(r.user().get("id").getAsInt(), id -> new ArrayList<>());
            long now = System.currentTimeMillis();
            if (!sent.isEmpty() && now - sent.get(sent.size() - 1) < 60_000) {
                throw new ApiError(429, "Слишком много запросов. Повторите через минуту");
            }
            sent.add(now);
            return new JsonObject();
        });
    }

    /** {"user": the user as the app sees it, "counters": the user's unread counters}. */
    private JsonObject answer(JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("user", api.publicUser(user));
        body.add("counters", PostRoutes.counters(api, user.get("id").getAsInt()));
        return body;
    }

    /**
     * Stores the fields sent, after checking them all. Fields other than the profile's own are
     * additional attributes, their values joined by commas.
     */
    private JsonObject update(JsonObject user, Map<String, String> form) throws ApiError {
        String email = form.get("email");
        boolean newEmail = email != null && !email.equalsIgnoreCase(text(user, "email"));
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(422, "email", "Неверный адрес эл. почты");
        }
        if (newEmail && api.findUserByEmail(email) != null) {
            throw new ApiError(422, "email", "Этот адрес эл. почты уже занят");
        }
        JsonObject city = form.containsKey("city_id") ? find("cities", form.get("city_id")) : null;
        boolean noCity = "".equals(form.get("city_id"));
        if (form.containsKey("city_id") && !noCity && city == null) {
            throw new ApiError(422, "city_id", "Город не найден");
        }

        for (String field : TEXT_FIELDS) {
            if (form.containsKey(field)) {
                user.addProperty(field, form.get(field));
            }
        }
        user.addProperty("display_as", text(user, "last_name") + " " + text(user, "first_name"));
        if (newEmail) {
            // The new address has a week to be verified, as a new user's has.
            user.addProperty("email", email);
            user.addProperty("email_verified_at", 0);
            user.addProperty("email_verification_deadline", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        }
        if (form.containsKey("is_member_of_trade_union")) {
            user.addProperty("is_member_of_trade_union", "1".equals(form.get("is_member_of_trade_union")));
        }
        if (form.containsKey("group_id")) {
            user.addProperty("group_id", Integer.parseInt(form.get("group_id")));
        }
        if (city != null) {
            // The city sets its region and country too.
            String regionId = city.get("region_id").getAsString();
            user.addProperty("city_id", city.get("id").getAsString());
            user.addProperty("region_id", regionId);
            user.addProperty("country_id", find("regions", regionId).get("country_id").getAsString());
        }
        if (noCity) {
            // An empty city clears the whole location.
            user.remove("city_id");
            user.remove("region_id");
            user.remove("country_id");
        }
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!TEXT_FIELDS.contains(field.getKey()) && !OTHER_FIELDS.contains(field.getKey())) {
                JsonArray values = new JsonArray();
                for (String value : field.getValue().split(",")) {
                    if (!value.isEmpty()) {
                        values.add(value);
                    }
                }
                user.getAsJsonObject("additional_attributes").add(field.getKey(), values);
            }
        }
        return answer(user);
    }

    private static String text(JsonObject user, String field) {
        return user.has(field) && !user.get(field).isJsonNull() ? user.get(field).getAsString() : "";
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : locations.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
