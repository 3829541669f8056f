/*
 * Part of the students API stand-in (see ApiServer): posts (pages of PAGE_SIZE), each user's read
 * and accepted state and reaction, the chat of each user about each post, and the unread counters
 * computed from them. Seeded from seed/posts.json.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PostRoutes {
    static final int PAGE_SIZE = 5;
    private static final Map<ApiServer, PostRoutes> GROUPS = new ConcurrentHashMap<>();

    private final ApiServer api;
    /** The seed's posts, newest first, each with its state (read_by, accepted_by, reactions_by_user, messages). */
    private final List<JsonObject> posts = new ArrayList<>();
    private JsonArray reactions;
    private int lastMessageId;

    PostRoutes(ApiServer api) {
        this.api = api;
        GROUPS.put(api, this);
        api.onReset(this::seed);

        api.get("/students/api/posts", r -> {
            int userId = r.user().get("id").getAsInt();
            int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, posts.size()); i++) {
                items.add(view(posts.get(i), userId));
            }
            JsonObject body = new JsonObject();
            body.add("posts", items);
            if (page * PAGE_SIZE < posts.size()) {
                String next = "/students/api/posts?page=" + (page + 1);
                JsonObject args = new JsonObject();
                args.addProperty("page", String.valueOf(page + 1));
                body.add("next_url_query_args", args);
                body.addProperty("next_url", next);
                body.addProperty("full_next_url", "http://127.0.0.1:" + api.port() + next);
            }
            body.add("counters", counters(userId));
            return body;
        });
        api.get("/students/api/posts/{post_id}", r -> answer(find(r), r.user().get("id").getAsInt()));
        api.patch("/students/api/posts/{post_id}", r -> {
            int userId = r.user().get("id").getAsInt();
            JsonObject post = find(r);
            JsonPrimitive user = new JsonPrimitive(userId);
            String isRead = r.form.get("is_read");
            if (isRead != null) {
                setMember(post.getAsJsonArray("read_by"), user, isRead.equals("1"));
            }
            String isAccepted = r.form.get("is_accepted");
            if (isAccepted != null) {
                if (!post.get("is_acceptance_required").getAsBoolean()) {
                    throw new ApiError(422, "is_accepted", "Эту новость не нужно принимать");
                }
                setMember(post.getAsJsonArray("accepted_by"), user, isAccepted.equals("1"));
            }
            String reactionId = r.form.get("reaction_id");
            if (reactionId != null) {
                JsonObject byUser = post.getAsJsonObject("reactions_by_user");
                if (reactionId.isEmpty()) {
                    byUser.remove(String.valueOf(userId));
                } else if (!isReaction(reactionId)) {
                    throw new ApiError(422, "reaction_id", "Нет такой реакции");
                } else {
                    byUser.addProperty(String.valueOf(userId), reactionId);
                }
            }
            return answer(post, userId);
        });

        api.get("/students/api/orders/{post_id}/messages", r -> {
            int userId = r.user().get("id").getAsInt();
            JsonArray items = new JsonArray();
            for (JsonObject m : chat(find(r), userId)) {
                items.add(messageView(m));
            }
            JsonObject body = new JsonObject();
            body.add("messages", items);
            body.add("counters", counters(userId));
            return body;
        });
        api.post("/students/api/orders/{post_id}/messages", r -> {
            int userId = r.user().get("id").getAsInt();
            JsonObject post = find(r);
            String text = r.form.getOrDefault("text", "").trim();
            if (text.isEmpty()) {
                throw new ApiError(422, "text", "Введите текст сообщения");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", ++lastMessageId);
            m.addProperty("user_id", userId);
            m.addProperty("from_user", true);
            m.addProperty("text", text);
            m.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            m.addProperty("is_read", true);
            post.getAsJsonArray("messages").add(m);
            JsonObject body = new JsonObject();
            body.add("message", messageView(m));
            body.add("counters", counters(userId));
            return body;
        });
        api.post("/students/api/orders/{post_id}/messages/read", r -> {
            int userId = r.user().get("id").getAsInt();
            for (JsonObject m : chat(find(r), userId)) {
                m.addProperty("is_read", true);
            }
            JsonObject body = new JsonObject();
            body.add("counters", counters(userId));
            return body;
        });
    }

    /** The counters of the user: {"posts_unread": n, "chats_unread": {"<post_id>": n}} (chats with unread only). */
    static JsonObject counters(ApiServer api, int userId) {
        return GROUPS.get(api).counters(userId);
    }

    private JsonObject counters(int userId) {
        int postsUnread = 0;
        JsonObject chats = new JsonObject();
        for (JsonObject post : posts) {
            if (!post.getAsJsonArray("read_by").contains(new JsonPrimitive(userId))) {
                postsUnread++;
            }
            int unread = 0;
            for (JsonObject m : chat(post, userId)) {
                if (!m.get("is_read").getAsBoolean()) {
                    unread++;
                }
            }
            if (unread > 0) {
                chats.addProperty(post.get("id").getAsString(), unread);
            }
        }
        JsonObject counters = new JsonObject();
        counters.addProperty("posts_unread", postsUnread);
        counters.add("chats_unread", chats);
        return counters;
    }

    private void seed() {
        JsonObject seed = api.seed("posts.json").getAsJsonObject();
        reactions = seed.getAsJsonArray("reactions");
        posts.clear();
        lastMessageId = 0;
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            posts.add(e.getAsJsonObject());
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("messages")) {
                lastMessageId = Math.max(lastMessageId, m.getAsJsonObject().get("id").getAsInt());
            }
        }
    }

    private JsonObject find(Request r) throws ApiError {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(r.param("post_id"))) {
                return post;
            }
        }
        throw new ApiError(404, "Новость не найдена");
    }

    private JsonObject answer(JsonObject post, int userId) {
        JsonObject body = new JsonObject();
        body.add("post", view(post, userId));
        body.add("counters", counters(userId));
        return body;
    }

    /** The post as the user sees it. */
    private JsonObject view(JsonObject post, int userId) {
        JsonPrimitive user = new JsonPrimitive(userId);
        JsonObject byUser = post.getAsJsonObject("reactions_by_user");
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "text", "created_at", "is_acceptance_required"}) {
            v.add(key, post.get(key));
        }
        v.addProperty("is_read", post.getAsJsonArray("read_by").contains(user));
        v.addProperty("is_accepted", post.getAsJsonArray("accepted_by").contains(user));
        v.add("reaction_id", byUser.get(String.valueOf(userId)));
        JsonArray counts = new JsonArray();
        for (JsonElement e : reactions) {
            JsonObject reaction = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (Map.Entry<String, JsonElement> choice : byUser.entrySet()) {
                if (choice.getValue().getAsString().equals(reaction.get("id").getAsString())) {
                    count++;
                }
            }
            reaction.addProperty("count", count);
            counts.add(reaction);
        }
        v.add("reactions", counts);
        return v;
    }

    private boolean isReaction(String reactionId) {
        for (JsonElement e : reactions) {
            if (e.getAsJsonObject().get("id").getAsString().equals(reactionId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's chat about the post, oldest first. */
    private static List<JsonObject> chat(JsonObject post, int userId) {
        List<JsonObject> chat = new ArrayList<>();
        for (JsonElement e : post.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == userId) {
                chat.add(e.getAsJsonObject());
            }
        }
        return chat;
    }

    private static JsonObject messageView(JsonObject m) {
        JsonObject v = new JsonObject();
        v.add("id", m.get("id"));
        v.add("text", m.get("text"));
        v.add("created_at", m.get("created_at"));
        v.add("is_mine", m.get("from_user"));
        return v;
    }

    private static void setMember(JsonArray set, JsonPrimitive member, boolean in) {
        set.remove(member);
        if (in) {
            set.add(member);
        }
    }
}
