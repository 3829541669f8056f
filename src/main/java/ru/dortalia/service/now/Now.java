/*
 * Implements INow with the system clock: each call returns a new Date.
 */
package ru.dortalia.service.now;

import java.util.Date;

public class Now implements INow {

    @Override
    public Date get() {
        return new Date();
    }
}
