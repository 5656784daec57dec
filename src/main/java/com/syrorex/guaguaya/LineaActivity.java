/*
 * Looks up the stops of a bus line and splits them by direction into two lists that share one
 * ListView. Each stop row has a context menu of actions. The line comes from the text field or
 * from the "numLinea" extra. The search click handler queries the local guaguaya.sqlite copy,
 * refills stopsIda and stopsVuelta, and stores the padded line number in lineaActual. The Ida and
 * Vuelta buttons then only swap the adapter between the two lists. Each menu action parses the
 * stop number back out of the row text and starts the arrival-time screen, a map view or the
 * new-favourite screen. The favourite screen's result is passed on to this activity's caller and
 * shown as a toast.
 */
package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineaActivity extends Activity {

    /**
     * Holds the rows whose direccion is 0, or only the "not found" message when a search returns
     * no rows. Both lists are emptied and refilled in place on each search, and every adapter
     * wraps these same list objects.
     */
    private List<String> stopsIda = new ArrayList<String>();
    /**
     * Holds the rows whose direccion is 1. When it stays empty after a search, the Ida/Vuelta
     * button row is hidden.
     */
    private List<String> stopsVuelta = new ArrayList<String>();
    /**
     * Last searched line, left-padded with zeros to at least three characters. It is sent as
     * "numLinea" to the stop and favourite screens, and is "0" until the first search.
     */
    private String lineaActual = "0";

    /**
     * A plain tap on a row opens the same context menu as a long press, so the stop actions are
     * reachable either way.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                parent.showContextMenuForChild(view);
            } catch (NullPointerException npe) {
                Log.e("NullPointerException", npe.getMessage());
            }
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The three buttons share this handler, and the list view is looked up again on every
            // click.
            final ListView listViewParadas = (ListView) findViewById(R.id.linea_listViewParadas);

            switch (v.getId()) {

            // Ida and Vuelta run no query; they only show lists already filled by the last search.
            case R.id.linea_buttonIda:
                listViewParadas.setAdapter(new ArrayAdapter<String>(
                        LineaActivity.this, R.layout.mylistbig, stopsIda));
                break;
            case R.id.linea_buttonVuelta:
                listViewParadas.setAdapter(new ArrayAdapter<String>(
                        LineaActivity.this, R.layout.mylistbig, stopsVuelta));
                break;
            case R.id.linea_buttonBuscar:

                // Blank or whitespace-only input does nothing, so the lists and the button row
                // keep their previous state.
                if (!((EditText) findViewById(R.id.linea_editTextLinea))
                        .getText().toString().trim().equals("")) {

                    String linea;
                    SQLiteDatabase db;
                    Cursor cursor;

                    linea = ((EditText) findViewById(R.id.linea_editTextLinea))
                            .getText().toString().trim();

                    // Pads on the left to three characters, e.g. "7" becomes "007". Input that is
                    // already three or more characters long, such as "1234", is left unchanged.
                    while (linea.length() < 3) {
                        linea = "0" + linea;
                    }

                    // The padded form is kept for the extras. The query parses it back to an
                    // integer, so "007" matches linea 7. Input that is not an int finds no line.
                    LineaActivity.this.setLineaActual(linea);

                    // Calling removeAll with the list itself empties it in place. A new list
                    // object would not be seen by adapters that still wrap the old one.
                    stopsIda.removeAll(stopsIda);
                    stopsVuelta.removeAll(stopsVuelta);

                    // Open DB
                    db = SQLiteDatabase.openDatabase(getFilesDir()
                            + "guaguaya.sqlite", null,
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    // Read query
                    try {
                        // Rows come ordered by direction and then by sequence, so each list is
                        // filled in route order.
                        cursor = db.rawQuery(
                                "SELECT r.parada, p.nombre, r.direccion,"
                                        + " r.secuencia FROM rutas as r,"
                                        + " paradas as p WHERE r.parada=p.numero"
                                        + " AND r.linea="
                                        + Integer.parseInt(linea)
                                        + " ORDER BY r.direccion, r.secuencia",
                                null);
                    } catch (NumberFormatException nfe) {
                        // Letters, a sign alone or a number too large for an int: no rows.
                        cursor = new MatrixCursor(new String[0]);
                    }
                    // On an empty cursor moveToFirst returns false, so the getCount check below is
                    // what keeps the do-while from reading a missing row.
                    cursor.moveToFirst();

                    // Read results
                    String textInsert;
                    if (cursor.getCount() > 0) {
                        do {
                            // Each row reads as the stop label, the stop number, " - ", then the
                            // stop name. The context-menu code parses the stop number back out of
                            // this text, so a change to this format must be matched there.
                            textInsert = getString(R.string.linea_parada) + " "
                                    + cursor.getString(0) + " - "
                                    + cursor.getString(1);

                            // Direction 0 goes to the ida list and 1 to the vuelta list; rows with
                            // any other value are dropped.
                            switch (Integer.parseInt(cursor.getString(2))) {
                            case 0:
                                stopsIda.add(textInsert);
                                break;
                            case 1:
                                stopsVuelta.add(textInsert);
                                break;
                            }
                        } while (cursor.moveToNext());
                    } else {
                        // This message does not start with the stop label, so onCreateContextMenu
                        // adds no items when it is tapped.
                        stopsIda.add(getString(R.string.linea_noEncontrada));
                    }

                    cursor.close();
                    db.close();

                    final LinearLayout layoutButtons = (LinearLayout) findViewById(R.id.linea_layoutButtons);
                    // The button row is shown first and then hidden again below when there are no
                    // vuelta stops. That case covers one-direction lines and searches that found
                    // nothing.
                    layoutButtons.setVisibility(View.VISIBLE);

                    // After every search the ida list is the one displayed.
                    listViewParadas.setAdapter(new ArrayAdapter<String>(
                            LineaActivity.this, R.layout.mylistbig, stopsIda));

                    if (stopsVuelta.size() == 0) {
                        layoutButtons.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }

    };

    public void setLineaActual(String lineaNueva) {
        lineaActual = lineaNueva;
    }

    public String getLineaActual() {
        return lineaActual;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linea);

        // The action bar and its up button exist only from Honeycomb on, hence the version check
        // and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get intent data
        Intent intent = getIntent();
        // The extra is null when the screen is opened from the main menu.
        final String numLinea = intent.getStringExtra("numLinea");

        final Button btnBuscar = (Button) findViewById(R.id.linea_buttonBuscar);
        Button btnIda = (Button) findViewById(R.id.linea_buttonIda);
        Button btnVuelta = (Button) findViewById(R.id.linea_buttonVuelta);

        final EditText editTextLinea = (EditText) findViewById(R.id.linea_editTextLinea);
        editTextLinea
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // The keyboard's search key runs the same path as the Buscar button.
                        // Returning false leaves the event to the default handling as well.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            btnBuscar.performClick();
                        }
                        return false;
                    }

                });

        btnBuscar.setOnClickListener(onClickListener);
        btnIda.setOnClickListener(onClickListener);
        btnVuelta.setOnClickListener(onClickListener);

        // Register a context menu
        ListView listViewParadas = (ListView) findViewById(R.id.linea_listViewParadas);
        // Registration lets both a long press and the showContextMenuForChild call in
        // onItemClickListener build the menu.
        registerForContextMenu(listViewParadas);
        listViewParadas.setOnItemClickListener(onItemClickListener);

        // With a line in the extra, the field is filled and a search runs at once. With null, the
        // field is set empty and no search runs.
        editTextLinea.setText(numLinea);
        if(numLinea != null) {
            btnBuscar.performClick();
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String selectedText = ((TextView) info.targetView).getText().toString();

        // Only stop rows get menu items. The header is the row text up to " - ", that is the label
        // and the stop number.
        if (selectedText.startsWith(getString(R.string.linea_parada))) {
            menu.setHeaderTitle(selectedText.substring(0,
                    selectedText.indexOf(" - ")));

            getMenuInflater().inflate(R.menu.menu_linea, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info;
        boolean returnValue;

        // Each action reads the tapped row's text from the menu info and passes it on. Ids not
        // handled here go to the superclass.
        switch (item.getItemId()) {

        case R.id.action_search:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            comprobarTiempo(((TextView) info.targetView).getText().toString());
            returnValue = true;
            break;

        case R.id.action_locate:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            ubicarParada(((TextView) info.targetView).getText().toString());
            returnValue = true;
            break;

        case R.id.action_addstoptofav:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            addToFav(((TextView) info.targetView).getText().toString(), false);
            returnValue = true;
            break;

        case R.id.action_addlinestoptofav:
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            addToFav(((TextView) info.targetView).getText().toString(), true);
            returnValue = true;
            break;

        default:
            returnValue = super.onContextItemSelected(item);
        }

        return returnValue;
    }

    /**
     * Opens the new-favourite form for the tapped stop. tieneLinea decides whether lineaActual is
     * also sent as "numLinea". Rows that do not start with the stop label are ignored.
     * onActivityResult does not check request code 1.
     */
    private void addToFav(String txtViewMsg, boolean tieneLinea) {

        if (txtViewMsg.startsWith(getString(R.string.linea_parada))) {
            // The stop number is the text from six characters past the label's start up to the
            // first "-", trimmed.
            String parada = txtViewMsg.substring(
                    txtViewMsg.indexOf(getString(R.string.linea_parada)) + 6,
                    txtViewMsg.indexOf("-")).trim();

            Intent newIntent = new Intent(this, NuevoFavoritoActivity.class);
            newIntent.putExtra("numParada", parada);

            if (tieneLinea) {
                newIntent.putExtra("numLinea", getLineaActual());
            }

            this.startActivityForResult(newIntent, 1);
        }
    }

    /**
     * Any result other than RESULT_OK, including leaving the form with back, counts as not added.
     * The same result code is set on this activity for whoever started it.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            favoriteAddedToastShow();
        } else {
            setResult(RESULT_CANCELED);
            favoriteNotAddedToastShow();
        }
    }

    /**
     * Each toast helper posts through runOnUiThread and uses the application context.
     */
    private void gpsErrorToastShow() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.linea_noApp), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void favoriteAddedToastShow() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.linea_favAdded), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void favoriteNotAddedToastShow() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.linea_favNotAdded),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes exactly the four characters after the first space as the stop number. That number and
     * lineaActual are sent to ParadaActivity. Rows that do not start with the stop label are
     * ignored.
     */
    protected void comprobarTiempo(String txtViewMsg) {
        String stop;
        Intent paradaIntent;

        if (txtViewMsg.startsWith(getString(R.string.linea_parada))) {
            stop = txtViewMsg.substring(txtViewMsg.indexOf(" ") + 1,
                    txtViewMsg.indexOf(" ") + 5);
            paradaIntent = new Intent(this, ParadaActivity.class);
            paradaIntent.putExtra("numParada", stop);
            paradaIntent.putExtra("numLinea", getLineaActual());
            startActivity(paradaIntent);
        }
    }

    /**
     * Extracts the stop number the same four-character way, reads that stop's coordinates from
     * guaguaya.sqlite and opens them as a geo: URI. Unlike the other actions, it does not check
     * the label prefix.
     */
    protected void ubicarParada(String txtViewMsg) {

        float latitude;
        float longitude;

        // Open DB
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir()
                + "guaguaya.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        // Execute SQL
        Cursor cursor = db.rawQuery(
                "SELECT latitud, longitud FROM paradas WHERE numero="
                        + txtViewMsg.substring(txtViewMsg.indexOf(" ") + 1,
                                txtViewMsg.indexOf(" ") + 5), null);

        // Read data
        cursor.moveToFirst();
        // Only the first matching row is read. Latitude and longitude are stored as text and
        // parsed to float.
        latitude = Float.parseFloat(cursor.getString(0));
        longitude = Float.parseFloat(cursor.getString(1));

        cursor.close();
        db.close();

        // Locale.ENGLISH keeps the decimal separator a dot on any device locale. For example, 28.1
        // and -15.4 give "geo:28.100000,-15.400000?t=h&z=20".
        String uri = String.format(Locale.ENGLISH, "geo:%f,%f?t=h&z=20",
                latitude, longitude);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uri));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(e.getClass().toString(),
                    getString(R.string.linea_noGpsApp));
            gpsErrorToastShow();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
        // The action-bar up button simply closes this screen.
        case android.R.id.home:
            this.finish();
            returnValue = true;
            break;
        default:
            returnValue = super.onOptionsItemSelected(item);
            break;
        }

        return returnValue;
    }

}
