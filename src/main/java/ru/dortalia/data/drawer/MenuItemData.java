/*
 * A mutable drawer menu entry built by the no-argument constructor and then filled through
 * setters. setCounter overrides IMenuListData, so the counter can also be changed through the
 * interface.
 */
package ru.dortalia.data.drawer;

import ru.dortalia.interfaces.IMenuListData;

public class MenuItemData implements IMenuListData {

    private int id;
    private String name;
    private int counter;

    public MenuItemData() {
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getCounter() {
        return counter;
    }

    @Override
    public void setCounter(int counter) {
        this.counter = counter;
    }
}
