package com.tortador.papps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The stored posts, one type at a time: a button per type of R.array.post_types puts a new
 * PostFragment for that type in place of the last. The first type shows on open.
 */
public class Dashboard extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.post_types);
		final String[] types = getResources().getStringArray(R.array.post_types);
		for (final String type : types) {
			Button button = new Button(getActivity());
			button.setText(type);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPosts(type);
				}
			});
			buttons.addView(button);
		}
		showPosts(types[0]);
		return rootView;
	}

	private void showPosts(String type) {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.post_container, new PostFragment(type)).commit();
	}
}
