package com.tortador.papps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as the phone would: the launcher intent, then each activity it starts. */
class Phone {

	/** The phone's external storage, the same for every test, as on one phone. */
	static final File SD_CARD = new File(System.getProperty("java.io.tmpdir"), "papps-sdcard");

	static Activity launch() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(SD_CARD.toPath());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tortador.papps");
		return open(launcher);
	}

	/** Creates and shows the activity the intent names. */
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Chooses a row of Home's side menu: the activity it opens, or null for a fragment. */
	static Activity choose(Home home, int row) throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.listView1);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		settle();
		return row == 0 || row == 9 ? null : follow(home);
	}

	/** Opens the activity that the given one started last. */
	static Activity follow(Activity from) throws Exception {
		settle();
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		return open(next);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Runs what is queued on the main thread. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the screen shows, with the hints of empty fields. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				out.add(shown.toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
