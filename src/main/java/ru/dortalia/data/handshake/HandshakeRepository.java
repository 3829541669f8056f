/*
 * Supplies the Handshake from three sources: an in-memory copy, KeyValueStorage under one key, and
 * HandshakeService over Retrofit. fresh always asks the network. On success OnCallback stores the
 * result in memory and in storage before notifying the observer. any prefers memory, then the
 * network, and falls back to the stored copy only when the request fails.
 */
package ru.dortalia.data.handshake;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.api.Callback;
import ru.dortalia.api.handshake.HandshakeResponseBody;
import ru.dortalia.api.handshake.HandshakeService;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.data.KeyValueStorage;

public class HandshakeRepository {

    private static final String STORAGE_KEY = "handshake";

    /**
     * Null until get reads storage, a network success arrives, or any adopts the stored copy.
     */
    private Handshake handshake;
    private final HandshakeService service;
    private final KeyValueStorage storage;

    public HandshakeRepository(HandshakeService service, KeyValueStorage storage) {
        this.service = service;
        this.storage = storage;
    }

    /**
     * Never uses the network. It returns null when nothing is in memory or storage.
     */
    public Handshake get() {
        if (handshake == null) handshake = deserialize();

        return handshake;
    }

    /**
     * When memory is empty, the stored copy is read up front and the network is still tried. A
     * network success wins and overwrites storage. The stored copy is used only if the request
     * fails, and onFailure reaches the caller only when both are missing.
     */
    public void any(final Observer observer) {
        if (handshake != null) {
            observer.onSuccess(handshake);

            return;
        }

        final Handshake handshakeFromCache = deserialize();

        fresh(new Observer() {
            @Override
            public void onSuccess(Handshake handshake) {
                observer.onSuccess(handshake);
            }

            @Override
            public void onFailure(Throwable error) {
                if (handshakeFromCache == null) {
                    observer.onFailure(error);
                } else {
                    HandshakeRepository.this.handshake = handshakeFromCache;

                    observer.onSuccess(HandshakeRepository.this.handshake);
                }
            }
        });
    }

    private void serialize(Handshake handshake) {
        storage.set(STORAGE_KEY, handshake);
    }

    private Handshake deserialize() {
        return storage.get(STORAGE_KEY, Handshake.class);
    }

    /**
     * Makes an asynchronous request; the observer is called from the Retrofit callback.
     */
    public void fresh(Observer observer) {
        service.get().enqueue(new OnCallback(observer));
    }

    /**
     * Memory is updated before storage, and both happen before the observer hears of success.
     */
    private void set(Handshake handshake) {
        this.handshake = handshake;

        serialize(handshake);
    }

    private class OnCallback extends Callback<HandshakeResponseBody> {

        private final Observer observer;

        OnCallback(Observer observer) {
            this.observer = observer;
        }

        @Override
        protected void onSuccessResponse(HandshakeResponseBody body,
                                         Response<HandshakeResponseBody> response,
                                         Call<HandshakeResponseBody> call) {
            // A missing body and a body without a handshake are both reported as a connection
            // error, and neither is stored.
            if (body == null) {
                observer.onFailure(getConnectionErrorException());

                return;
            }

            if (body.getHandshake() == null) {
                observer.onFailure(getConnectionErrorException());

                return;
            }

            HandshakeRepository.this.set(body.getHandshake());

            observer.onSuccess(body.getHandshake());
        }

        @Override
        protected void onErrorResponse(ErrorResponseBody body,
                                       Response<HandshakeResponseBody> response,
                                       Call<HandshakeResponseBody> call) {
            // Only a body that carries errors passes the server's first error message on, wrapped
            // in a RuntimeException.
            if (body == null || body.hasNoErrors()) {
                observer.onFailure(getConnectionErrorException());
            } else {
                observer.onFailure(new RuntimeException(Objects.requireNonNull(body.getFirstError()).getMessage()));
            }
        }

        @Override
        public void onFailure(Call<HandshakeResponseBody> call, Throwable error) {
            observer.onFailure(error);
        }
    }

    /**
     * Both methods are no-ops by default, so callers override only the outcome they need.
     */
    public static class Observer {

        public void onSuccess(Handshake handshake) {

        }

        public void onFailure(Throwable error) {

        }
    }
}
