/*
 * Stand-in for Yandex MapKit's Map (see com.yandex.mapkit.MapKitFactory): keeps the camera and
 * the map objects; draws nothing.
 */
package com.yandex.mapkit.map;

public class Map {
    private CameraPosition cameraPosition;
    private final MapObjectCollection mapObjects = new MapObjectCollection();

    /** Moves the camera at once. */
    public void move(CameraPosition position) {
        cameraPosition = position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }
}
