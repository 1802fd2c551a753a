/*
 * Activity shown as the content of the "future" tab; it only sets layout onglet3.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.os.Bundle;

import com.mivivik.app.R;

public class OngletEvenementFutur extends Activity{
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onglet3);
	 }
}
