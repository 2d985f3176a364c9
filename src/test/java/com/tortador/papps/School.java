/*
 * A JUnit rule that, before each test, writes tab-separated tables and uploaded files into a
 * temporary folder and starts a SchoolServer on the port from the http.proxyPort system property.
 * After the test it stops the server and deletes the folder. The static signedIn writes the
 * preferences a successful sign-in stores, for tests that start past the Login screen.
 */
package com.tortador.papps;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortador.papps.model.Statics;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import schoolserver.SchoolServer;

/** The school server stand-in, started on this machine's proxy port with data the tests make. */
class School extends ExternalResource {
	/**
	 * Exposed so tests can change the server's files during a test, for example by removing an
	 * upload.
	 */
	final TemporaryFolder data = new TemporaryFolder();
	SchoolServer server;

	@Override
	protected void before() throws Throwable {
		data.create();
		File folder = data.getRoot();
		write(folder, "schools.tsv", "schid\tschname\tschmobile\tschloc",
				"1\tHill School\t0209876543\tHill Road 9", "2\tRiver School\t0205550000\tRiver Lane");
		write(folder, "students.tsv", "stdid\temail\tpassword\tname\tclasses\tdivs\tbdate\taddress"
				+ "\tmobile\tcast\tfname\tmname\tschid\ttravel\timg\tblood",
				"7\tanna@example.org\tsecret\tAnna\t5\tB\t01-04-2015\tOak Road 4\t0711112222"
						+ "\tGeneral\tTom\tMia\t1\tBus\t-\tA+");
		write(folder, "gallery.tsv", "schid\ti\td\tt", "1\tsports.png\tSports day\t2026-10-02",
				"1\ttrip.png\tTrip\t2026-11-12", "2\triver.png\tRiver day\t2026-11-13");
		// Empty classes and divs mark a post for the whole school. The rows for another class and
		// another school let tests check the filtering.
		write(folder, "posts.tsv", "schid\tclasses\tdivs\ti\td\tt\tn\tty\tfo",
				"1\t\t\tterm plan.pdf\tTerm plan\t2026-12-01 10:00\tPrincipal\tnotice\tpdf",
				"1\t5\tB\tphoto.png\tClass photo\t2026-12-10 12:00\tMs Rao\tnotice\tpng",
				"1\t5\tB\t-\tRead chapter 4\t2026-12-14 15:00\tMr Das\thomework\t-",
				"1\t6\tA\t-\tOther class\t2026-12-14 16:00\tMr Das\thomework\t-",
				"2\t\t\t-\tOther school\t2026-12-15 09:00\tPrincipal\tcircular\t-");
		write(folder, "pages.tsv", "schid\tflag\turl", "1\tholiday\thttp://hill.example/holiday.html",
				"1\tabout\thttp://hill.example/about.html");
		new File(folder, "uploads").mkdir();
		write(folder, "uploads/photo.png", "PNG");
		write(folder, "uploads/term plan.pdf", "%PDF-1.1");
		// the app's background work runs at once, its results on the next idle of the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new SchoolServer(Integer.getInteger("http.proxyPort"), folder);
	}

	@Override
	protected void after() {
		server.stop();
		// Stops the server before deleting the folder it reads from.
		data.delete();
	}

	private static void write(File folder, String name, String... lines) throws IOException {
		// Joins the lines with newlines, without a trailing one, and writes them as UTF-8,
		// replacing any earlier file.
		Files.write(new File(folder, name).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/** The shared preferences as a sign-in of Anna leaves them. */
	static SharedPreferences signedIn() {
		SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences(Statics.getSharedToken(), Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are visible as soon as the app launches. The
		// keys match the student and school rows that before writes.
		sp.edit().putString("email", "anna@example.org").putString("name", "Anna").putString("password", "secret")
				.putString("id", "7").putString("schid", "1").putString("classes", "5")
				.putString("div", "B").putString("schmobile", "0209876543")
				.putString("schloc", "Hill Road 9").commit();
		return sp;
	}
}
