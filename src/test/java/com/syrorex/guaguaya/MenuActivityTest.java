/*
 * Checks the start screen and the simplest screens. Starting the menu leaves a readable SQLite
 * copy of the app's data in file storage, each menu entry starts its screen, the help screen shows
 * its texts and opens the brochure link, and the home button closes each screen. The database
 * tests reopen that copy directly through SQLiteDatabase, alter or overwrite it, and start the
 * menu again to see it restored.
 */
package com.syrorex.guaguaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Returns the first column of the first row as text, closing the cursor and the database
     * before returning.
     */
    private static String query(File file, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        db.close();
        return value;
    }

    @Test
    public void startCopiesTheDatabaseAndEachEntryOpensItsScreen() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // The path is built by plain string concatenation with no separator, so the file the test
        // reads is named as the files directory path with "guaguaya.sqlite" appended.
        File local = new File(menu.getFilesDir() + "guaguaya.sqlite");
        // Version 3 and the name of stop 1003 show that the bundled data was copied.
        assertEquals("3", query(local, "SELECT version FROM metadata"));
        assertEquals("Mercado Central", query(local, "SELECT nombre FROM paradas WHERE numero=1003"));

        // Entries and screens are parallel arrays, pairing index i of one with index i of the
        // other.
        int[] entries = { R.id.txtViewMenuParada, R.id.txtViewMenuLinea, R.id.txtViewMenuHorario,
                R.id.txtViewMenuFavorito, R.id.txtViewMenuAyuda };
        Class<?>[] screens = { ParadaActivity.class, LineaActivity.class, HorarioActivity.class,
                FavoritoActivity.class, AyudaActivity.class };
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void anOlderOrUnreadableLocalCopyIsReplaced() throws IOException {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        File local = new File(menu.getFilesDir() + "guaguaya.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(local.getPath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Lowering the version and emptying lineas makes the copy look old. The next menu start
        // must replace it, restoring version 3 and three lines.
        db.execSQL("UPDATE metadata SET version=1");
        db.execSQL("DELETE FROM lineas");
        db.close();

        Robolectric.setupActivity(MenuActivity.class);
        assertEquals("3", query(local, "SELECT version FROM metadata"));
        assertEquals("3", query(local, "SELECT COUNT(*) FROM lineas"));

        // Overwriting the file with plain text makes it unreadable as a database; the menu start
        // must still leave a working copy.
        FileOutputStream garbage = new FileOutputStream(local);
        garbage.write("not a database".getBytes());
        garbage.close();
        Robolectric.setupActivity(MenuActivity.class);
        assertEquals("3", query(local, "SELECT version FROM metadata"));
    }

    @Test
    public void helpShowsItsTextsAndOpensTheBrochure() {
        AyudaActivity help = Robolectric.setupActivity(AyudaActivity.class);
        // Parallel arrays again, pairing each view with the string it must show.
        int[] views = { R.id.ayuda_textViewTitle, R.id.ayuda_textViewDescription,
                R.id.ayuda_textViewParada, R.id.ayuda_textViewLinea, R.id.ayuda_textViewHorario,
                R.id.ayuda_textViewDescargas, R.id.ayuda_textViewAcercade };
        int[] texts = { R.string.ayudaTitle, R.string.ayudaDescription, R.string.ayudaParada,
                R.string.ayudaLinea, R.string.ayudaHorario, R.string.ayudaDownload,
                R.string.ayudaAcercade };
        for (int i = 0; i < views.length; i++) {
            assertEquals(help.getString(texts[i]),
                    ((TextView) help.findViewById(views[i])).getText().toString());
        }

        // Tapping the downloads text starts a view intent for the brochure URL held in resources.
        help.findViewById(R.id.ayuda_textViewDescargas).performClick();
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(help.getString(R.string.urlFolletoLineas)), view.getData());
    }

    @Test
    public void upClosesEveryScreen() {
        Class<?>[] screens = { ParadaActivity.class, LineaActivity.class, HorarioActivity.class,
                FavoritoActivity.class, NuevoFavoritoActivity.class, AyudaActivity.class };
        // The menu start runs first, and it creates the local database copy before the screens are
        // built. Every screen, the form included, must show the action bar and finish on the home
        // item.
        Robolectric.setupActivity(MenuActivity.class);
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) screen);
            assertTrue(activity.getActionBar().isShowing());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
