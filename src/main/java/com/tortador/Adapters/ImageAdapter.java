/*
 * Supplies the views for an adapter-backed widget from the shared image list in Statics: getCount
 * and getItem read that list, and each getView builds a new ImageView whose picture the
 * ImageLoader fetches from a URL made from the item's image name.
 */
package com.tortador.Adapters;

import Imageloader.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortador.papps.model.Image;
import com.tortador.papps.model.Statics;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<Image> images;
	ImageLoader imageLoder;

	public ImageAdapter(Context c) {
		imageLoder =new ImageLoader(c);
		mContext = c;

	}

	@Override
	public int getCount() {
		return Statics.getImages().size();
	}

	@Override
	public Object getItem(int position) {
		return Statics.getImages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		// The image name is appended to the uploads prefix without any escaping. position indexes
		// the same Statics list that getCount sizes, so that list must stay unchanged between the
		// two calls.
		imageLoder.DisplayImage("http://pnp.example/uploads/"+Statics.getImages().get(position).getImage(),imageView);

		return imageView;
	}

}
