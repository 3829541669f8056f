/*
 * A marker event with no fields, posted on the default EventBus.
 */
package ru.dortalia.event.main;

import ru.dortalia.event.BaseEvent;

public class CountersValueChanged extends BaseEvent {
}
