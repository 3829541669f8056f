package ru.dortalia.interfaces;

/**
 * Marks data that a users list can show.
 */
public interface IUsersListData {
}
