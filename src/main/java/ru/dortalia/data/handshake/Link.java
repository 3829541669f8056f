/*
 * Describes one extra menu link from the handshake: its URL, label text, and an openIn mode meant
 * to be one of the three constants.
 */
package ru.dortalia.data.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.dortalia.util.TextHelper;

public class Link implements Serializable {

    public static final String OPEN_IN_WEB_VIEW = "web-view";
    public static final String OPEN_IN_IN_APP_WEB_BROWSER = "in-app-web-browser";
    public static final String OPEN_IN_SYSTEM = "system";

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * {@link #OPEN_IN_WEB_VIEW}, {@link #OPEN_IN_IN_APP_WEB_BROWSER} or {@link #OPEN_IN_SYSTEM}
     **/
    @Expose
    @SerializedName("open_in")
    private String openIn;

    public Link() {
    }

    /**
     * Each getter turns null into an empty string. getOpenIn passes any value through unchecked.
     */
    public String getText() {
        return TextHelper.emptyIfNull(text);
    }

    public String getUrl() {
        return TextHelper.emptyIfNull(url);
    }

    public String getOpenIn() {
        return TextHelper.emptyIfNull(openIn);
    }
}
