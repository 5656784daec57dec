/*
 * Form that saves a favourite (line, stop, name) into favorites.sqlite, prefilled from the
 * "numParada" and "numLinea" extras. The accept click creates the database and the favoritos table
 * on first use and inserts one row. It then finishes with RESULT_OK or RESULT_CANCELED, which
 * LineaActivity turns into a toast.
 */
package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

public class NuevoFavoritoActivity extends Activity {

    protected View.OnClickListener onAceptarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ContentValues values;
            SQLiteDatabase db;
            EditText editTextLinea = (EditText) findViewById(R.id.nuevofavorito_editTextLinea);
            EditText editTextParada = (EditText) findViewById(R.id.nuevofavorito_editTextParada);
            EditText editTextNombre = (EditText) findViewById(R.id.nuevofavorito_editTextNombre);

            // Favourites live in their own file, separate from the bundled stops database, and
            // that file is created here on demand.
            File favDB = new File(getFilesDir() + "favorites.sqlite");

            // The table is created only together with a new file, so an existing file is assumed
            // to already contain favoritos.
            if (!favDB.exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(favDB, null);
                db.execSQL("CREATE TABLE favoritos (id INT, linea INT,"
                        + " parada INT, nombre TEXT)");
            } else {
                db = SQLiteDatabase.openDatabase(favDB.getPath(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            }

            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM favoritos", null);
            cursor.moveToFirst();

            values = new ContentValues();

            // The id is the current row count plus one, e.g. an empty table gives 1 and three rows
            // give 4.
            values.put("id",
                    String.valueOf(Integer.parseInt(cursor.getString(0)) + 1));
            // Values are stored as trimmed text. SQLite's INT affinity stores numeric text in the
            // linea and parada columns as integers.
            values.put("linea", editTextLinea.getText().toString().trim());
            values.put("parada", editTextParada.getText().toString().trim());
            values.put("nombre", editTextNombre.getText().toString().trim());

            // Saving is cancelled when both line and stop are blank. A name alone is not enough,
            // while a blank name is accepted.
            if (values.getAsString("linea").trim().length() == 0
                    && values.getAsString("parada").trim().length() == 0) {
                NuevoFavoritoActivity.this.setResult(RESULT_CANCELED);
            } else {
                // insert returns -1 when the row could not be written, and that is reported as
                // cancelled.
                if (db.insert("favoritos", null, values) == -1) {
                    NuevoFavoritoActivity.this.setResult(RESULT_CANCELED);
                } else {
                    NuevoFavoritoActivity.this.setResult(RESULT_OK);
                }
            }

            cursor.close();
            db.close();

            // The screen closes after every accept click, whatever the result.
            NuevoFavoritoActivity.this.finish();

        }

    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nuevofavorito);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        String numParada = intent.getStringExtra("numParada");
        String numLinea = intent.getStringExtra("numLinea");

        EditText editTextNumParada = (EditText) findViewById(R.id.nuevofavorito_editTextParada);
        EditText editTextNumLinea = (EditText) findViewById(R.id.nuevofavorito_editTextLinea);
        EditText editTextNombre = (EditText) findViewById(R.id.nuevofavorito_editTextNombre);

        // A missing extra is null, which leaves that field empty.
        editTextNumParada.setText(numParada);
        editTextNumLinea.setText(numLinea);

        // When a line or stop was prefilled, focus moves straight to the name field.
        if (editTextNumLinea.getText().toString().trim().length() != 0
                || editTextNumParada.getText().toString().trim().length() != 0) {
            editTextNombre.requestFocus();
        }

        Button btnAceptar = (Button) findViewById(R.id.nuevofavorito_btnNuevo);
        btnAceptar.setOnClickListener(onAceptarClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;
        switch (item.getItemId()) {
        // The action-bar up button closes the form without setting a result, so the caller sees it
        // as not added.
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
