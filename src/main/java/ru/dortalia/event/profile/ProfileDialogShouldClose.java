/*
 * A fieldless event; being posted is the whole signal to subscribers.
 */
package ru.dortalia.event.profile;

import ru.dortalia.event.BaseEvent;

public class ProfileDialogShouldClose extends BaseEvent {
}
