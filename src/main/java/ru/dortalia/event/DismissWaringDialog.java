package ru.dortalia.event;

/**
 * Asks an open WarningDialog to close.
 */
public class DismissWaringDialog extends BaseEvent {
}
