/*
 * Stand-in for Yandex MapKit's PlacemarkMapObject (see com.yandex.mapkit.MapKitFactory): a mark
 * at one place.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public class PlacemarkMapObject extends MapObject {
    private final Point geometry;

    PlacemarkMapObject(Point geometry) {
        this.geometry = geometry;
    }

    public Point getGeometry() {
        return geometry;
    }
}
