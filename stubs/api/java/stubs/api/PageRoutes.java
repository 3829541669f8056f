/*
 * Part of the students API stand-in (see ApiServer): the web pages the app shows in its web view
 * screen. GET /pages/{name} answers a simple HTML page for "help" (the app's help_url) and for
 * each page that the handshake seed points at (sources.info and the additional menu links), titled
 * by the link's text; any other name is 404.
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class PageRoutes {
    private static final String PREFIX = "/pages/";
    /** Page name -> title. */
    private final Map<String, String> pages = new LinkedHashMap<>();

    PageRoutes(ApiServer api) {
        api.onReset(() -> {
            pages.clear();
            pages.put("help", "Помощь");
            JsonObject handshake = api.seed("handshake.json").getAsJsonObject();
            if (handshake.has("handshake")) {
                handshake = handshake.getAsJsonObject("handshake");
            }
            addPage(handshake.getAsJsonObject("sources").get("info").getAsString(), "Информация");
            for (JsonElement e : handshake.getAsJsonArray("additional_menu_links")) {
                JsonObject link = e.getAsJsonObject();
                addPage(link.get("url").getAsString(), link.get("text").getAsString());
            }
        });
        api.get(PREFIX + "{name}", r -> {
            String title = pages.get(r.param("name"));
            if (title == null) {
                throw new ApiError(404, "Not found");
            }
            return new ApiServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>Страница «" + title
                    + "» приложения для студентов.</p></body></html>");
        });
    }

    /** Only urls of this server's /pages/ are served here. */
    private void addPage(String url, String title) {
        int at = url.indexOf(PREFIX);
        if (url.startsWith("http://127.0.0.1:") && at >= 0) {
            pages.put(url.substring(at + PREFIX.length()), title);
        }
    }
}
