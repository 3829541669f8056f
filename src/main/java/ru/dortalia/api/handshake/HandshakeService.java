/*
 * Retrofit interface for the single handshake call.
 */
package ru.dortalia.api.handshake;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HandshakeService {

    /**
     * The base URL itself, <api>/students/api/handshake/.
     */
    String PATH_HANDSHAKE = "./";

    /**
     * A GET on the base URL's own path, answered with HandshakeResponseBody.
     */
    @GET(HandshakeService.PATH_HANDSHAKE)
    Call<HandshakeResponseBody> get();
}
