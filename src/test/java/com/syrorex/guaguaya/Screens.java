package com.syrorex.guaguaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests do as a user: open a screen from the menu, read a list, pick from a context menu. */
final class Screens {

    private Screens() {
    }

    /** Starts the app, taps a menu entry and shows the screen that it starts. */
    static <T extends Activity> T openFromMenu(int entry, Class<T> screen) {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        menu.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static List<String> items(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((String) list.getItemAtPosition(i));
        }
        return items;
    }

    /** Taps a row, which opens its context menu, and picks the item with that title. */
    static void pickFromContextMenu(Activity activity, int listId, int position, int title) {
        ListView list = (ListView) activity.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
        pick(activity, title);
    }

    /** Picks the item with that title from the context menu on screen. */
    static void pick(Activity activity, int title) {
        ListView menuList = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menuList.getCount(); i++) {
            if (menuList.getItemAtPosition(i).toString().equals(activity.getString(title))) {
                shadowOf(menuList).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /** Saves the favourite form as it arrives and hands its result back to the caller. */
    static NuevoFavoritoActivity saveAndReturn(Activity caller, Intent form) {
        NuevoFavoritoActivity nuevo = Robolectric.buildActivity(NuevoFavoritoActivity.class, form)
                .setup().get();
        nuevo.findViewById(R.id.nuevofavorito_btnNuevo).performClick();
        shadowOf(caller).receiveResult(form, shadowOf(nuevo).getResultCode(),
                shadowOf(nuevo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return nuevo;
    }
}
