package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class ParadaActivity extends Activity 
{

	/**
	 * Static, so the value is shared by every instance of this activity. It is set only when a
	 * search's stop number parses.
	 */
	protected static int ParadaActual;
	private List<String> items = new ArrayList<String>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parada);
		
		// The action bar exists only from API 11, so the up button is enabled only there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	
		Intent intent = getIntent();
		String numParada = intent.getStringExtra("numParada");
		String numLinea = intent.getStringExtra("numLinea");
		
		btnBuscar = (Button) findViewById(R.id.paradas_buttonBuscar);
		btnBuscar.setOnClickListener(onClickListener);
        editTextNumParada = (EditText) findViewById(R.id.paradas_editTextNumParada);
        editTextNumLinea = (EditText) findViewById(R.id.paradas_editTextNumLinea);
        editTextNumParada.requestFocus();
        editTextNumParada.setText(numParada);
        editTextNumLinea.setText(numLinea);
        
        // Extras from the launching activity trigger an immediate search. The fields are filled
        // just above, so onClick reads the passed numbers.
        if ((numParada != null) || (numLinea != null))
        	btnBuscar.performClick();
       
        
		editTextNumParada.setOnEditorActionListener(new OnEditorActionListener()
        {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if ((actionId == EditorInfo.IME_ACTION_SEARCH))
					btnBuscar.performClick();
				return false;
			}
		});
		
		// Get the ListView and register it
        ListView listviewLineas = (ListView) findViewById(R.id.paradas_listViewLineas);
        registerForContextMenu(listviewLineas);
        listviewLineas.setOnItemClickListener(onItemClickListener);

	}
	
	// click on the items in the list --> context menu pops up
    private OnItemClickListener onItemClickListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // A plain tap opens the same context menu as a long press.
            adapterView.showContextMenuForChild(view);
        }
    };
    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
        String selectedText = ((TextView)info.targetView).getText().toString();        
        String headerTxt;
        
        // Arrival rows get the line menu, titled with the text before " - ". The header row gets
        // the single-stop menu. The status texts listed get no menu.
        if (selectedText.startsWith(getString(R.string.paradas_linea))) // user in "seguimiento en tiempo real" screen
        {
        	headerTxt = selectedText.substring(0, selectedText.indexOf(" - "));
        	menu.setHeaderTitle(headerTxt);
        	MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_parada, menu);
        }        
        else // when an app message is not displayed
        	if (!selectedText.equals(getString(R.string.paradas_procesando))
        			&& !selectedText.equals(getString(R.string.paradas_paradaNoEncontrada))
        			&& !selectedText.equals(getString(R.string.paradas_paradaNoExiste))
        			&& !selectedText.equals(getString(R.string.paradas_noCorrespondencia))
        			&& !selectedText.equals(getString(R.string.paradas_nointernet)))        			
        {
            // ParadaActual holds the stop from the last search whose number parsed, not whatever
            // is currently typed.
            headerTxt = getString(R.string.paradas_parada)+" "+ParadaActual;
            menu.setHeaderTitle(headerTxt);           
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_paradaindividual, menu);            
        }
    }
    
    // Context menu functions
	public boolean onContextItemSelected(MenuItem item) 
	{
	   AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	   
	   switch (item.getItemId()) 
	   {

			case R.id.action_share:
			    shareTime(((TextView) info.targetView).getText().toString());
			    return true;
			case R.id.action_addtofav:
				addToFav(((TextView) info.targetView).getText().toString());
				return true;
			
			case R.id.action_addsinglestoptofav:
				addSingleStopToFav(((TextView) info.targetView).getText().toString());
				return true;
			default:
				return super.onContextItemSelected(item);
			}
	}
	
	private void addSingleStopToFav(String txtViewMsg)
	{
		String parada = String.valueOf(ParadaActual);
		
		// Save as single stop favorite
		Intent newIntent = new Intent(this, NuevoFavoritoActivity.class);
		newIntent.putExtra("numParada", parada);
		// Request code 1 is not checked in onActivityResult; any returning result is treated as a
		// favourite attempt.
		startActivityForResult(newIntent, 1); // starts NuevoFavoritoActivity for a result
	}

	private void addToFav(String txtViewMsg) 
	{	
		if(txtViewMsg.startsWith(getString(R.string.paradas_linea))) // user in "seguimiento en tiempo real" screen
		{
			// find parameters
			String linea = txtViewMsg.substring(txtViewMsg.indexOf(getString(R.string.paradas_linea)) + 5, 
					txtViewMsg.indexOf("-")).trim(); // get num linea
			
			String parada = String.valueOf(ParadaActual);
			
			// Save as line/stop favorite
			Intent newIntent = new Intent(this, NuevoFavoritoActivity.class);
			newIntent.putExtra("numLinea", linea);
			newIntent.putExtra("numParada", parada);
			startActivityForResult(newIntent, 1); // starts NuevoFavoritoActivity for a result
		}
	}

	public static Button btnBuscar;
    public static EditText editTextNumParada;
    public static EditText editTextNumLinea;
    
    // starts the DownloadStopTimes task, or LineaActivity when only a line number is entered
    protected View.OnClickListener onClickListener = new View.OnClickListener()
    {
		public void onClick(View v) 
		{	
			// Strips everything but digits from the line field, so the line filter's parseInt
			// never sees letters or spaces.
			editTextNumLinea.setText(editTextNumLinea.getText().toString().replaceAll("[^\\d]", ""));
			
			EditText edit = (EditText) findViewById(R.id.paradas_editTextNumParada);
			String txtEntered = edit.getText().toString();
			
			// A stop number takes priority. The line field alone sends the search to
			// LineaActivity, and with both empty nothing happens.
			if (!txtEntered.trim().equals("")) // stop number entered
			{
				DownloadStopTimes task = new DownloadStopTimes();
				task.execute();
			}
			else // only line number entered. Send the query to LineaActivity
			{				
				edit = (EditText) findViewById(R.id.paradas_editTextNumLinea);				
				txtEntered = edit.getText().toString();
				
				if (!txtEntered.trim().equals(""))
				{
					Intent i = new Intent(ParadaActivity.this, LineaActivity.class);
					i.putExtra("numLinea", edit.getText().toString().trim()); // var containing the search query
					startActivity(i); // start activity and give it the line number to search for
				}
			}
		}
	};
	
	class DownloadStopTimes extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			// Clears the previous results and shows the processing row until updateStopsTimes
			// replaces the adapter.
			items.removeAll(items);
			items.add(getString(R.string.paradas_procesando));
			ListView listViewLineas = (ListView) findViewById(R.id.paradas_listViewLineas);
			
			listViewLineas.setAdapter(new ArrayAdapter<String>(ParadaActivity.this, R.layout.mylist, items)
			{
				@Override 
				public View getView(int position, View convertView, ViewGroup parent) 
				{
					View view = super.getView(position, convertView, parent);
					String viewText = ((TextView)view).getText().toString();
					
					// Format of the texts which will be shown in the listview
					if (viewText.equals(getString(R.string.paradas_procesando)) || viewText.startsWith(getString(R.string.paradas_linea)) 
							|| viewText.equals(getString(R.string.paradas_nointernet)))
					{
						((TextView) view).setTypeface(Typeface.DEFAULT);
						((TextView) view).setTextSize(14); // set dim of normal text
						
						// Rows whose time is "[- min]" are greyed first, because "-" would not parse
						// as minutes.
						if (viewText.contains("[- "))
							((TextView) view).setTextColor(getResources().getColor(R.color.gris));
						else		                
							if (viewText.startsWith(getString(R.string.paradas_linea))) 
							{			                	
								// The minutes sit between "[" and the minutes label. Rows showing
								// "[- min]" were coloured grey just above, so this parse only sees
								// numeric times.
								int timeTmp = Integer.parseInt(viewText.substring(viewText.indexOf("[")+1, viewText.indexOf(getString(R.string.paradas_minutos))).trim());	// get time
								
								((TextView) view).setTypeface(Typeface.DEFAULT); 
								((TextView) view).setTextSize(14); // set dim of normal text
								
								// 0 to 5 minutes shows red and 6 to 10 orange. Anything else,
								// including negative values, shows black.
								switch(timeTmp)
								{
								case 0: case 1: case 2: case 3: case 4: case 5:
									((TextView) view).setTextColor(getResources().getColor(R.color.rojo));
									break;
								case 6: case 7: case 8: case 9: case 10:
									((TextView) view).setTextColor(getResources().getColor(R.color.naranja));
									break;
								default: 
									((TextView) view).setTextColor(getResources().getColor(R.color.negro));
									break;
								}
							}
							else
								((TextView) view).setTextColor(getResources().getColor(R.color.negro));
					}
					else
					{
						((TextView) view).setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC); // set texts type 
						((TextView) view).setTextColor(getResources().getColor(R.color.verdeofi));
						((TextView) view).setTextSize(16); // set dim of header text
					}					

					return view;
				}	
			});
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{		
			editTextNumParada = (EditText) findViewById(R.id.paradas_editTextNumParada);
			
			// Hides keyboard after pressing the button
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextNumParada.getWindowToken(), 0);
			
			
			String msg = "";
			// The stop number is appended as typed. Validation only happens later, in
			// updateStopsTimes.
			String urli = getString(R.string.urlLlegadasParada)+getString(R.string.IdApp)+"&idParada="+editTextNumParada.getText().toString();
	        
	        HttpClient httpClient = new DefaultHttpClient();
	        try
	        {
	        	HttpGet httpGet = new HttpGet(urli);
	        	HttpResponse httpResponse = httpClient.execute(httpGet);
	            HttpEntity httpEntity = httpResponse.getEntity();
	                   
	            InputStream is = httpEntity.getContent();       
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            
	            while ((line = reader.readLine()) != null)
	                sb.append(line);
	            
	            msg = sb.toString();
	            reader.close(); // closes the response stream too
	        } 
	        catch (IllegalStateException e)
	        {  
	        	msg = e.getMessage(); 
	        }
	        catch (ClientProtocolException e)
	        {  
	        	msg = e.getMessage(); 
	        } 
	        catch (IOException e)
	        {  
	        	msg = e.getMessage(); 
	        }     
	        catch (Exception e)
	        {  
	        	// Generic failures carry the exception class name rather than its message.
	        	msg = e.getClass().toString();
	        }
	        finally
	        {
	        	// Runs after success and after each caught failure, so error text also reaches the
	        	// list logic. There, a message containing "Unable to resolve host" shows the
	        	// no-internet row. Shutting the client down releases its connection.
	        	httpClient.getConnectionManager().shutdown();
	        	updateStopsTimes(msg);
	        }
	        
			return null;
		}
	}
	
	private void updateStopsTimes(String msg)
	{
		// Runs on the UI thread because it is called from doInBackground and rebuilds views and
		// the adapter.
		runOnUiThread(new Runnable() 
		{
			public void run()
			{
				items.removeAll(items);
				
				try
				{
					String lineaTmp;
					// The stop number is parsed before it is concatenated into the query. Text
					// that is not an int throws here, and the catch below only logs, so no list is
					// built.
					ParadaActual = Integer.parseInt(editTextNumParada.getText().toString().trim());
					SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir() + "guaguaya.sqlite",null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					Cursor c = db.rawQuery("SELECT nombre FROM paradas WHERE numero=" + editTextNumParada.getText().toString().trim(), null);
	
					// No row means the stop number is not in the local table. A two-row "does not
					// exist" list is shown instead of arrivals.
					if (c.getCount() == 0) // invalid stop no. entered
					{
						items.add(getString(R.string.paradas_parada) + " " + editTextNumParada.getText().toString().trim());
						items.add(getString(R.string.paradas_paradaNoExiste));
					}
					else
					{					
						c.moveToFirst();
						// The header row holds the stop label, the number and, on a second line,
						// the stop name.
						items.add(getString(R.string.paradas_parada) + " " + editTextNumParada.getText().toString().trim() +"\n"+c.getString(0));
		
						if (msg.contains("llegadas"))
						{
							// reach the content of the XML by parsing it using built-in functions of "String" class  
											
							String titleValue;		
							String text = "";
							String xmlTmp = msg;
	
		            		while (xmlTmp.indexOf("<llegada>")!=-1) // one <llegada> per arriving bus
		            		{
		            			// The cut starts just past the opening tag, so the next loop test
		            			// finds the following <llegada>. Each pass drops one arrival from
		            			// the front of xmlTmp until none remain.
		            			xmlTmp = xmlTmp.substring(xmlTmp.indexOf("<llegada>")+9);
		            			
		            			// get bus line + time
		            			text = "";	  
		            			titleValue = "";
		            			// The tag-length offsets (7 for "<linea>", 19 for
		            			// "<minutosParaLlegar>") skip the opening tags. For example,
		            			// "<linea>12</linea>" yields "12". Each search runs on the
		            			// shortened xmlTmp, so it reads the current arrival's fields.
		            			lineaTmp = xmlTmp.substring(xmlTmp.indexOf("<linea>")+7, xmlTmp.indexOf("</linea>"));
		        				titleValue = getString(R.string.paradas_linea)+" "+lineaTmp;				
		        				titleValue += " - " + getString(R.string.paradas_tiempoRestante) 
		        						+" ["+xmlTmp.substring(xmlTmp.indexOf("<minutosParaLlegar>")+19, xmlTmp.indexOf("</minutosParaLlegar>"))
		        						+" "+getString(R.string.paradas_minutos)+"]\n";
		        				
		        				text += titleValue; 
		        				        				
		        				// get bus names using the linea #                                                                                             
		        				c.close();
		        				c = db.rawQuery("SELECT nombre FROM lineas WHERE numero=?", new String[] { lineaTmp });                     
		        				// moveToFirst returns false on an empty result. The getString
		        				// below then throws, which the inner catch handles.
		        				c.moveToFirst();       
		        				
		        				// escribe el nombre de ruta de guaguas en el array para la display en el listview
		        				try
		        				{
		        					// getString fails when no line row was found. The row is then
		        					// kept with its line and time but without a route name.
		        					text += c.getString(0);
		        				}
		        				catch(Exception e)
		        				{
		        					Log.e(getString(R.string.paradas_errorNombre), getString(R.string.paradas_errorNombreDesc));
		        				}
		        				
		        				if (editTextNumLinea.getText().toString().trim().equals("") || (text.contains(getString(R.string.paradas_linea)+" "
		        						+Integer.parseInt(editTextNumLinea.getText().toString().trim())+" -"))) // no bus no. entered or bus no. entered is correct
		        					// escribe el nombre + time de ruta de guaguas en el array para la display en el listview
		            				items.add(text);
		            		}
						}
						else if (msg.contains("Unable to resolve host"))
							items.add(getString(R.string.paradas_nointernet));
					}
						
					// Only the header row was added. The stop exists, but no arrival passed the
					// line filter, or the reply had neither arrivals nor a host-resolution error.
					if (items.size() == 1) 
						items.add(getString(R.string.paradas_noCorrespondencia));
					
					c.close();
					db.close();
					
					ListView listViewLineas = (ListView) findViewById(R.id.paradas_listViewLineas);
					
					listViewLineas.setAdapter(new ArrayAdapter<String>(ParadaActivity.this, R.layout.mylist, items)
					{
						@Override 
						public View getView(int position, View convertView, ViewGroup parent) 
						{
							View view = super.getView(position, convertView, parent);
							String viewText = ((TextView)view).getText().toString();
							
							// Format of the texts which will be shown in the listview
							if (viewText.equals(getString(R.string.paradas_noCorrespondencia)) || (viewText.equals(getString(R.string.paradas_procesando))) 
									|| (viewText.startsWith(getString(R.string.paradas_linea))) || (viewText.equals(getString(R.string.paradas_nointernet)))
									|| (viewText.equals(getString(R.string.paradas_paradaNoExiste))))
							{
								((TextView) view).setTypeface(Typeface.DEFAULT); 
								((TextView) view).setTextSize(14); // set dim of normal text
								
								if (viewText.contains("[- "))
									((TextView) view).setTextColor(getResources().getColor(R.color.gris));
								else
									if (viewText.startsWith(getString(R.string.paradas_linea)))
									{
										int timeTmp = Integer.parseInt(viewText.substring(viewText.indexOf("[")+1, viewText.indexOf(getString(R.string.paradas_minutos))).trim());		
										
										((TextView) view).setTypeface(Typeface.DEFAULT); 
										((TextView) view).setTextSize(14); // set dim of normal text
										
										switch(timeTmp)
								    	{
											case 0: case 1: case 2: case 3: case 4: case 5:  
												((TextView) view).setTextColor(getResources().getColor(R.color.rojo));
												break;
											case 6: case 7: case 8: case 9: case 10: 
												((TextView) view).setTextColor(getResources().getColor(R.color.naranja));
												break;
											default: 
												((TextView) view).setTextColor(getResources().getColor(R.color.negro));
												break;
									    }
									} // end else if
									else
										((TextView) view).setTextColor(getResources().getColor(R.color.negro));
							}
							else
							{
								((TextView) view).setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC); // set texts type 
								((TextView) view).setTextColor(getResources().getColor(R.color.verdeofi));
								((TextView) view).setTextSize(16); // set dim of header text
							}
							
							return view;
						}
					});
				}
				catch(NumberFormatException e)
	    		{
	    			Log.e(getString(R.string.paradas_errorConversion), getString(R.string.paradas_errorConversionDesc));
	    		}
			}
		});		
	}
	
    // Called when NuevoFavoritoActivity returns
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode==RESULT_OK) 
        {
        	// Forwards the favourite outcome, so the activity that opened this screen also sees it
        	// when this one finishes.
        	this.setResult(RESULT_OK); // pass the result on to the calling activity
        	favoriteAddedToastShow();
        }
        else
        {
        	this.setResult(RESULT_CANCELED);
        	favoriteNotAddedToastShow();  
        }
    }
    
    private void favoriteAddedToastShow()
    {
    	// Running on ui thread to be able to show Toasts
        runOnUiThread(new Runnable()
        {
        	public void run() 
        	{
        		Toast.makeText(getApplicationContext(), getString(R.string.paradas_favAdded), Toast.LENGTH_SHORT).show();
           	}
        });
    }
    
    private void favoriteNotAddedToastShow()
    {
    	// Running on ui thread to be able to show Toasts
        runOnUiThread(new Runnable()
        {
        	public void run() 
        	{
        		Toast.makeText(getApplicationContext(), getString(R.string.paradas_favNotAdded), Toast.LENGTH_SHORT).show();
           	}
        });
    }
	
	// share bus type and time info
	protected void shareTime(String txtViewMsg) 
	{							
		if (txtViewMsg.startsWith(getString(R.string.paradas_linea))) // user in "seguimiento en tiempo real" screen
		{
			// Keeps the row up to and including "]": line, remaining-time label and minutes. The
			// route name after the newline is dropped.
			String headerText = txtViewMsg.substring(0, txtViewMsg.indexOf("]")+1);
			
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    String shareMessage = "";
		    
		    ListView listViewLineas = (ListView) findViewById(R.id.paradas_listViewLineas);
		    // Position 0 is always the stop header row ("<stop label> N\nname") or a status row
		    // when the stop is unknown.
		    shareMessage += listViewLineas.getItemAtPosition(0) + "\n";
		    
		    shareMessage += headerText + "\n";
		    shareMessage += getString(R.string.paradas_sharedBy)+" " + getString(R.string.app_name);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		    startActivity(Intent.createChooser(sendIntent, getString(R.string.paradas_share)));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			finish(); // close this activity and return to the previous activity (if there is any)
	        return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
