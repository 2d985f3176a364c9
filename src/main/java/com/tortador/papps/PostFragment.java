/*
 * Lists the posts of one type from the local posts table, then refreshes that table from the
 * server. onCreateView shows the cached posts at once, counts openings so an ad appears every
 * third time, and, when online, starts getPosts. getPosts sends the school, student, class and
 * division values plus the newest stored date, saves the returned posts, and reloads the list if
 * the fragment is still attached. The reload assigns the static PostAdapter.posts field, which
 * every PostAdapter instance shares.
 */
package com.tortador.papps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortador.Adapters.PostAdapter;
import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.DBConnection;
import com.tortador.papps.model.Post;
import com.tortador.papps.model.Statics;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostFragment extends Fragment {
	ListView lv;
	PostAdapter adapter;
	String type;
	SharedPreferences spp;

	public PostFragment() {
	}

	/**
	 * The type goes into the arguments bundle because the platform recreates fragments with the
	 * no-argument constructor and restores only their arguments.
	 */
	public PostFragment(String type) {
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.post_layout, container, false);
		// Requires arguments set by the one-argument constructor; the no-argument constructor
		// alone leaves getArguments() null.
		type = getArguments().getString("type");

		spp = getActivity().getSharedPreferences(
				Statics.getSharedToken(), Context.MODE_PRIVATE);
		lv = (ListView) rootView.findViewById(R.id.list_view);
		PostsHandler ph = new PostsHandler(getActivity());
		Log.d("Size", ph.getPostsCount() + "aaaa");
		Log.d("type", type + "bbbb");
		// show an ad on every third opening
		Statics.adCount++;
		// Statics.adCount is static, so openings of every PostFragment count together: the counter
		// goes 1, 2, 3, the ad shows at 3 and the counter resets to 0, so the next opening counts
		// as 1 again.
		if (Statics.adCount % 3 == 0) {
			AdBuddiz.showAd(getActivity());
			Statics.adCount = 0;
		}
		// The cached posts are shown before any network call, so the list appears even when
		// offline.
		ArrayList<Post> posts = ph.getAllPosts(type);
		ph.close();
		adapter = new PostAdapter(getActivity(), posts);
		lv.setAdapter(adapter);
		// When offline, only the cached posts are shown and no refresh is attempted.
		if (CheckNetwork()) {
			new getPosts().execute();
		}
		return rootView;
	}

	private boolean CheckNetwork() {
		ConnectivityManager CM = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (CM.getActiveNetworkInfo() != null) {
			if (CM.getActiveNetworkInfo().isAvailable()) {
				if (CM.getActiveNetworkInfo().isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	private class getPosts extends AsyncTask<String, Void, Boolean> {
		ProgressDialog pDialog;
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
				SharedPreferences sp = getActivity().getSharedPreferences(
						Statics.getSharedToken(), Context.MODE_PRIVATE);
				parameters
						.add(new BasicNameValuePair("sc", sp.getString("schid", "")));
				parameters.add(new BasicNameValuePair("st", sp.getString("id", "")));
				parameters.add(new BasicNameValuePair("c", sp.getString("classes",
						"")));
				parameters.add(new BasicNameValuePair("d", sp.getString("div", "")));
				// only fetch posts newer than the latest one stored locally
				PostsHandler ph = new PostsHandler(getActivity());
				// The handler is closed before the network request, so no database connection
				// stays open while waiting for the server.
				String date = ph.maxDate();
				ph.close();
				parameters.add(new BasicNameValuePair("date", date));
				Log.d("classes",
						sp.getString("classes", "") + "-" + sp.getString("div", ""));
				DBConnection con = new DBConnection();
				JSONObject jObj = con.makeHttpRequest(
						"http://schoolapp.example/db/", "getPosts.php", "GET", parameters);
				// A reply without a "data" array throws here, before success is checked, and goes
				// to the catch.
				JSONArray jarray = jObj.getJSONArray("data");
				int success = jObj.getInt("success");
				if (success == 1) {
					PostsHandler dh = new PostsHandler(getActivity());
					try {
						message = jObj.getString("message");
						// Each returned post is added to the local table; a missing field stops
						// the loop, and the rows already added stay stored.
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jo = jarray.getJSONObject(i);
							dh.addPost(jo.getString("i"), jo.getString("d"),
									jo.getString("t"), jo.getString("n"),
									jo.getString("ty"), jo.getString("fo"));
						}
					} finally {
						dh.close();
					}
					return true;
				} else {
					message = jObj.getString("message");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = Statics.getErrorMessage() + e.getMessage();
				return false;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// isAdded() guards against the fragment having been detached during the request, when
			// getActivity() would be null.
			if (result && isAdded()) {
				PostsHandler ph = new PostsHandler(getActivity());
				Log.d("Size", ph.getPostsCount() + "aaaa");
				Log.d("type", type + "bbbb");
				// Assigning the static list changes the data behind every PostAdapter;
				// notifyDataSetChanged then redraws this fragment's list.
				PostAdapter.posts = ph.getAllPosts(type);
				ph.close();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
