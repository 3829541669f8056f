/*
 * Part of the students API stand-in (see ApiServer): sign in, sign up, password reset, sign in
 * with a VK or Facebook access token, and profile deletion. Users live in api.users, tokens in
 * api.tokens; a provider's access token is bound to the user it first signed in.
 */
package stubs.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AuthRoutes {
    private final ApiServer api;
    /** "vkontakte:<token>" / "facebook:<token>" -> user id. */
    private final Map<String, Integer> providerTokens = new HashMap<>();
    /** Addresses that a password reset link was sent to, in order. */
    final List<String> resetLinksSent = new ArrayList<>();

    AuthRoutes(ApiServer api) {
        this.api = api;
        api.onReset(() -> {
            providerTokens.clear();
            resetLinksSent.clear();
        });

        api.post("/students/auth/login", r -> {
            JsonObject user = api.findUserByEmail(required(r.form, "email", "Эл. почта"));
            String password = required(r.form, "password", "Пароль");
            if (user == null || !user.get("password").getAsString().equals(password)) {
                throw new ApiError(422, "email", "Неверный адрес эл. почты или пароль");
            }
            return token(user);
        });

        api.post("/students/auth/register", r -> {
            String lastName = required(r.form, "last_name", "Фамилия");
            String firstName = required(r.form, "first_name", "Имя");
            String email = required(r.form, "email", "Эл. почта");
            String password = required(r.form, "password", "Пароль");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(422, "email", "Неверный адрес эл. почты");
            }
            if (api.findUserByEmail(email) != null) {
                throw new ApiError(422, "email", "Этот адрес эл. почты уже занят");
            }
            if (password.length() < 6) {
                throw new ApiError(422, "password", "Пароль должен быть не короче 6 символов");
            }
            JsonObject user = newUser(email);
            user.addProperty("password", password);
            user.addProperty("last_name", lastName);
            user.addProperty("first_name", firstName);
            user.addProperty("middle_name", value(r.form, "middle_name"));
            user.addProperty("display_as", lastName + " " + firstName);
            // A new address has a week to be verified.
            user.addProperty("email_verification_deadline", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            return token(user);
        });

        api.post("/students/auth/password/email", r -> {
            String email = required(r.form, "email", "Эл. почта");
            if (api.findUserByEmail(email) == null) {
                throw new ApiError(422, "email", "Пользователь с таким адресом эл. почты не найден");
            }
            resetLinksSent.add(email);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Ссылка для сброса пароля отправлена");
            return answer;
        });

        api.get("/students/auth/login/token/vkontakte", r -> providerLogin("vkontakte", r));
        api.get("/students/auth/login/token/facebook", r -> providerLogin("facebook", r));

        api.delete("/students/api/profile", r -> {
            int id = r.user().get("id").getAsInt();
            api.users.remove(id);
            api.tokens.values().removeIf(userId -> userId == id);
            providerTokens.values().removeIf(userId -> userId == id);
            return new JsonObject();
        });
    }

    /**
     * A provider token already bound signs its user in; otherwise the user with the email the
     * provider gave, or else a new user, is bound to it.
     */
    private JsonObject providerLogin(String provider, Request r) throws ApiError {
        String token = required(r.query, "token", "Токен");
        Integer id = providerTokens.get(provider + ":" + token);
        JsonObject user = id == null ? null : api.users.get(id);
        if (user == null) {
            String email = value(r.query, "email");
            user = email.isEmpty() ? null : api.findUserByEmail(email);
            if (user == null) {
                user = newUser(email.isEmpty() ? null : email);
            }
            providerTokens.put(provider + ":" + token, user.get("id").getAsInt());
        }
        return token(user);
    }

    private JsonObject newUser(String email) {
        int id = 1;
        for (int existing : api.users.keySet()) {
            id = Math.max(id, existing + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        if (email != null) {
            user.addProperty("email", email);
        }
        user.addProperty("password", "");
        user.addProperty("group_id", 0);
        user.addProperty("email_verified_at", 0);
        user.addProperty("email_verification_deadline", 0);
        user.addProperty("is_member_of_trade_union", false);
        user.addProperty("rating", 0);
        user.add("additional_attributes", new JsonObject());
        api.users.put(id, user);
        return user;
    }

    private JsonObject token(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("api_token", api.issueToken(user.get("id").getAsInt()));
        return answer;
    }

    private static String value(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    private static String required(Map<String, String> fields, String name, String title) throws ApiError {
        String value = value(fields, name);
        if (value.isEmpty()) {
            throw new ApiError(422, name, "Заполните поле «" + title + "»");
        }
        return value;
    }
}
