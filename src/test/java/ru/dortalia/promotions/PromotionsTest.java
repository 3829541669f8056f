/*
 * Each test starts from the same state: the server is reset, a user is signed in, the handshake is
 * loaded, and MainActivity opens with menu item id 70 until the promotion list holds three rows.
 * The tests then read the rows' text, switch to the map tab to read its camera and placemarks, and
 * tap a row or a placemark to check the dialog it opens. Shared fields hold the activity and the
 * list, so every test reads the same list instance that setUp found.
 */
package ru.dortalia.promotions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.data.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: the promotions menu item against the API stand-in's three promotions, two of them with
 * a place.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        TestSupport.signIn();
        TestSupport.loadHandshake();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class).putExtra("INTENT_ARG_MENU_ITEM_ID", 70)).setup().get();
        // The list view appears after the fragment is added, so it is awaited before its children
        // are counted.
        TestSupport.await(() -> activity.findViewById(R.id.promotion_list) != null);
        list = activity.findViewById(R.id.promotion_list);
        // Three children means every promotion is bound; the tests index rows 0 to 2 directly from
        // here on.
        TestSupport.await(() -> list.getChildCount() == 3);
    }

    @Test
    public void listShowsTheStandInsPromotions() {
        assertEquals("Скидка 20% в книжном «Буква»", text(list.getChildAt(0), R.id.promotion_title));
        assertEquals("ул. Тверская, 8", text(list.getChildAt(0), R.id.promotion_address));
        assertEquals("Онлайн-курс английского бесплатно", text(list.getChildAt(2), R.id.promotion_title));
        // The third promotion has no place, so its address line is hidden, not left empty.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.promotion_address).getVisibility());
        TestSupport.await(() -> "Акции".equals(String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle())));
    }

    @Test
    public void mapGetsTheCenterAndAMarkEach() {
        ((TabLayout) activity.findViewById(R.id.promotion_tabs)).getTabAt(1).select();
        MapView map = activity.findViewById(R.id.promotion_map);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The handshake's center and zoom (11) win over the resources' (zoom 10).
        CameraPosition camera = map.getMap().getCameraPosition();
        assertEquals(55.751244, camera.getTarget().getLatitude(), 1e-9);
        assertEquals(37.618423, camera.getTarget().getLongitude(), 1e-9);
        assertEquals(11f, camera.getZoom(), 1e-6);

        List<PlacemarkMapObject> marks = map.getMap().getMapObjects().getPlacemarks();
        // Only promotions with a place get a placemark, hence two. The second carries the
        // Promotion with id 2 as its user data, which is what a tap on it opens.
        assertEquals(2, marks.size());
        assertEquals(55.7571, marks.get(1).getGeometry().getLatitude(), 1e-9);
        assertEquals(2, ((Promotion) marks.get(1).getUserData()).getId());
    }

    @Test
    public void aRowOrAMarkOpensItsPromotion() {
        list.getChildAt(0).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Скидка 20% в книжном «Буква»", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // The dialog message is the description, a blank line, then "Адрес:" and the address.
        assertEquals("Покажите студенческий билет на кассе и получите скидку 20% на учебную литературу.\n\nАдрес: ул. Тверская, 8",
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.dismiss();

        MapView map = activity.findViewById(R.id.promotion_map);
        PlacemarkMapObject mark = map.getMap().getMapObjects().getPlacemarks().get(1);
        // tap returns true only if the placemark's listener handled it; the dialog it opens must
        // differ from the dismissed one.
        assertTrue(mark.tap(mark.getGeometry()));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Кофе за полцены в «Зерне»",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
