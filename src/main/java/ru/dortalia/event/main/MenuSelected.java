/*
 * Carries one menu id, fixed at construction, to subscribers on the default EventBus.
 */
package ru.dortalia.event.main;

import ru.dortalia.event.BaseEvent;

public class MenuSelected extends BaseEvent {

    private final int menuId;

    public MenuSelected(int menuId) {
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }
}
