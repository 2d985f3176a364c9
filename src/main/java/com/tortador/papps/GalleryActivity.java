/*
 * Shows a grid of images through an ImageAdapter created with this activity as its context, and
 * turns on the action bar's up arrow.
 */
package com.tortador.papps;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;

import com.tortador.Adapters.ImageAdapter;

/**
 * The school's gallery: a grid of the images in Statics.getImages().
 */
public class GalleryActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((GridView) findViewById(R.id.gallery_grid)).setAdapter(new ImageAdapter(this));
	}
}
