/*
 * Stand-in for Yandex MapKit's MapKit (see MapKitFactory): the start and stop that a screen
 * showing a map passes on. Nothing to start here.
 */
package com.yandex.mapkit;

public interface MapKit {
    void onStart();

    void onStop();
}
