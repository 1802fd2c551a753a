/*
 * Shows events around a position on a Google map, fetched on background threads and drawn as
 * markers, with a custom pop-up that follows a tapped marker. onCreate reads the search arguments:
 * position, radius, date and an optional end date that switches to a period search. onCreateView
 * embeds the map and starts the first search at the argument position; a long press reruns the
 * search at the pressed point. Each search thread stores its result in listeEvent and signals a
 * main-thread Handler, which adds markers and records them in spots. A marker click fills the
 * pop-up and sets trackedPosition; PositionUpdaterRunnable, started in onViewCreated and stopped
 * in onDestroyView, moves the pop-up using offsets measured by InfoWindowLayoutListener.
 */
package com.example.mivivik.activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.mivivik.utilitaire.Evenement;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivivik.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends com.google.android.gms.maps.MapFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener{
	/**
	 * Result of the latest search; a background thread writes it and a handler reads it only after
	 * that thread has posted its message.
	 */
	List<Evenement> listeEvent;
	/**
	 * Shared by the first search and every long-press search, so each new search replaces the
	 * dialog that is later dismissed.
	 */
	ProgressDialog progress;
	Button info;
	/**height of the marker icon, used to place the pop-up above it*/
	private int markerHeight;
	GoogleMap map;
	/**
	 * Centre taken from the arguments; used by the first search and as the zoom circle's centre,
	 * even for long-press searches.
	 */
	private double lat,longi;
	/**
	 * Radius in kilometres: it is multiplied by 1000 to get the circle radius in metres.
	 */
	private int rayon;
	private Handler handler;
	private View infoWindowContainer;
	private LatLng trackedPosition;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    private Runnable positionUpdaterRunnable;
	private AbsoluteLayout.LayoutParams overlayLayoutParams;
	private TextView textView;
	private TextView dateEvent;
	private Button button;
	/**
	 * dateFin is set only when periode is true.
	 */
	private String id,date,dateFin;
	private float zoom;
	private boolean periode;

    /**
     * Half the pop-up's width and its full height in pixels, measured on layout; both stay 0 until
     * the first layout pass.
     */
    private int popupXOffset;
    private int popupYOffset;

    /**duration of the animation that changes the camera */
    private static final int ANIMATION_DURATION = 500;

    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;// in ms;

	/**
	 * Maps each marker to its event so that onMarkerClick can find the event; it is cleared
	 * together with the map before each search.
	 */
	private Map<Marker, Evenement> spots;
	/**
	 * Event of the last clicked marker, handed to the detail screen by onClick.
	 */
	Evenement event;
	
    public void onCreate(Bundle savedInstanceState) {
         
        super.onCreate(savedInstanceState);
        
        this.spots = new HashMap<Marker, Evenement>();
        // Height of the pin drawable, the same image used as the marker icon, in pixels.
        markerHeight = getResources().getDrawable(R.drawable.pin).getIntrinsicHeight();

        Bundle args = this.getArguments();
        this.lat = args.getDouble("latitude");
        this.longi = args.getDouble("longitude");
        this.id = args.getString("id");
        this.date = args.getString("date");
        this.rayon = args.getInt("rayon");
        // If an end date is present, searches go through getEvenementsPeriode instead of
        // getEvenements.
        if(args.getString("dateFin")!=null)
        {
        	this.periode=true;
        	this.dateFin = args.getString("dateFin");
        }
        else 
        	this.periode=false;
    }
	
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment, null);
		
		final FrameLayout containerMap = (FrameLayout) rootView.findViewById(R.id.container_map);
		// The map view built by the superclass is placed in this layout's container, so the pop-up
		// and the info button can sit on top of it.
		View mapView = super.onCreateView(inflater, container, savedInstanceState);

		containerMap.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		map = getMap();
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.setOnMapClickListener(this);
		map.setOnMarkerClickListener(this);
		// Starting empty keeps the marker set and the spots map in step.
		map.clear();
		spots.clear();
		
		final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin);


		info = (Button) rootView.findViewById(R.id.buttonInfo);
		
		map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(final LatLng latLng) {
				// A long press opens a new dialog and removes the old markers before the new
				// search starts.
				progress = ProgressDialog.show(rootView.getContext(), "", "Chargement en cours");
				map.clear();
				spots.clear();
				
				final Handler handler=new Handler(){
					public void handleMessage(Message msg){
						if (!isAdded()) return; // left during the search: onDestroyView closed the dialog
						progress.dismiss();
						// With no result, OK only closes the alert; the first search instead
						// finishes the activity.
						if(listeEvent.size() ==0)
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(rootView.getContext(), R.style.AlertDialogCustom)).create();
							alertDialog.setTitle("Alerte");
				    		alertDialog.setMessage("Pas d'événements programmés");
				    		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
				    		{
				    	      public void onClick(DialogInterface dialog, int which) 
				    	      { 
				    	    	  alertDialog.cancel();
				    	      }
				    		});
				    		alertDialog.show();
				    		int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				    		View divider = alertDialog.findViewById(dividerId);
				    		divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
						}
						else
						{
							for(int i=0;i<listeEvent.size();i++) 
							{
								Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(listeEvent.get(i).getLatitude(), listeEvent.get(i).getLongitude()))
									.title(listeEvent.get(i).getNom())
							        .icon(icon));
								spots.put(marker, listeEvent.get(i));
							}
							// The hidden circle only serves to turn the radius into a zoom level.
							final Circle circle = map.addCircle(new CircleOptions()
							   .center(new LatLng(lat, longi))
							   .radius(rayon*1000)
							   .strokeColor(Color.RED));
							circle.setVisible(false);
							zoom =getZoomLevel(circle);

							// The camera moves to the pressed point, not to the argument position.
							goToLocation(latLng.latitude, latLng.longitude, zoom);
						}	
					}
				};
				// The search runs off the main thread; the handler was created on the main thread
				// in this listener, so its handleMessage runs there.
				new Thread(new Runnable() {
					public void run() {
						Evenement unEvent= new Evenement();
						if(periode == false)
						{
					    	listeEvent = unEvent.getEvenements(rayon, latLng.latitude, latLng.longitude, date, id);
						}
						else
						{
							listeEvent = unEvent.getEvenementsPeriode(rayon, latLng.latitude, latLng.longitude, date, dateFin, id);
						}	
						handler.sendEmptyMessage(0);
					}
				}).start();	
		}});
		

		progress = ProgressDialog.show(rootView.getContext(), "", "Chargement en cours");
		
		final Handler handler2=new Handler(){
			public void handleMessage(Message msg) 
			{
				if (!isAdded()) return; // left during the search: onDestroyView closed the dialog
				progress.dismiss();
				if(listeEvent.size() ==0)
				{
					final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(rootView.getContext(), R.style.AlertDialogCustom)).create();
					alertDialog.setTitle("Alerte");
		    		alertDialog.setMessage("Pas d'événements programmés");
		    		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
		    		{
		    	      public void onClick(DialogInterface dialog, int which) 
		    	      { 
		    	    	  alertDialog.cancel();
		    	    	  // An empty first search ends the screen once the alert is acknowledged.
		    	    	  getActivity().finish();
		    	      }
		    		});
		    		alertDialog.show();
		    		int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		    		View divider = alertDialog.findViewById(dividerId);
		    		divider.setBackgroundColor(getResources().getColor(R.color.mivivik_color));
				}
				else
				{
					for(int i=0;i<listeEvent.size();i++) 
					{
						Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(listeEvent.get(i).getLatitude(), listeEvent.get(i).getLongitude()))
								.title(listeEvent.get(i).getNom())
						        .icon(icon));
						spots.put(marker, listeEvent.get(i));
					}

					final Circle circle = map.addCircle(new CircleOptions()
					   .center(new LatLng(lat, longi))
					   .radius(rayon*1000)
					   .strokeColor(Color.RED));
					circle.setVisible(false);
					// With rayon 5 the circle radius is 5000 m, giving zoom 12 (see getZoomLevel).
					zoom = getZoomLevel(circle);
					
					goToLocation(lat, longi, zoom);
				}
				// After the first search, the info button fades out after 4 s. A thread sleeps
				// 4000 ms and then signals this handler, which runs a 1 s fade; fill-after keeps
				// the button transparent until it is set to GONE.
				final Handler handlerTempo=new Handler(){
					public void handleMessage(Message msg){

						AlphaAnimation fadeOutAnimation=new AlphaAnimation(1.0f,0.0f);
				        fadeOutAnimation.setDuration(1000);
				        fadeOutAnimation.setFillAfter(true);
				        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener(){
				                public void  onAnimationEnd(Animation animation) {
				                	info.setVisibility(View.GONE);
				                }
				                public void onAnimationRepeat(Animation animation) {
				                }
				                public void onAnimationStart(Animation animation) {
				                }
				        });

				        info.setAnimation(fadeOutAnimation);
				        info.startAnimation(fadeOutAnimation);
					}
				};
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handlerTempo.sendEmptyMessage(0);
					}
				}).start();
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Evenement unEvent= new Evenement();
				if(periode == false)
				{
			    	listeEvent = unEvent.getEvenements(rayon, lat, longi, date, id);
				}
				else
				{
					listeEvent = unEvent.getEvenementsPeriode(rayon, lat, longi, date, dateFin, id);
				}	
				handler2.sendEmptyMessage(0);
			}
		}).start();		
		// Pop-up setup: the listener measures its size, and AbsoluteLayout params let the updater
		// set x and y directly.
		this.infoWindowContainer = rootView.findViewById(R.id.container_popup);
        this.infoWindowLayoutListener = new InfoWindowLayoutListener();
        this.infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);
        this.overlayLayoutParams = (AbsoluteLayout.LayoutParams) this.infoWindowContainer.getLayoutParams();
		//the views of the pop up window
        this.textView = (TextView) infoWindowContainer.findViewById(R.id.textview_title);
		this.button=(Button) infoWindowContainer.findViewById(R.id.button_view_article);
		this.dateEvent = (TextView) infoWindowContainer.findViewById(R.id.textview_date);
		// The fragment handles the pop-up button, opening details for the current event.
		button.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Zoom 16 fits a 500 m radius, and each doubling of the radius lowers it by one. For 5000 m:
	 * 5000/500 = 10, log2(10) ≈ 3.32, 16 − 3.32 = 12.68, and the int cast truncates this to 12.
	 */
	public int getZoomLevel(Circle circle) {
	    return (int) (16 - Math.log(circle.getRadius()/500) / Math.log(2));
	}

	
	@Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//update handle the movement of the pop-up window
		handler = new Handler(Looper.getMainLooper());
		// The handler uses the main looper, so the updater reads and moves views on the UI thread;
		// the loop starts here.
		positionUpdaterRunnable = new PositionUpdaterRunnable();
		handler.post(positionUpdaterRunnable);
	}

	@Override
    public void onDestroyView(){
        super.onDestroyView();
        // Removes the listener and the pending callback so the repost loop stops once the view is
        // gone, and closes the progress dialog of a search still running.
        this.infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
        progress.dismiss();
    }
	

	@Override
	public void onClick(View v) {
		// Sends the event stored by the last marker click as an extra.
		Intent intent=new Intent(getActivity().getApplicationContext(),DetailEvenement.class);
		intent.putExtra("event", event);
		startActivity(intent);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hiding the pop-up also pauses its repositioning, since the updater skips invisible
		// pop-ups.
		this.infoWindowContainer.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		final GoogleMap map = getMap();
		final Projection projection = map.getProjection();

		// The updater keeps the pop-up anchored to this position while the camera moves.
		trackedPosition = marker.getPosition();
        final Point trackedPoint = projection.toScreenLocation(trackedPosition);

        // The camera centres on a point half a pop-up above the marker: with popupYOffset 200 the
        // centre lies 100 px above the pin, which leaves room for the pop-up.
        trackedPoint.y -= popupYOffset/2;

        final LatLng newCameraLocation = projection.fromScreenLocation(trackedPoint);
        map.animateCamera(CameraUpdateFactory.newLatLng(newCameraLocation), ANIMATION_DURATION, null/*callback*/);
     
		// The clicked marker is looked up in spots to get its event.
		event = spots.get(marker);
		textView.setText(event.getNom());
		dateEvent.setText("Date : "+ event.getDate());
		this.button.setTag(event.getId_evenement());
		
		this.infoWindowContainer.setVisibility(View.VISIBLE);

		// Returning true consumes the click, so the map's own info window and camera move do not
		// happen.
		return true;
	}
	

	/**
	 * Animates the camera to the given target and zoom with the map's default duration.
	 */
	private void goToLocation(double lat, double longi, float zoom) {
		final CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, longi)).zoom(zoom).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private class PositionUpdaterRunnable implements Runnable {

		    /**
		     * MIN_VALUE ensures the first check always counts as a change and positions the
		     * pop-up.
		     */
		    private int lastXPosition = Integer.MIN_VALUE;
		    private int lastYPosition = Integer.MIN_VALUE;

		    @Override
		    public void run() {
		        // The runnable reschedules itself before doing any work, so it runs about every 16
		        // ms until onDestroyView removes it.
		        handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
		        if(trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {

		            final Point targetPosition = getMap().getProjection().toScreenLocation(trackedPosition);

		            // Layout params are set only when the marker's screen point has moved, which
		            // avoids a relayout on every tick.
		            if(lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {

		                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
		                    // Example: marker at (540, 800), pop-up 300×200, pin height 60 gives x
		                    // = 540 − 150 = 390 and y = 800 − 200 − 60 − 30 = 510, which centres
		                    // the pop-up 30 px above the pin.
		                    overlayLayoutParams.y = targetPosition.y - popupYOffset-markerHeight-30;
		                    infoWindowContainer.setLayoutParams(overlayLayoutParams);

		                lastXPosition = targetPosition.x;
		                lastYPosition = targetPosition.y;
		           }
		        }
		    }

	}
	
	private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        //this will help us to position the pop-up window correctly
        @SuppressWarnings("deprecation")
		public void onGlobalLayout() {

                // Runs on every global layout, so the offsets follow size changes after new text
                // is set.
                popupXOffset = infoWindowContainer.getWidth() / 2;
                popupYOffset = infoWindowContainer.getHeight();
        }
	}
}
