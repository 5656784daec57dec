/*
 * Lists saved favourites from a local SQLite file, creating the file and its favoritos table on
 * first run. Each row becomes one display string, and that text drives everything else. The
 * adapter picks icons by the labels in it, the context menu and delete read the leading id from
 * it, and a click parses line and stop back out of it to open LineaActivity or ParadaActivity.
 * Deleting renumbers the remaining ids and restarts the activity. A child returning RESULT_OK also
 * restarts it, since onCreate is the only place the list is loaded.
 */
package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoritoActivity extends Activity {
	
	/**
	 * Display strings in id order, one per row, or a single placeholder when the table is empty;
	 * the adapter shows this list as its data.
	 */
	protected List<String> FAVORITES = new ArrayList<String>(); 
	/**
	 * Set in onCreate and reused by deleteFav, so deletion depends on onCreate having run first.
	 */
	protected File favDB;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorito);

		// Show the Up button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
		
        favDB = new File(getFilesDir()+"favorites.sqlite"); 
        
        SQLiteDatabase db;
		Cursor cursor;
		
		// On first run the table is created empty; its INT columns are still read back with
		// getString below.
		if (!favDB.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(favDB, null);
			db.execSQL("CREATE TABLE favoritos (id INT, linea INT, parada INT, nombre TEXT)");
		} else {
			db = SQLiteDatabase.openDatabase(favDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
			
		// Ordering by id keeps the displayed numbers ascending and is the same order deleteFav
		// uses when renumbering.
		cursor = db.rawQuery("SELECT id, linea, parada, nombre FROM favoritos ORDER BY id", null);
		
		cursor.moveToFirst();
		// Removing the list from itself empties it before it is refilled.
		FAVORITES.removeAll(FAVORITES);
		
		// With no rows the do-while would read from an invalid position, so an empty table gets
		// only the placeholder text.
		if (cursor.getCount() > 0) {
			do {
				// Example: id 2, nombre "Casa", linea 12, parada 345 gives "2. Casa", a newline,
				// the line label, " 12 ", the by-stop label and " 345". With no line but a stop,
				// it gives the capitalised stop label followed by the stop number instead.
				String textInsert = "";
				textInsert += cursor.getString(0).trim() + ". ";

				if (cursor.getString(3).trim().length() != 0) {
					textInsert += cursor.getString(3).trim() + "\n";
				}
				if (cursor.getString(1).trim().length() != 0) {
					textInsert += getString(R.string.favoritos_linea) + " " + cursor.getString(1).trim();
					if (cursor.getString(2).trim().length() != 0) {
						textInsert += " " + getString(R.string.favoritos_porParada) + " " + cursor.getString(2).trim();
					}
				} else {
					if (cursor.getString(2).trim().length() != 0) {
						textInsert += getString(R.string.favoritos_paradaMay) + " " + cursor.getString(2).trim();
					}
				}
				
				FAVORITES.add(textInsert);
			} while (cursor.moveToNext());
		} else {
			FAVORITES.add(getString(R.string.favoritos_noFavoritos));
		}
		cursor.close();
        db.close();
        
        ListView listViewFavoritos = (ListView) findViewById(R.id.favorito_listViewFavoritos);
		
        listViewFavoritos.setAdapter(new ArrayAdapter<String>(this, R.layout.mylist, FAVORITES) {
           /**
            * Override getView to personalize the ListView
            */
           @Override
           public View getView(int position, View convertView, ViewGroup parent) {

                // The text produced by onCreate decides the styling; the stop labels are tested
                // before the line label, so a row containing both gets the stop icon.
                View view = super.getView(position, convertView, parent);
                String viewText = ((TextView) view).getText().toString(); 
                
                if (viewText.equals(getString(R.string.favoritos_noFavoritos)) || 
                		viewText.contains(getString(R.string.favoritos_linea)) ||
                		viewText.contains(getString(R.string.favoritos_paradaMay)) ||
                		viewText.contains(getString(R.string.favoritos_paradaMin))) {

                	((TextView) view).setTextColor(getResources().getColor(R.color.negro));
                	((TextView) view).setTypeface(Typeface.DEFAULT);
                	((TextView) view).setTextSize(18);
                	((TextView) view).setCompoundDrawablePadding(5);
                	((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

                	if (viewText.contains(getString(R.string.favoritos_paradaMay)) || viewText.contains(getString(R.string.favoritos_paradaMin))){
                		Drawable d = getResources().getDrawable(R.drawable.stop_icon);
                		// setCompoundDrawables draws with the drawable's own bounds, so they must
                		// be set, here to 60 by 60 pixels, or the icon would not size correctly.
                		d.setBounds(0,0,60,60);
                		((TextView) view).setCompoundDrawables(d, null, null, null);	              		
                	} else if (viewText.contains(getString(R.string.favoritos_linea))) {
                		Drawable d = getResources().getDrawable(R.drawable.line_icon);
                		d.setBounds(0,0,60,60);
                		((TextView) view).setCompoundDrawables(d, null, null, null);
                	} else if (viewText.equals(getString(R.string.favoritos_noFavoritos))) {
                		((TextView) view).setCompoundDrawables(null, null, null, null);
                		((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
                	}
                }
                return view;
           }
        });

        listViewFavoritos.setOnItemClickListener(onFavItemClickListener);
        
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listViewFavoritos);
        
        Button btnNuevo = (Button)findViewById(R.id.favorito_btnNuevo);
        btnNuevo.setOnClickListener(onNuevoClickListener);
	}	
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
       super.onCreateContextMenu(menu, v, menuInfo);
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
       String selectedText = ((TextView)info.targetView).getText().toString();
       
       // Only rows containing a line or stop label get a menu, so a row with neither has nothing
       // to delete from.
       if (selectedText.contains(getString(R.string.favoritos_paradaMay)) || 
    		   selectedText.contains(getString(R.string.favoritos_paradaMin)) ||
    		   selectedText.contains(getString(R.string.favoritos_linea))) {
    	   
    	   // The header shows just the first line, for example "2. Casa" from "2. Casa\n…".
    	   if (selectedText.contains("\n")) {
    		   selectedText = selectedText.substring(0,selectedText.indexOf("\n"));
    	   }
    	   menu.setHeaderTitle(selectedText);
    	   MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.menu.menu_favorito, menu);
       }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
       switch (item.getItemId()) {
           case R.id.action_deletefav:
               // The full row text is passed on; deleteFav takes the id from the text before its
               // first dot.
               deleteFav(((TextView)info.targetView).getText().toString());
               return true;
           default:
               return super.onContextItemSelected(item);
       }
    }    
    
    /**
     * Example: deleting "2. …" from ids 1, 2 and 3 removes id 2. Every remaining row is then
     * deleted and reinserted with its cursor position plus one, so 1 stays 1 and 3 becomes 2,
     * leaving ids 1..n with no gap.
     */
    private void deleteFav(String txtViewMsg) {
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(favDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("favoritos", "id="+txtViewMsg.substring(0, txtViewMsg.indexOf(".")), null);
		Cursor cursor = db.rawQuery("SELECT id, linea, parada, nombre FROM favoritos ORDER BY id", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				db.delete("favoritos", "id="+cursor.getString(0), null);
				ContentValues values = new ContentValues();
				// The cursor is ordered by id, so position plus one reproduces the ascending order
				// with consecutive numbers.
				values.put("id", String.valueOf(cursor.getPosition()+1));
				values.put("linea", cursor.getString(1));
				values.put("parada", cursor.getString(2));
				values.put("nombre", cursor.getString(3));
				db.insert("favoritos", null, values);
			} while (cursor.moveToNext());
		} 
		cursor.close();
        db.close();
		// Relaunching with the same intent and finishing makes onCreate reread the table into a
		// fresh list.
		startActivity(getIntent());
		finish();	
	}	
    
	protected View.OnClickListener onNuevoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent newIntent = new Intent(FavoritoActivity.this, NuevoFavoritoActivity.class);
			// Request code 1 is shared with the item-click launches below.
			startActivityForResult(newIntent,1);
		}
	};

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		super.onActivityResult(requestCode,resultCode,data);
	   
		// requestCode is not checked, so RESULT_OK from any child started here triggers the
		// reload, not only from NuevoFavoritoActivity.
		if(resultCode==RESULT_OK) {
			Intent refresh = new Intent(this, FavoritoActivity.class);
			startActivity(refresh);
			this.finish();
		}
	}
	
	/**
	 * The row text picks the target. A line with a by-stop part opens ParadaActivity with both
	 * numbers, a line alone opens LineaActivity, and a stop alone opens ParadaActivity with only
	 * numParada. Any other row, such as the placeholder, leaves the intent null and nothing
	 * starts.
	 */
	protected AdapterView.OnItemClickListener onFavItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent newIntent = null;
			
			if (((TextView)view).getText().toString().contains(getString(R.string.favoritos_linea))) {
				if (((TextView)view).getText().toString().contains(getString(R.string.favoritos_porParada))) {
					newIntent = new Intent(FavoritoActivity.this, ParadaActivity.class);
					String tmpText = ((TextView)view).getText().toString().trim();
					// These fixed offsets depend on the lengths of the resource strings plus their
					// following space. The line is everything up to the "by stop" text that
					// follows it, and the stop is everything after the "by stop" text.
					String line = tmpText.substring(tmpText.indexOf(getString(R.string.favoritos_linea)) + 6, tmpText.indexOf(getString(R.string.favoritos_porParada), tmpText.indexOf(getString(R.string.favoritos_linea)))).trim();
					// The stop is everything after the by-stop label, trimmed.
					String stop = tmpText.substring(tmpText.indexOf(getString(R.string.favoritos_porParada)) + 11).trim();
					newIntent.putExtra("numLinea",line);
					newIntent.putExtra("numParada",stop);
				} else {
					newIntent = new Intent(FavoritoActivity.this, LineaActivity.class);
					String tmpText = ((TextView)view).getText().toString().trim();
					String line = tmpText.substring(tmpText.indexOf(getString(R.string.favoritos_linea)) + 6).trim();
					newIntent.putExtra("numLinea",line);
				}
			} else if (((TextView)view).getText().toString().contains(getString(R.string.favoritos_paradaMay))) {
				newIntent = new Intent(FavoritoActivity.this, ParadaActivity.class);
				String tmpText = ((TextView)view).getText().toString().trim();
				// The offset skips the capitalised stop label and the space after it.
				String stop = tmpText.substring(tmpText.indexOf(getString(R.string.favoritos_paradaMay)) + 7);
				newIntent.putExtra("numParada",stop);				
			}
			if (newIntent != null) {
				startActivityForResult(newIntent, 1);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
            	return super.onOptionsItemSelected(item);
        }
	}
}
