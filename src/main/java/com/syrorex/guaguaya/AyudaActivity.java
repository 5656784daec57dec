/*
 * Shows the help screen, with an action-bar Up button on Honeycomb and later. Tapping the
 * downloads text opens the leaflet address held in a string resource with whatever app handles
 * that link.
 */
package com.syrorex.guaguaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AyudaActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);

        // Show the Up button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        final TextView textViewDescargas = (TextView)findViewById(R.id.ayuda_textViewDescargas);
        textViewDescargas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the parsed URI leaves the choice of app to the system's intent
				// resolution.
				Intent downloadActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.urlFolletoLineas)));
				startActivity(downloadActivity);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled by finishing, so the user returns to whichever screen launched
                // this one, not to a fixed parent.
                finish();
                return true;
            default:
            	return super.onOptionsItemSelected(item);
        }
	}
}
