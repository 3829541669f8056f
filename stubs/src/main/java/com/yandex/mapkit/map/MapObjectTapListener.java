/*
 * Stand-in for Yandex MapKit's MapObjectTapListener (see com.yandex.mapkit.MapKitFactory).
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    /** @return true when the tap is handled, so it goes no further */
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
