/*
 * Gson handshake answer; getHandshake is null when the key is absent, and any errors come from
 * ResponseError.
 */
package ru.dortalia.data.handshake;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dortalia.data.ResponseError;

/**
 * Legacy handshake body (IApiService.handshake): {"handshake": {...}}.
 */
public class Response extends ResponseError {

    @Expose
    @SerializedName("handshake")
    private Handshake handshake;

    public Handshake getHandshake() {
        return handshake;
    }
}
