/*
 * Drives the favourites screen as a user would, under Robolectric: each test opens it from the
 * menu, adds entries through the new-favourite form, then reads the list rows, their icons and the
 * intents a tap or long press starts. The add helper hands the form's result code back to the list
 * screen and then follows the reload, which may replace the favoritos field with a fresh activity.
 * For that reason every later helper reads through the field rather than a held reference. The
 * empty-list test expects no entries left over from the other tests.
 */
package com.syrorex.guaguaya;

import static com.syrorex.guaguaya.Screens.items;
import static com.syrorex.guaguaya.Screens.openFromMenu;
import static com.syrorex.guaguaya.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritoActivityTest {

    /**
     * Reassigned by reloaded() whenever the list screen finishes itself, so helpers must read it
     * fresh each time.
     */
    private FavoritoActivity favoritos;

    @Before
    public void openFromTheMenu() {
        favoritos = openFromMenu(R.id.txtViewMenuFavorito, FavoritoActivity.class);
    }

    /** Taps "new", fills and saves the form, and hands its result back; returns the form. */
    private NuevoFavoritoActivity add(String stop, String line, String name) {
        favoritos.findViewById(R.id.favorito_btnNuevo).performClick();
        // The click only records the form's intent; the form is built from that same intent, so it
        // receives whatever extras the list screen put on it.
        Intent form = shadowOf(favoritos).getNextStartedActivity();
        NuevoFavoritoActivity nuevo = Robolectric.buildActivity(NuevoFavoritoActivity.class, form)
                .setup().get();
        ((EditText) nuevo.findViewById(R.id.nuevofavorito_editTextParada)).setText(stop);
        ((EditText) nuevo.findViewById(R.id.nuevofavorito_editTextLinea)).setText(line);
        ((EditText) nuevo.findViewById(R.id.nuevofavorito_editTextNombre)).setText(name);
        nuevo.findViewById(R.id.nuevofavorito_btnNuevo).performClick();
        // Passes the form intent back as the request with a null data intent, so the list screen
        // learns only the result code; receiveResult is how Robolectric delivers onActivityResult.
        shadowOf(favoritos).receiveResult(form, shadowOf(nuevo).getResultCode(), null);
        reloaded();
        return nuevo;
    }

    /** Follows the list's reload, which starts a new FavoritoActivity and finishes this one. */
    private void reloaded() {
        // After a save or delete, the list screen may restart itself by starting a new
        // FavoritoActivity and finishing. When it does, the test follows to the new instance,
        // built from that started intent.
        if (favoritos.isFinishing()) {
            favoritos = Robolectric.buildActivity(FavoritoActivity.class,
                    shadowOf(favoritos).getNextStartedActivity()).setup().get();
        }
        // Runs queued main-thread work so the list has its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) favoritos.findViewById(R.id.favorito_listViewFavoritos);
    }

    private List<String> rows() {
        return items(favoritos, R.id.favorito_listViewFavoritos);
    }

    /**
     * Returns false when no context menu was shown, as with the placeholder row.
     */
    private boolean longPress(int position) {
        return list().showContextMenuForChild(list().getChildAt(position));
    }

    private Intent tap(int position) {
        // The position doubles as the row id; the caller checks the intent the click started, or
        // null when it started none.
        list().performItemClick(list().getChildAt(position), position, position);
        return shadowOf(favoritos).getNextStartedActivity();
    }

    @Test
    public void savedFavouritesAreListedWithTheirIconsAndOpenWhatTheyName() {
        // A form with stop, line and name saves and reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add("1003", "12", "Casa")).getResultCode());
        add("", "2", "");
        add("1005", "", "Hospital");
        // Rows are numbered from 1 and worded by which fields are set: a name over "Línea L por
        // parada P", "Línea L" alone when there is neither stop nor name, and "Parada P" under a
        // name when the line is blank.
        assertEquals(Arrays.asList("1. Casa\nLínea 12 por parada 1003", "2. Línea 2",
                "3. Hospital\nParada 1005"), rows());

        // Every favourite with a stop shows the stop icon, including the one with both line and
        // stop; only the line-only favourite gets the line icon.
        int[] icons = { R.drawable.stop_icon, R.drawable.line_icon, R.drawable.stop_icon };
        for (int i = 0; i < icons.length; i++) {
            Drawable icon = ((TextView) list().getChildAt(i)).getCompoundDrawables()[0];
            assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
        }

        // A line-and-stop row opens arrivals with both numbers, a line-only row opens the line
        // screen, and a stop-only row opens arrivals with no line extra.
        Intent lineAndStop = tap(0);
        assertEquals(ParadaActivity.class.getName(), lineAndStop.getComponent().getClassName());
        assertEquals("12", lineAndStop.getStringExtra("numLinea"));
        assertEquals("1003", lineAndStop.getStringExtra("numParada"));
        Intent line = tap(1);
        assertEquals(LineaActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("2", line.getStringExtra("numLinea"));
        Intent stop = tap(2);
        assertEquals(ParadaActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals("1005", stop.getStringExtra("numParada"));
        assertNull(stop.getStringExtra("numLinea"));
    }

    @Test
    public void aLineAndStopFavouriteHandsOnItsWholeLine() {
        add("1001", "1", "");
        add("1001", "1234", "");
        // Line "1234" comes back whole, so the stored line is not cut to a fixed width.
        assertEquals("1", tap(0).getStringExtra("numLinea"));
        assertEquals("1234", tap(1).getStringExtra("numLinea"));
    }

    @Test
    public void withNoneSavedThePlaceholderStandsAloneAndAnEmptyFormSavesNothing() {
        // With neither stop nor line, the form cancels even though a name was given, so nothing is
        // saved.
        NuevoFavoritoActivity empty = add("", "", "Nada");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        // The placeholder string is then the only row.
        assertEquals(Arrays.asList(favoritos.getString(R.string.favoritos_noFavoritos)), rows());

        // The placeholder row offers no context menu, opens no dialog and starts nothing when
        // tapped.
        assertFalse(longPress(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(tap(0));
    }

    @Test
    public void deleteRemovesOneAndRenumbersTheRest() {
        add("1001", "", "Uno");
        add("1002", "", "Dos");
        add("1003", "", "Tres");
        // Long-pressing the middle row opens the menu, and the delete entry is picked by its
        // title.
        assertTrue(longPress(1));
        pick(favoritos, R.string.action_deletefav);
        reloaded();
        // Numbers come from position rather than from the stored entry, so "Tres" moves from 3 to
        // 2.
        assertEquals(Arrays.asList("1. Uno\nParada 1001", "2. Tres\nParada 1003"), rows());

        add("1004", "", "Cuatro");
        // A favourite added after a delete takes the next position, 3, not 4.
        assertEquals("3. Cuatro\nParada 1004", rows().get(2));
    }
}
