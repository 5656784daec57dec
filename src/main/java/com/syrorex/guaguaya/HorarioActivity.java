/*
 * Shows the timetable of one line, split into two directions, for the day type chosen with radio
 * buttons. Search starts from the button, from the keyboard's search action, or at once when the
 * starting intent carries numLinea. One query joins times, routes and stops in the bundled
 * guaguaya.sqlite. Each direction is headed by the name of its route's first stop, and hours past
 * 23 are folded back into 0 to 23.
 */
package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HorarioActivity extends Activity {

	/**
	 * Times for direction 0 and direction 1; both lists are reused and emptied on each search.
	 */
	private List<String> timesIda = new ArrayList<String>();
	private List<String> timesVuelta = new ArrayList<String>();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horario);

		// Show the Up button in the action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		String numLinea = getIntent().getStringExtra("numLinea");

		final Button btnBuscar = (Button) findViewById(R.id.horario_buttonBuscar);
		EditText editTextLinea = (EditText) findViewById(R.id.horario_editTextLinea);

		/* Handles the action of SEARCH on virtual keyboards */
		editTextLinea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard's search action reuses the button handler; returning false
					// leaves the event unconsumed for default handling.
					btnBuscar.performClick();
				}
				return false;
			}	
		});

		// The listener is attached before the automatic click below, so a line passed in the
		// intent is searched right away.
		btnBuscar.setOnClickListener(onClickListener);

		editTextLinea.setText(numLinea);
		
		if (numLinea != null) {
			btnBuscar.performClick();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Cursor cursor;
			SQLiteDatabase db;
			
			ListView listViewHorasIda = (ListView) findViewById(R.id.horario_listViewHorasIda);
			ListView listViewHorasVuelta = (ListView) findViewById(R.id.horario_listViewHorasVuelta);
			
			String linea, hora;
			int serviceid = 1;
			
			switch (v.getId()) {
			case R.id.horario_buttonBuscar:
				
				String lineaNoEncontrada = getResources().getString(R.string.horario_NoEncontrada);
								
				// Blank input does nothing, leaving any earlier results on screen.
				if (!((EditText) findViewById(R.id.horario_editTextLinea)).getText().toString().trim().equals("")) {
					
					linea = ((EditText) findViewById(R.id.horario_editTextLinea)).getText().toString().trim();

					while (linea.length() < 3) {
						linea = "0" + linea;
					}
					timesIda.removeAll(timesIda);
					timesVuelta.removeAll(timesVuelta);
							
					// Weekdays map to service 1, Saturday to 2 and holidays to 3; with nothing
					// checked the id is -1 and falls back to 1.
					switch (((RadioGroup)findViewById(R.id.horario_radioGroupDias)).getCheckedRadioButtonId()) {
					case R.id.horario_radioButtonLaborables:
						serviceid = 1;
						break;
					case R.id.horario_radioButtonSabado:
						serviceid = 2;
						break;
					case R.id.horario_radioButtonFestivos:
						serviceid = 3;
						break;
					default: 
						serviceid = 1;
					}
					
					// That flag alone means read-write access with no localized collator setup;
					// the file must already exist under the files directory path.
					db = SQLiteDatabase.openDatabase(getFilesDir()+"guaguaya.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					try {
						// Only the route row with sequence 0 matches for each direction, so
						// p.nombre is that direction's first stop. Rows sort by direction then
						// time, putting direction 0 first. Integer.parseInt lets only a number
						// reach the SQL text.
						cursor = db.rawQuery("SELECT h.hora, h.direccion, p.nombre FROM horarios as h, rutas as r, paradas as p WHERE h.linea = " + 
								Integer.parseInt(linea) + " AND h.serviceid = " + serviceid + " AND r.linea = h.linea AND r.secuencia = 0 AND h.direccion = r.direccion AND r.parada = p.numero ORDER BY h.direccion, h.hora",null);
					} catch (NumberFormatException nfe) {
						// Letters, a sign alone or a number too large for an int: no rows.
						cursor = new MatrixCursor(new String[0]);
					}
					cursor.moveToFirst();
					
					if (cursor.getCount() > 0) {
						((TextView) findViewById(R.id.horario_txtIda)).setText(cursor.getString(2));
						do {
							hora = cursor.getString(0);
							// Example: "25:10" has hour 25, so it becomes "1:10" and is padded to
							// "01:10"; hours 0 to 23 are kept as stored.
							if (Integer.parseInt(hora.substring(0,hora.indexOf(":")))>23) {
								hora = String.valueOf(Integer.parseInt(hora.substring(0,hora.indexOf(":"))) - 24) + hora.substring(hora.indexOf(":"));
								while (hora.length() < 5) {
									hora = "0" + hora;
								}
							} else {
								hora = cursor.getString(0);
							}
							// Direction values other than 0 or 1 are read but shown in neither
							// list.
							switch (Integer.parseInt(cursor.getString(1))) {
							case 0:
								timesIda.add(hora);
								break;
							case 1:
								timesVuelta.add(hora);
								break;
							}
						} while (cursor.moveToNext());

						// Thanks to the ordering, the last row belongs to direction 1 when that
						// direction has times, so its first stop names the return heading.
						cursor.moveToLast();
				        ((TextView) findViewById(R.id.horario_txtVuelta)).setText(cursor.getString(2));					
				    } else {
				    	// The not-found text goes into both lists so the check below can detect an
				    	// empty result.
				    	timesIda.add(lineaNoEncontrada);
				    	timesVuelta.add(lineaNoEncontrada);
				    }

					cursor.close();
					db.close();
					
					LinearLayout layoutTextos = (LinearLayout) findViewById(R.id.horario_layoutTextos);
					
					layoutTextos.setVisibility(View.VISIBLE);
					
					listViewHorasIda.setAdapter(new ArrayAdapter<String>(HorarioActivity.this, R.layout.listhorario, timesIda));
					listViewHorasVuelta.setAdapter(new ArrayAdapter<String>(HorarioActivity.this, R.layout.listhorario, timesVuelta));

					// When the query returned nothing, both lists start with the placeholder and
					// the headings are hidden. Otherwise a direction without times is hidden.
					if (timesIda.get(0).contains(lineaNoEncontrada) && timesVuelta.get(0).contains(lineaNoEncontrada)) {
						layoutTextos.setVisibility(View.GONE);
					} else { 
						if (timesVuelta.size() == 0) {
							findViewById(R.id.horario_txtVuelta).setVisibility(View.GONE);
							findViewById(R.id.horario_listViewHorasVuelta).setVisibility(View.GONE);
						} else if (findViewById(R.id.horario_listViewHorasVuelta).getVisibility() == View.GONE) {
							findViewById(R.id.horario_txtVuelta).setVisibility(View.VISIBLE);
							findViewById(R.id.horario_listViewHorasVuelta).setVisibility(View.VISIBLE);
						}
					}
					break;
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Up finishes the activity, returning to the screen that opened it.
	            finish();
	            return true;
	        default:
	        	return super.onOptionsItemSelected(item);
	    }
	}
}
