package ru.dortalia.data.handshake;

import ru.dortalia.App;

/**
 * Static access to the current handshake.
 */
public class HandshakeManager {

    private HandshakeManager() {
    }

    /**
     * Never null: the repository's handshake (memory, then storage), or an empty one when there is
     * none yet.
     */
    public static Handshake getHandshake() {
        Handshake handshake = App.getInstance().getServiceContainer().getHandshakeRepository().get();

        return handshake == null ? new Handshake() : handshake;
    }
}
