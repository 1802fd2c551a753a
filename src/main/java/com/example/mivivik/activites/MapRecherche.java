/*
 * Hosts the map fragment: it copies the search values from the launching intent into the
 * fragment's arguments and closes when the action bar's home button is pressed.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.mivivik.app.R;

public class MapRecherche extends Activity{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity );
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);

        // Only on first creation; after recreation the fragment manager restores the fragment with
        // its arguments, and adding another would duplicate it.
        if (savedInstanceState == null) {
        
        	Bundle args = new Bundle();   
            args.putDouble("latitude", getIntent().getExtras().getDouble("latitude"));
            args.putDouble("longitude",getIntent().getExtras().getDouble("longitude"));
            args.putString("date",getIntent().getExtras().getString("date"));
            args.putString("id",getIntent().getExtras().getString("id"));
            args.putInt("rayon",getIntent().getExtras().getInt("rayon"));
            // dateFin is copied only when present, because the fragment uses its presence to
            // choose the period search.
            if(getIntent().getExtras().getString("dateFin")!=null)
            {
                args.putString("dateFin",getIntent().getExtras().getString("dateFin"));
            }
            
            final MapFragment myFragment = new MapFragment();
            myFragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.container_map_fragment, myFragment).commit();
        }
    }
    
    @Override 
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// Home closes the screen; true is returned for every item.
    	switch (item.getItemId()) {
			case android.R.id.home:
			    this.finish();
		}
		return true;
    }
}
