package ru.dortalia.event.main;

import ru.dortalia.event.BaseEvent;

/**
 * Posted when deleting the profile failed.
 */
public class ProfileDeletedResult extends BaseEvent {
}
