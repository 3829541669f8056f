package ru.dortalia.service.now;

import java.util.Date;

/**
 * The current time, behind an interface so it can be replaced.
 */
public interface INow {

    Date get();
}
