/*
 * Checks the timetable screen. A search types a line, picks a day-type radio button and presses
 * search; the tests then read the two direction headings, the departure lists under them, and the
 * visibility of the return column and of the headings block. Searches run one after another on the
 * same activity, so each assertion also checks that a later search replaces what an earlier one
 * showed.
 */
package com.syrorex.guaguaya;

import static com.syrorex.guaguaya.Screens.items;
import static com.syrorex.guaguaya.Screens.openFromMenu;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorarioActivityTest {

    private HorarioActivity horario;

    @Before
    public void openFromTheMenu() {
        horario = openFromMenu(R.id.txtViewMenuHorario, HorarioActivity.class);
    }

    /**
     * The day argument is the radio button's view id, not a day number.
     */
    private void search(String line, int day) {
        ((EditText) horario.findViewById(R.id.horario_editTextLinea)).setText(line);
        ((RadioButton) horario.findViewById(day)).setChecked(true);
        horario.findViewById(R.id.horario_buttonBuscar).performClick();
    }

    private List<String> times(int listId) {
        return items(horario, listId);
    }

    private String text(int id) {
        return ((TextView) horario.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return horario.findViewById(id).getVisibility();
    }

    @Test
    public void eachDayTypeListsTheDeparturesOfBothDirections() {
        search("1", R.id.horario_radioButtonLaborables);
        assertEquals("Plaza Mayor", text(R.id.horario_txtIda));
        assertEquals("Puerto", text(R.id.horario_txtVuelta));
        // Departures after midnight, such as 00:10, come after 23:30, so the list keeps service
        // order rather than clock order.
        assertEquals(Arrays.asList("06:00", "06:30", "07:00", "23:30", "00:10"),
                times(R.id.horario_listViewHorasIda));
        assertEquals(Arrays.asList("06:15", "06:45", "00:40"), times(R.id.horario_listViewHorasVuelta));

        // Switching the day type for the same line replaces both lists.
        search("1", R.id.horario_radioButtonSabado);
        assertEquals(Arrays.asList("07:00", "08:00"), times(R.id.horario_listViewHorasIda));
        assertEquals(Arrays.asList("07:30"), times(R.id.horario_listViewHorasVuelta));

        search("12", R.id.horario_radioButtonFestivos);
        assertEquals("Estación de Guaguas", text(R.id.horario_txtIda));
        assertEquals("Universidad", text(R.id.horario_txtVuelta));
        assertEquals(Arrays.asList("10:50"), times(R.id.horario_listViewHorasIda));
        assertEquals(Arrays.asList("11:20"), times(R.id.horario_listViewHorasVuelta));
    }

    @Test
    public void aOneWayLineHidesTheReturnColumnAndAnUnknownLineTheHeadings() {
        search("2", R.id.horario_radioButtonLaborables);
        assertEquals(Arrays.asList("06:10", "07:10", "01:05"), times(R.id.horario_listViewHorasIda));
        assertEquals(View.GONE, visibility(R.id.horario_txtVuelta));
        assertEquals(View.GONE, visibility(R.id.horario_listViewHorasVuelta));

        // A later two-way search shows them again; the hidden state does not stick.
        search("1", R.id.horario_radioButtonLaborables);
        assertEquals(View.VISIBLE, visibility(R.id.horario_txtVuelta));
        assertEquals(View.VISIBLE, visibility(R.id.horario_listViewHorasVuelta));

        // An unknown line hides the whole headings layout. The eleven-digit input, past the int
        // range, gets the same result rather than an error.
        search("99", R.id.horario_radioButtonLaborables);
        assertEquals(View.GONE, visibility(R.id.horario_layoutTextos));
        search("12", R.id.horario_radioButtonLaborables);
        assertEquals(View.VISIBLE, visibility(R.id.horario_layoutTextos));
        search("99999999999", R.id.horario_radioButtonLaborables);
        assertEquals(View.GONE, visibility(R.id.horario_layoutTextos));
    }
}
