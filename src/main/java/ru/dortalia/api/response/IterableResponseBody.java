package ru.dortalia.api.response;

/**
 * Base of the bodies that carry a list of items.
 */
public abstract class IterableResponseBody {
}
