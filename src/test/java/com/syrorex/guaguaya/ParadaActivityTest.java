package com.syrorex.guaguaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import llegadas.LlegadasServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParadaActivityTest {

    private HttpServer server;
    private MenuActivity menu;

    @Before
    public void startServerAndApp() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.urlLlegadasParada);
        server = LlegadasServer.start(Uri.parse(url).getPort(), Paths.get("stubs/llegadas.txt"));
        menu = Robolectric.setupActivity(MenuActivity.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the arrivals screen from the menu, types the stop and line, and waits for the list. */
    private ParadaActivity search(String stop, String line) throws InterruptedException {
        menu.findViewById(R.id.txtViewMenuParada).performClick();
        ParadaActivity parada = Robolectric.buildActivity(ParadaActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((EditText) parada.findViewById(R.id.paradas_editTextNumParada)).setText(stop);
        ((EditText) parada.findViewById(R.id.paradas_editTextNumLinea)).setText(line);
        parada.findViewById(R.id.paradas_buttonBuscar).performClick();
        ListView list = (ListView) parada.findViewById(R.id.paradas_listViewLineas);
        String processing = parada.getString(R.string.paradas_procesando);
        for (int i = 0; i < 200 && list.getCount() > 0 && processing.equals(list.getItemAtPosition(0)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return parada;
    }

    private static List<String> rows(Activity parada) {
        ListView list = (ListView) parada.findViewById(R.id.paradas_listViewLineas);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    /** Taps a row, as a user does, and picks the context menu's item with that title. */
    static void pickFromContextMenu(Activity activity, ListView list, int position, int title) {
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

    @Test
    public void arrivalsListTheStopAndEachBusColouredByMinutes() throws Exception {
        ParadaActivity parada = search("1001", "");
        assertEquals(Arrays.asList("Parada 1001\nPlaza Mayor",
                "Línea 2 - Tiempo restante [5 min]\nPlaza Mayor - Hospital",
                "Línea 1 - Tiempo restante [6 min]\nPlaza Mayor - Puerto",
                "Línea 1 - Tiempo restante [10 min]\nPlaza Mayor - Puerto",
                "Línea 2 - Tiempo restante [11 min]\nPlaza Mayor - Hospital",
                "Línea 1 - Tiempo restante [- min]\nPlaza Mayor - Puerto"), rows(parada));

        int[] colours = { R.color.verdeofi, R.color.rojo, R.color.naranja, R.color.naranja,
                R.color.negro, R.color.gris };
        ListView list = (ListView) parada.findViewById(R.id.paradas_listViewLineas);
        for (int i = 0; i < colours.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(rows(parada).get(i), parada.getResources().getColor(colours[i]),
                    row.getCurrentTextColor());
        }
    }

    @Test
    public void theLineFieldFiltersOrOpensTheLineAndUnknownOrQuietStopsSaySo() throws Exception {
        assertEquals(Arrays.asList("Parada 1003\nMercado Central",
                "Línea 12 - Tiempo restante [8 min]\nEstación - Universidad"),
                rows(search("1003", "12")));
        assertEquals(Arrays.asList("Parada 9999", "Esa parada no existe"), rows(search("9999", "")));
        assertEquals(Arrays.asList("Parada 1002\nCalle Real", "No hay guaguas previstas"),
                rows(search("1002", "")));

        ParadaActivity lineOnly = search("", "2");
        Intent line = shadowOf(lineOnly).getNextStartedActivity();
        assertEquals(LineaActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("2", line.getStringExtra("numLinea"));

        ParadaActivity empty = search("", "");
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(0, rows(empty).size());
    }

    @Test
    public void shareSendsTheStopTheRowAndTheSharedByLine() throws Exception {
        ParadaActivity parada = search("1003", "");
        pickFromContextMenu(parada, (ListView) parada.findViewById(R.id.paradas_listViewLineas), 1,
                R.string.action_share);

        Intent chooser = shadowOf(parada).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Parada 1003\nMercado Central\nLínea 1 - Tiempo restante [3 min]\n"
                + "Compartido con GuaguaYa", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Saves the favourite form as it arrives and hands its result back to the screen. */
    static void saveAndReturn(Activity caller, Intent form) {
        NuevoFavoritoActivity nuevo = Robolectric.buildActivity(NuevoFavoritoActivity.class, form)
                .setup().get();
        nuevo.findViewById(R.id.nuevofavorito_btnNuevo).performClick();
        shadowOf(caller).receiveResult(form, shadowOf(nuevo).getResultCode(),
                shadowOf(nuevo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anArrivalOrTheHeaderBecomesAFavouriteAndTheOutcomeIsPassedOn() throws Exception {
        ParadaActivity parada = search("1003", "");
        ListView list = (ListView) parada.findViewById(R.id.paradas_listViewLineas);

        pickFromContextMenu(parada, list, 2, R.string.action_addtofav);
        Intent lineAndStop = shadowOf(parada).getNextStartedActivity();
        assertEquals(NuevoFavoritoActivity.class.getName(), lineAndStop.getComponent().getClassName());
        assertEquals("12", lineAndStop.getStringExtra("numLinea"));
        assertEquals("1003", lineAndStop.getStringExtra("numParada"));
        saveAndReturn(parada, lineAndStop);
        assertEquals(parada.getString(R.string.paradas_favAdded), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(parada).getResultCode());

        pickFromContextMenu(parada, list, 0, R.string.action_addstoptofav);
        Intent stopAlone = shadowOf(parada).getNextStartedActivity();
        assertEquals("1003", stopAlone.getStringExtra("numParada"));
        assertNull(stopAlone.getStringExtra("numLinea"));

        stopAlone.putExtra("numParada", "");
        saveAndReturn(parada, stopAlone);
        assertEquals(parada.getString(R.string.paradas_favNotAdded), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(parada).getResultCode());
    }
}
