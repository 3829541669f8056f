/*
 * Stand-in for Yandex MapKit's MapObject (see com.yandex.mapkit.MapKitFactory): an object on the
 * map with the caller's data and tap listeners.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class MapObject {
    private Object userData;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    /** The real map keeps only weak references to them, so the caller must hold its listener. */
    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    /**
     * Stand-in only: a user's tap at the point, which the real renderer detects. Listeners are
     * asked in turn until one handles it.
     */
    public boolean tap(Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners)) {
            if (listener.onMapObjectTap(this, point)) {
                return true;
            }
        }
        return false;
    }
}
