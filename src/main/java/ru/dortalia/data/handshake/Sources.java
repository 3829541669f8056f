package ru.dortalia.data.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Page addresses the handshake hands over.
 */
public class Sources implements Serializable {

    /**
     * Url of the info page; empty or null hides the info menu item.
     */
    @Expose
    @SerializedName("info")
    private String info;

    public Sources() {
    }

    public String getInfo() {
        return info;
    }
}
