/*
 * Builds the drawer menu list in a fixed order. Profile and posts come first, then timetable and
 * lecturers when Env enables them, then promotions and vacancies. An info item follows only when
 * an info URL is set, and last comes one item per usable link from Env. Each item carries a menu
 * id constant and a name taken from App resources, except link items, which use the link's own
 * text.
 */
package ru.dortalia.activity.main;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.activity.IMainMenuPreparer;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.drawer.MenuItemData;
import ru.dortalia.data.handshake.Link;
import ru.dortalia.interfaces.IMenuListData;
import ru.dortalia.util.TextHelper;

/**
 * Возвращает конфигурацию меню.
 *
 * В зависимости от настроек (like timetableEnabled и lecturersSectionEnabled),
 * может строить пункты меню по разному.
 * */
public class MainMenuPreparer implements IMainMenuPreparer {
	@Override
	public ArrayList<IMenuListData> getMainMenuItems() {
		ArrayList<IMenuListData> menuItems = new ArrayList<>();
		MenuItemData data = new MenuItemData();
		data.setId(AppConst.MENU_ITEM_PROFILE);
		data.setName(App.getInstance().getResources().getString(R.string.menu_item_my_profile));
		menuItems.add(data);
		data = new MenuItemData();
		data.setId(AppConst.MENU_ITEM_POSTS);
		data.setName(App.getInstance().getResources().getString(R.string.menu_item_posts));
		menuItems.add(data);
		if (Env.getInstance().isTimetableEnabled()) {
			data = new MenuItemData();
			data.setId(AppConst.MENU_ITEM_TIMETABLE);
			data.setName(App.getInstance().getResources().getString(R.string.menu_item_timetable));
			menuItems.add(data);
		}
		if (Env.getInstance().isLecturersSectionEnabled()) {
			data = new MenuItemData();
			data.setId(AppConst.MENU_ITEM_LECTURERS);
			data.setName(App.getInstance().getResources().getString(R.string.menu_item_lecturers));
			menuItems.add(data);
		}
		data = new MenuItemData();
		data.setId(AppConst.MENU_ITEM_PROMOTIONS);
		data.setName(App.getInstance().getResources().getString(R.string.menu_item_promotions));
		menuItems.add(data);
		data = new MenuItemData();
		data.setId(AppConst.MENU_ITEM_VACANCIES);
		data.setName(App.getInstance().getString(R.string.menu_item_vacancies));
		menuItems.add(data);
		if(TextHelper.isNotEmpty(Env.getInstance().getInfoUrl())) {
			data = new MenuItemData();
			data.setId(AppConst.MENU_ITEM_INFO);
			data.setName(App.getInstance().getResources().getString(R.string.menu_item_info));
			menuItems.add(data);
		}
		final List<Link> links = Env.getInstance().getLinks();
		final int linksSize = links.size();
		for (int i = 0; i < linksSize; i++) {
			final Link link = links.get(i);
			final String linkTitle = link.getText();
			final String linkUrl = link.getUrl();
			// A link missing either its text or its URL is skipped, but it still uses up its index
			// i.
			if (TextHelper.isEmpty(linkTitle) || TextHelper.isEmpty(linkUrl)) {
				continue;
			}
			data = new MenuItemData();
			// Пункты-ссылки получают id 1000, 1100, 1200, ...
			data.setId(AppConst.MENU_ITEM_LINKS_INIT + (AppConst.MENU_ITEM_LINKS_DIFF * i));
			data.setName(linkTitle);
			menuItems.add(data);
		}

		return menuItems;
	}
}
