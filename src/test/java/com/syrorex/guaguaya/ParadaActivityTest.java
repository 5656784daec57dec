/*
 * Tests the arrivals screen against a local HTTP server, started before each test on the port
 * named in the app's arrivals URL and answering from the table in stubs/llegadas.txt. The search
 * helper opens the screen from the menu, fills the stop and line fields, presses search, and polls
 * until the processing row is gone, since the answer comes back asynchronously. The tests then
 * check the rows and their colours, what a line-only or empty search does, the share chooser, and
 * the favourite form with its result passed back.
 */
package com.syrorex.guaguaya;

import static com.syrorex.guaguaya.Screens.items;
import static com.syrorex.guaguaya.Screens.openFromMenu;
import static com.syrorex.guaguaya.Screens.pickFromContextMenu;
import static com.syrorex.guaguaya.Screens.saveAndReturn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;

import llegadas.LlegadasServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParadaActivityTest {

    private static final int LIST = R.id.paradas_listViewLineas;

    private HttpServer server;

    @Before
    public void startServerAndApp() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.urlLlegadasParada);
        // The port is read from the app's own URL resource, so the screen's request reaches this
        // server. The table path is relative to the working directory.
        server = LlegadasServer.start(Uri.parse(url).getPort(), Paths.get("stubs/llegadas.txt"));
    }

    @After
    public void stopServer() {
        // Stopping with no delay closes the listening socket, so the next test's server can bind
        // the same port.
        server.stop(0);
    }

    /** Opens the arrivals screen from the menu, types the stop and line, and waits for the list. */
    private ParadaActivity search(String stop, String line) throws InterruptedException {
        ParadaActivity parada = openFromMenu(R.id.txtViewMenuParada, ParadaActivity.class);
        ((EditText) parada.findViewById(R.id.paradas_editTextNumParada)).setText(stop);
        ((EditText) parada.findViewById(R.id.paradas_editTextNumLinea)).setText(line);
        parada.findViewById(R.id.paradas_buttonBuscar).performClick();
        ListView list = (ListView) parada.findViewById(LIST);
        String processing = parada.getString(R.string.paradas_procesando);
        // Waits up to 200 rounds of 25 ms, about 5 seconds, while the first row is still the
        // processing text. Each round idles the main looper so posted results reach the list. An
        // empty list also ends the wait.
        for (int i = 0; i < 200 && list.getCount() > 0 && processing.equals(list.getItemAtPosition(0)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return parada;
    }

    @Test
    public void arrivalsListTheStopAndEachBusColouredByMinutes() throws Exception {
        ParadaActivity parada = search("1001", "");
        // The first row is the stop header. Arrivals follow, sorted by minutes, and a bus with no
        // estimate shows "-" and comes last.
        assertEquals(Arrays.asList("Parada 1001\nPlaza Mayor",
                "Línea 2 - Tiempo restante [5 min]\nPlaza Mayor - Hospital",
                "Línea 1 - Tiempo restante [6 min]\nPlaza Mayor - Puerto",
                "Línea 1 - Tiempo restante [10 min]\nPlaza Mayor - Puerto",
                "Línea 2 - Tiempo restante [11 min]\nPlaza Mayor - Hospital",
                "Línea 1 - Tiempo restante [- min]\nPlaza Mayor - Puerto"), items(parada, LIST));

        // verdeofi for the header, rojo at 5 min, naranja at 6 and 10, negro at 11, and gris for
        // the arrival with no estimate.
        int[] colours = { R.color.verdeofi, R.color.rojo, R.color.naranja, R.color.naranja,
                R.color.negro, R.color.gris };
        ListView list = (ListView) parada.findViewById(LIST);
        for (int i = 0; i < colours.length; i++) {
            // Each row is built fresh through the adapter; the row text is the failure message, so
            // a wrong colour names its row.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(items(parada, LIST).get(i), parada.getResources().getColor(colours[i]),
                    row.getCurrentTextColor());
        }
    }

    @Test
    public void theLineFieldFiltersOrOpensTheLineAndUnknownOrQuietStopsSaySo() throws Exception {
        // With a line given, only that line's arrivals at the stop are listed.
        assertEquals(Arrays.asList("Parada 1003\nMercado Central",
                "Línea 12 - Tiempo restante [8 min]\nEstación - Universidad"),
                items(search("1003", "12"), LIST));
        // An unknown stop shows a header with no name and a not-found row; a stop with no buses
        // shows its name and a no-buses row.
        assertEquals(Arrays.asList("Parada 9999", "Esa parada no existe"), items(search("9999", ""), LIST));
        assertEquals(Arrays.asList("Parada 1002\nCalle Real", "No hay guaguas previstas"),
                items(search("1002", ""), LIST));

        // A line with no stop starts the line screen with that line.
        ParadaActivity lineOnly = search("", "2");
        Intent line = shadowOf(lineOnly).getNextStartedActivity();
        assertEquals(LineaActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("2", line.getStringExtra("numLinea"));

        // With both fields empty, nothing starts and the list stays empty.
        ParadaActivity empty = search("", "");
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(0, items(empty, LIST).size());
    }

    @Test
    public void shareSendsTheStopTheRowAndTheSharedByLine() throws Exception {
        ParadaActivity parada = search("1003", "");
        // Row 1 is the first arrival under the header.
        pickFromContextMenu(parada, LIST, 1, R.string.action_share);

        Intent chooser = shadowOf(parada).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins the header, the chosen row and a closing "Compartido con GuaguaYa"
        // line with newlines.
        assertEquals("Parada 1003\nMercado Central\nLínea 1 - Tiempo restante [3 min]\n"
                + "Compartido con GuaguaYa", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anArrivalOrTheHeaderBecomesAFavouriteAndTheOutcomeIsPassedOn() throws Exception {
        ParadaActivity parada = search("1003", "");
        // At stop 1003, row 2 is the line-12 arrival. Its favourite carries both line and stop,
        // with the line unpadded.
        pickFromContextMenu(parada, LIST, 2, R.string.action_addtofav);
        Intent lineAndStop = shadowOf(parada).getNextStartedActivity();
        assertEquals(NuevoFavoritoActivity.class.getName(), lineAndStop.getComponent().getClassName());
        assertEquals("12", lineAndStop.getStringExtra("numLinea"));
        assertEquals("1003", lineAndStop.getStringExtra("numParada"));
        saveAndReturn(parada, lineAndStop);
        assertEquals(parada.getString(R.string.paradas_favAdded), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(parada).getResultCode());

        // The header row offers the stop-only entry, which sends no line.
        pickFromContextMenu(parada, LIST, 0, R.string.action_addstoptofav);
        Intent stopAlone = shadowOf(parada).getNextStartedActivity();
        assertEquals("1003", stopAlone.getStringExtra("numParada"));
        assertNull(stopAlone.getStringExtra("numLinea"));

        // Blanking the stop extra before saving leaves the form with nothing to save, so it
        // cancels and the screen shows not-added with RESULT_CANCELED.
        stopAlone.putExtra("numParada", "");
        saveAndReturn(parada, stopAlone);
        assertEquals(parada.getString(R.string.paradas_favNotAdded), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(parada).getResultCode());
    }
}
