/*
 * Exercises the line screen: typing a line and pressing search fills the stop list, and the
 * outward and return buttons switch direction. Each stop row's context menu starts arrivals, a map
 * view or the new-favourite form. The favourite path goes through saveAndReturn, which saves the
 * form as it arrives and hands its result back, so the screen's toast and its own result code can
 * be checked.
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
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineaActivityTest {

    /**
     * The stop list that every helper and context-menu pick reads.
     */
    private static final int LIST = R.id.linea_listViewParadas;

    private LineaActivity linea;

    @Before
    public void openFromTheMenu() {
        linea = openFromMenu(R.id.txtViewMenuLinea, LineaActivity.class);
    }

    /**
     * Returns the rows after the search, so a test can compare two searches directly.
     */
    private List<String> search(String line) {
        ((EditText) linea.findViewById(R.id.linea_editTextLinea)).setText(line);
        linea.findViewById(R.id.linea_buttonBuscar).performClick();
        return shown();
    }

    private List<String> shown() {
        return items(linea, LIST);
    }

    /**
     * Visibility of the layout holding the outward and return buttons.
     */
    private int buttons() {
        return linea.findViewById(R.id.linea_layoutButtons).getVisibility();
    }

    @Test
    public void aLineListsItsStopsEachWay() {
        List<String> ida = Arrays.asList("Parada 1001 - Plaza Mayor", "Parada 1002 - Calle Real",
                "Parada 1003 - Mercado Central", "Parada 1004 - Puerto");
        assertEquals(ida, search("1"));
        assertEquals(View.VISIBLE, buttons());
        linea.findViewById(R.id.linea_buttonVuelta).performClick();
        // The return direction lists the same stops in reverse order.
        assertEquals(Arrays.asList("Parada 1004 - Puerto", "Parada 1003 - Mercado Central",
                "Parada 1002 - Calle Real", "Parada 1001 - Plaza Mayor"), shown());
        linea.findViewById(R.id.linea_buttonIda).performClick();
        assertEquals(ida, shown());
    }

    @Test
    public void oneWayUnknownAndBlankLines() {
        assertEquals(Arrays.asList("Parada 1001 - Plaza Mayor", "Parada 1006 - Estación de Guaguas",
                "Parada 1005 - Hospital General"), search("2"));
        assertEquals(View.GONE, buttons());
        assertEquals(Arrays.asList(linea.getString(R.string.linea_noEncontrada)), search("99"));
        assertEquals(View.GONE, buttons());
        assertEquals(search("99"), search("99999999999"));
        assertEquals(search("12"), search("  "));
    }

    @Test
    public void aStopRowChecksArrivalsAndLocatesTheStop() {
        search("1");
        pickFromContextMenu(linea, LIST, 2, R.string.action_search);
        Intent arrivals = shadowOf(linea).getNextStartedActivity();
        assertEquals(ParadaActivity.class.getName(), arrivals.getComponent().getClassName());
        assertEquals("1003", arrivals.getStringExtra("numParada"));
        // The line extra is padded to three digits, so "1" becomes "001".
        assertEquals("001", arrivals.getStringExtra("numLinea"));

        pickFromContextMenu(linea, LIST, 2, R.string.action_locate);
        Intent map = shadowOf(linea).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The stop's coordinates go into a geo URI with six decimals each, followed by fixed t and
        // z parameters.
        assertEquals(Uri.parse("geo:28.108000,-15.419500?t=h&z=20"), map.getData());

        // With checkActivities on, Robolectric treats the geo intent as having no handler; the
        // screen then starts nothing and shows the no-app toast.
        shadowOf(linea.getApplication()).checkActivities(true);
        pickFromContextMenu(linea, LIST, 2, R.string.action_locate);
        assertNull(shadowOf(linea).getNextStartedActivity());
        assertEquals(linea.getString(R.string.linea_noApp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStopRowBecomesAFavouriteWithOrWithoutTheLine() {
        search("12");
        // The stop-only entry sends the stop with no line extra.
        pickFromContextMenu(linea, LIST, 1, R.string.action_addstoptofav);
        Intent stop = shadowOf(linea).getNextStartedActivity();
        assertEquals(NuevoFavoritoActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals("1003", stop.getStringExtra("numParada"));
        assertNull(stop.getStringExtra("numLinea"));

        pickFromContextMenu(linea, LIST, 1, R.string.action_addlinestoptofav);
        Intent lineAndStop = shadowOf(linea).getNextStartedActivity();
        assertEquals("1003", lineAndStop.getStringExtra("numParada"));
        assertEquals("012", lineAndStop.getStringExtra("numLinea"));
        NuevoFavoritoActivity form = saveAndReturn(linea, lineAndStop);
        assertEquals("012", ((EditText) form.findViewById(R.id.nuevofavorito_editTextLinea)).getText().toString());
        assertEquals(linea.getString(R.string.linea_favAdded), ShadowToast.getTextOfLatestToast());
        // A saved favourite makes the line screen show the added toast and set RESULT_OK as its
        // own result.
        assertEquals(Activity.RESULT_OK, shadowOf(linea).getResultCode());

        // A form started with no extras has nothing to save, so the screen reports not-added and
        // RESULT_CANCELED.
        saveAndReturn(linea, new Intent(linea, NuevoFavoritoActivity.class));
        assertEquals(linea.getString(R.string.linea_favNotAdded), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(linea).getResultCode());
    }
}
