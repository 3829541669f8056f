package ru.dortalia.listener;

import android.view.View;

import ru.dortalia.event.main.CloseDrawer;
import ru.dortalia.event.main.MenuSelected;
import ru.dortalia.interfaces.IMenuListData;

/**
 * Click on a drawer row: the row's tag is its menu item, whose id is posted as the selection;
 * then the drawer closes.
 */
public class MenuHolderOnItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        IMenuListData data = (IMenuListData) v.getTag();
        new MenuSelected(data.getId()).post();
        new CloseDrawer().post();
    }
}
