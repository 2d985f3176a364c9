/*
 * Robolectric tests of how posts reach the phone: the splash fetch at start, the boot broadcast
 * that starts PostService, the dashboard's lists per type with their attachment downloads, and a
 * fetch that completes after the screen was rebuilt. Each test starts signed in as the class 5 B
 * student of school 1. The School rule's server holds five posts, three of which belong to that
 * student's school and class. Posts are read back through a PostsHandler on the application
 * context.
 */
package com.tortador.papps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortador.Databaseclass.PostsHandler;
import com.tortador.papps.model.Post;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** New posts: fetched at the start of a signed-in user, and by the background check. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	@Rule
	public School school = new School();
	private PostsHandler posts;

	@Before
	public void start() throws Exception {
		School.signedIn();
		posts = new PostsHandler(RuntimeEnvironment.getApplication());
	}

	private void storeAnOlderPost() {
		// This stored notice sorts after the server's term plan but before its two class posts. A
		// fetch of only newer posts should therefore add the photo notice and the homework, but
		// not the term plan.
		posts.addPost("-", "Sports kit", "2026-12-05 08:00", "Mr Das", "notice", "-");
	}

	/** Only what is newer than the newest stored post is fetched. */
	private void assertNewPostsStoredAndNotified() {
		// One stored notice plus the photo gives two notices, and the homework gives one homework
		// post; a third notice would mean older posts were fetched too.
		assertEquals(2, posts.getAllPosts("notice").size());
		assertEquals(1, posts.getAllPosts("homework").size());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Post From School!", notification.tickerText);
		String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("notice") && text.contains("homework"));
	}

	@Test
	public void startWhenSignedInFetchesNewPostsAndOpensHome() throws Exception {
		storeAnOlderPost();
		Splash splash = (Splash) Phone.launch();
		assertEquals(Home.class, Phone.follow(splash).getClass());
		assertNewPostsStoredAndNotified();
	}

	private static Intent opened(Home home, String type) {
		Phone.settle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
		return view;
	}

	@Test
	public void dashboardShowsATypesPostsAndOpensTheirAttachments() throws Exception {
		// Removes the School folder from the shared SD card, so downloads left by earlier tests
		// cannot let the first click skip its download.
		Phone.delete(new File(Phone.SD_CARD, "School"));
		Home home = (Home) Phone.follow(Phone.launch());
		Fragment dashboard = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		ListView list = (ListView) dashboard.getView().findViewById(R.id.list_view);
		// With nothing stored beforehand, the fetch brings the term plan and the photo as notices,
		// and the photo comes first, so the list puts the newest post first.
		assertEquals(2, list.getAdapter().getCount());
		View photo = list.getAdapter().getView(0, null, list);
		View plan = list.getAdapter().getView(1, null, list);
		assertEquals("Class photo", ((TextView) photo.findViewById(R.id.desc_value)).getText());
		ImageView planIcon = (ImageView) plan.findViewById(R.id.pic);
		// A post of type pdf shows the pdf1 drawable.
		assertEquals(R.drawable.pdf1, shadowOf(planIcon.getDrawable()).getCreatedFromResId());

		// an image downloads at once, with a progress notification, then opens
		photo.findViewById(R.id.pic).performClick();
		NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Downloading...", shadowOf(manager).getNotification(1).tickerText);
		Intent view = opened(home, "image/*");
		assertTrue(new File(view.getData().getPath()).exists());
		assertTrue(new File(Phone.SD_CARD, "School/Posts/photo.png").exists());

		// a pdf asks first, downloads, then offers to open it
		planIcon.performClick();
		// Each dialog is the latest one shown. Settling between the two clicks lets the download
		// finish and the prompt to open it appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(new File(opened(home, "application/pdf").getData().getPath()).exists());

		// what is on the phone already opens without a download: the server has it no more
		new File(school.data.getRoot(), "uploads/photo.png").delete();
		// The upload was just deleted from the server, so any new download would fail; an open
		// intent therefore shows that the local copy was used.
		photo.findViewById(R.id.pic).performClick();
		opened(home, "image/*");

		// another type's button shows that type's posts
		LinearLayout types = (LinearLayout) dashboard.getView().findViewById(R.id.post_types);
		// Child 1 is the second entry of post_types. Its PostFragment replaces the first one in
		// post_container, so the list is looked up again there.
		types.getChildAt(1).performClick();
		Phone.settle();
		list = (ListView) dashboard.getChildFragmentManager().findFragmentById(R.id.post_container)
				.getView().findViewById(R.id.list_view);
		assertEquals("Read chapter 4", ((Post) list.getAdapter().getItem(0)).getDesc());
	}

	@Test
	public void anAttachmentOfAnotherTypeOpensInAViewer() throws Exception {
		// The file already sits where downloads are stored, and the server has no such upload.
		File notes = new File(Phone.SD_CARD, "School/Posts/notes.txt");
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), "notes".getBytes());
		// A txt post is neither an image nor a pdf, so a single confirmation leads to a view
		// intent on the local file's path.
		posts.addPost("notes.txt", "Notes", "2026-12-16 09:00", "Ms Rao", "notice", "txt");
		Home home = (Home) Phone.follow(Phone.launch());
		ListView list = (ListView) home.findViewById(R.id.list_view);
		list.getAdapter().getView(0, null, list).findViewById(R.id.pic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(notes.getPath(), view.getData().getPath());
	}

	@Test
	public void postsOutliveATurnedPhoneAndALeftListWhoseFetchEndsLate() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// Fetches are collected instead of run, so they can finish only after the screen is
		// recreated and the list is switched.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		// turning the phone makes the screen anew, with the fragments that the framework restores
		controller.recreate();
		Fragment dashboard = controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
		((LinearLayout) dashboard.getView().findViewById(R.id.post_types)).getChildAt(1).performClick();
		// Running the fetches now delivers their results to fragments that the recreation
		// replaced, and the posts must still be stored.
		for (Runnable fetch : fetches)
			fetch.run();
		Phone.settle();
		assertEquals(2, posts.getAllPosts("notice").size());
	}

	@Test
	public void bootStartsTheBackgroundCheck() {
		storeAnOlderPost();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.settle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PostService.class.getName(), started.getComponent().getClassName());
		// An anonymous subclass attaches the application as the service's base context, then
		// onHandleIntent runs the check synchronously with the started intent.
		new PostService() {
			{
				attachBaseContext(RuntimeEnvironment.getApplication());
			}
		}.onHandleIntent(started);
		assertNewPostsStoredAndNotified();
		List<String> requests = school.server.requests;
		// The last request must be a GET of the posts script, so the background check sends its
		// parameters in the address.
		assertTrue(requests.get(requests.size() - 1).startsWith("GET http://school-posts.example/tnpr/db/getPosts.php?"));
	}
}
