/*
 * Carries no data; its type alone is the message to subscribers.
 */
package ru.dortalia.event.main;

import ru.dortalia.event.BaseEvent;

public class CloseDrawer extends BaseEvent {
}
