package ru.dortalia.interfaces;

/**
 * A row of the drawer menu. The id names the screen (see MainActivity.menuAction), not the row's
 * position.
 */
public interface IMenuListData {

    int getId();

    String getName();

    int getCounter();

    void setCounter(int counter);
}
