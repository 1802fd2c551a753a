/*
 * Shows the signed-in home screen: a logo that spins forever, a welcome line built from saved
 * preferences, and a side drawer whose rows open the other screens. onCreate reads the shared
 * preferences, starts the rotation, fills the drawer from MenuElement and wires an
 * ActionBarDrawerToggle to the action bar's home icon. Touching the logo goes through onTouch,
 * which stops the spin or restarts it with a randomly picked interpolator. A drawer tap goes to
 * displayView, which maps the row position to an activity or to the logout dialog. Screens opened
 * with request code 1 make onActivityResult rebuild the drawer list when they return.
 */
package com.example.mivivik.activites;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mivivik.bdd.DesabonnerTerminal;
import com.example.mivivik.utilitaire.ArrayMenuAdapter;
import com.example.mivivik.utilitaire.MenuElement;
import com.google.android.gcm.GCMRegistrar;
import com.mivivik.app.R;

import java.util.List;
import java.util.Random;

public class Accueil extends Activity implements View.OnTouchListener {

	SharedPreferences preferences;
	String user;

	// Utilisation du MENU
	private DrawerLayout menuLayout;
	private ListView menuElementsList;
	MenuElement lignesMenu;
	List<MenuElement> list;
	Context context;

	// GIF IMAGE
	RotateAnimation anim;
	/**
	 * True while the logo is rotating. onTouch reads it on each press to choose between stopping
	 * and restarting, then flips it.
	 */
	Boolean anime;
	TextView bienvenue;
	/**
	 * Duration in milliseconds of one full turn. It is read from "vitesseAnimation" and defaults
	 * to 8000 when that key was never saved.
	 */
	int vitesse;

