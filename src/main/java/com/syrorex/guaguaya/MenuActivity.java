/*
 * Main menu: sends each of five text entries to its screen. On start it also makes sure a current
 * copy of the bundled stops database exists under the files directory. A missing copy is copied
 * from the assets. Otherwise the version in its metadata table is compared with the app's
 * versionCode, and the asset is copied again when the copy is older or cannot be read.
 * LineaActivity opens this same path, so it relies on this check having run first.
 */
package com.syrorex.guaguaya;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MenuActivity extends Activity {

    /**
     * One listener serves every menu entry. An id not in the switch leaves newIntent null, so
     * nothing starts.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent newIntent = null;

            switch (v.getId()) {
            case R.id.txtViewMenuParada:
                newIntent = new Intent(MenuActivity.this, ParadaActivity.class);
                break;
            case R.id.txtViewMenuLinea:
                newIntent = new Intent(MenuActivity.this, LineaActivity.class);
                break;
            case R.id.txtViewMenuHorario:
                newIntent = new Intent(MenuActivity.this, HorarioActivity.class);
                break;
            case R.id.txtViewMenuFavorito:
                newIntent = new Intent(MenuActivity.this,
                        FavoritoActivity.class);
                break;
            case R.id.txtViewMenuAyuda:
                newIntent = new Intent(MenuActivity.this, AyudaActivity.class);
                break;
            }

            if (newIntent != null) {
                startActivity(newIntent);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        TextView txtMenuLinea = (TextView) findViewById(R.id.txtViewMenuLinea);
        TextView txtMenuHorario = (TextView) findViewById(R.id.txtViewMenuHorario);
        TextView txtMenuParada = (TextView) findViewById(R.id.txtViewMenuParada);
        TextView txtMenuFavorito = (TextView) findViewById(R.id.txtViewMenuFavorito);
        TextView txtMenuAyuda = (TextView) findViewById(R.id.txtViewMenuAyuda);

        txtMenuLinea.setOnClickListener(onClickListener);
        txtMenuHorario.setOnClickListener(onClickListener);
        txtMenuParada.setOnClickListener(onClickListener);
        txtMenuFavorito.setOnClickListener(onClickListener);
        txtMenuAyuda.setOnClickListener(onClickListener);

        // The path is built by the same concatenation the other screens use to open the database,
        // so the strings must stay identical.
        File localDB = new File(getFilesDir() + "guaguaya.sqlite");

        // Copy database
        if (!localDB.exists()) {
            copiarDB();
        } else {
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir()
                        + "guaguaya.sqlite", null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // Reads the version from the first row of the metadata table in the local copy.
                Cursor cursor = db.rawQuery("SELECT version FROM metadata",
                        null);
                cursor.moveToFirst();
                int version = cursor.getInt(0);
                cursor.close();
                db.close();

                int appVersion = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode;

                // E.g. a stored version 5 with versionCode 6 triggers a recopy. An equal or higher
                // stored version keeps the existing file.
                if (version < appVersion) {
                    copiarDB();
                }
            } catch (RuntimeException rte) {
                copiarDB();
            } catch (PackageManager.NameNotFoundException nnfe) {
                copiarDB();
            }
        }

    }

    /**
     * Overwrites the local database with the bundled asset, 1 KB at a time. On an IOException the
     * error is logged and the local file removed, so that the next start copies it again.
     */
    protected void copiarDB() {
        try (InputStream assetFile = getAssets().open("guaguaya.sqlite");
                OutputStream localFile = new FileOutputStream(getFilesDir()
                        + "guaguaya.sqlite")) {

            byte[] buffer = new byte[1024];
            int length = 0;

            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read.
            while ((length = assetFile.read(buffer)) > 0) {
                localFile.write(buffer, 0, length);
            }

            localFile.flush();

        } catch (IOException ioe) {
            Log.e("Error", getString(R.string.error_db_no_copiada));
            new File(getFilesDir() + "guaguaya.sqlite").delete();
        }
    }

}
