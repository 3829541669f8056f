/*
 * Gson model that unwraps the handshake object from the handshake answer.
 */
package ru.dortalia.api.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.handshake.Handshake;

/**
 * {"handshake": {...}}
 */
public class HandshakeResponseBody {

    @Expose
    @SerializedName("handshake")
    private Handshake handshake;

    /**
     * Null when the JSON has no handshake key.
     */
    public Handshake getHandshake() {
        return handshake;
    }
}