	// DRAWER
	private ActionBarDrawerToggle menuToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accueil);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Le logo au milieu
		ImageView img = (ImageView) findViewById(R.id.ImageViewGif);
		bienvenue = (TextView) findViewById(R.id.textViewBienvenue);

		// Permet la rotation du logo
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// The animation repeats without end, so the logo keeps turning until a touch clears it.
		anim.setRepeatCount(Animation.INFINITE);

		vitesse = preferences.getInt("vitesseAnimation", 8000);

		anim.setDuration(vitesse);

		context = this;
		
		// The touch listener must be on the image itself, because onTouch toggles the animation on
		// this view.
		img.setOnTouchListener(this);
		img.startAnimation(anim);

		anime = true;

		// The user id is copied into a field here. The logout handler passes this copy to
		// DesabonnerTerminal, since the preferences are cleared right after.
		user = preferences.getString("id_user", "");

		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// If no "username" is stored, the label reads just "Bienvenue ".
		bienvenue.setText("Bienvenue " + preferences.getString("username", ""));

		// Le menu
		menuLayout = (DrawerLayout) findViewById(R.id.menu_layout);
		menuElementsList = (ListView) findViewById(R.id.menu_elements);

		lignesMenu = new MenuElement();

		String name = "Meet U";
		getActionBar().setTitle(name);

		getActionBar().setIcon(R.drawable.ic_action_mivivik_logo);

		// The order of this list is what displayView relies on: row position 0 to 6 picks the
		// target screen.
		list = lignesMenu.getDocuments();

		ArrayMenuAdapter adapter = new ArrayMenuAdapter(getApplicationContext(),
				list);

		menuElementsList.setAdapter(adapter);

		// DRAWER
		menuToggle = new ActionBarDrawerToggle(this, menuLayout,
				R.drawable.ic_ic_drawer, 0, 0) {

			public void onDrawerClosed(View view) {
				// Asking for the options menu to be rebuilt on every open and close keeps the
				// action bar items in step with the drawer state.
				invalidateOptionsMenu();

			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		menuLayout.setDrawerListener(menuToggle);
		menuToggle.syncState();
		// Row taps go through SlideMenuClickListener to displayView with the tapped position.
		menuElementsList.setOnItemClickListener(new SlideMenuClickListener());
	}

	/**
	 * Always returns true, so the image consumes every touch event. Only the first finger's press
	 * changes the animation; moves and releases do nothing.
	 */
	public boolean onTouch(View v, MotionEvent ev) {

		ImageView img = (ImageView) findViewById(R.id.ImageViewGif);

		int action = ev.getAction();

		// Masking drops the pointer-index bits, so secondary-finger presses (ACTION_POINTER_DOWN)
		// do not match ACTION_DOWN and are ignored.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			if (anime) {
				// clearAnimation stops the rotation and leaves the logo where the view draws it
				// without the animation.
				img.clearAnimation();
				anime = false;
			} else {
				// Randomisation des interpoleurs d'animation
				Random r = new Random();
				// nextInt(10) yields 0 to 9. Values 8 and 9 fall to the default branch, so
				// AccelerateDecelerate is picked 3 times in 10 and each other interpolator 1 time
				// in 10.
				int interpolateur = r.nextInt(10);
				anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				switch (interpolateur) {

				case 0:
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					break;

				case 1:
					anim.setInterpolator(new AccelerateInterpolator());
					break;

				case 2:
					anim.setInterpolator(new OvershootInterpolator());
					break;

				case 3:
					anim.setInterpolator(new BounceInterpolator());
					break;

				case 4:
					anim.setInterpolator(new AnticipateInterpolator());
					break;

				case 5:
					anim.setInterpolator(new AnticipateOvershootInterpolator());
					break;

				case 6:
					anim.setInterpolator(new DecelerateInterpolator());
					break;

				case 7:
					anim.setInterpolator(new LinearInterpolator());
					break;

				default:
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				}

				anim.setRepeatCount(Animation.INFINITE);

				// The preference is read again, so a speed saved while this activity was alive
				// applies on the next restart.
				vitesse = preferences.getInt("vitesseAnimation", 8000);

				anim.setDuration(vitesse);

				img.startAnimation(anim);

				anime = true;
			}
			break;
		}

		// We return true saying we handled the touch event, so no other
		// callbacks will be activated
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean detectionOuverture;

		// The toggle consumes taps on the home icon and opens or closes the drawer. Any other item
		// gets the default Activity handling.
		if (menuToggle.onOptionsItemSelected(item)) {
			detectionOuverture = true;
		} else {

			switch (item.getItemId()) {
			default:
				detectionOuverture = super.onOptionsItemSelected(item);
			}
		}

		return detectionOuverture;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		menuToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// The toggle is told about the new configuration so its drawer indicator stays correct
		// after rotation.
		menuToggle.onConfigurationChanged(newConfig);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both for MesEvenements and for JeParticipe. When either returns,
        // the drawer list is reloaded and a new adapter is set, whatever the resultCode.
        if(requestCode ==1)
        {
        	list = lignesMenu.getDocuments();
    		ArrayMenuAdapter adapter = new ArrayMenuAdapter(context,
    				list);
    		menuElementsList.setAdapter(adapter);
        }
    }


	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			displayView(position);
		}
	}

	/**
	 * Positions: 0 search, 1 my events, 2 create, 3 participating, 4 account, 5 settings, 6 logout
	 * confirmation. Any other position does nothing.
	 */
	private void displayView(int position) {

		switch (position) {
		case 0:
			// The row's selection is cleared before leaving, so it is not left highlighted when
			// the user comes back.
			menuElementsList.setSelected(false);
			menuElementsList.setSelection(-1);
			
			Intent intentRecherche = new Intent(getApplicationContext(),
					Recherche_Evenement.class);
			startActivity(intentRecherche);
			break;
		case 1:
			
			Intent intentMesEvents = new Intent(getApplicationContext(),
					MesEvenements.class);
			// Started for result with code 1, so onActivityResult refreshes the drawer after this
			// screen closes.
			startActivityForResult(intentMesEvents, 1);
			
			break;
		case 2:
			Intent intentCreer = new Intent(getApplicationContext(),
					Creer_event.class);
			startActivity(intentCreer);
			break;
		case 3:
			Intent intentJeParticipe = new Intent(getApplicationContext(),
					JeParticipe.class);
			startActivityForResult(intentJeParticipe, 1);
			break;
		case 4:
			Intent intentCompte = new Intent(getApplicationContext(),
					Compte.class);
			startActivity(intentCompte);
			break;
		case 5:
		    Intent intentParam = new Intent(getApplicationContext(),
		            Parametres.class);
		    startActivity(intentParam);

		    break;
		case 6:
			// This is final so the dialog's anonymous listener can start it.
			final Intent intentConnexion = new Intent(getApplicationContext(),
					Connexion.class);

			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom));

			alertDialog.setTitle("Attention !");

			alertDialog
					.setMessage("Voulez-vous vraiment vous déconnecter ?");

			alertDialog.setPositiveButton("Oui",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Logout order: unregister from GCM, send the unsubscribe task with
							// the saved user id, wipe all preferences, then close this screen and
							// open Connexion.
							GCMRegistrar.unregister(context);
							DesabonnerTerminal desabonner = new DesabonnerTerminal();
							desabonner.execute(user);
							preferences.edit().clear().commit();
							// Finishing before the start takes the home screen off the back stack,
							// so Back from Connexion does not return here.
							finish();
							startActivity(intentConnexion);
						}
					});

			alertDialog.setNegativeButton("Non",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			AlertDialog dialog = alertDialog.create();
			dialog.show();

			// getIdentifier returns 0 when no such resource exists, and the lookup then yields
			// null, which the check below handles.
			int dividerId = dialog.getContext().getResources()
					.getIdentifier("android:id/titleDivider", null, null);
			View divider = dialog.findViewById(dividerId);
			// Le séparateur du titre n'existe pas sur toutes les versions
			if (divider != null) {
				divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
			}
			break;
		}

	}
}
