package ru.dortalia.interfaces;

/**
 * Marks data that a search list can show.
 */
public interface ISearchData {
}
