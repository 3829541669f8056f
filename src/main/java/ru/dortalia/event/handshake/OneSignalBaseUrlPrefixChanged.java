/*
 * A data-free event; subscribers react to its type alone when it is posted.
 */
package ru.dortalia.event.handshake;

import ru.dortalia.event.BaseEvent;

public class OneSignalBaseUrlPrefixChanged extends BaseEvent {
}
