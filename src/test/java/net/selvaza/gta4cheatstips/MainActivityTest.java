/*
 * Drives MainActivity under Robolectric against a local FeedServer, whose address reaches the app
 * through the feed.url system property. Fetches queue on a paused executor, so launch only queues
 * one, and fetch runs it and then drains the main looper. The tests cover window setup, the
 * offline dialog, category lists, fetch failures, playing videos and the rate prompt; Start only
 * prints what the app shows.
 */
package net.selvaza.gta4cheatstips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.sun.net.httpserver.HttpServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import feed.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final PausedExecutorService executor = new PausedExecutorService();
	private HttpServer feed;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server to build the
		// URL.
		feed = FeedServer.start(0, "stubs/feed/catalogue.txt");
		System.setProperty("feed.url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/feeds/api/videos");
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		feed.stop(0);
		// Croutons queue statically and outlive one activity, so a message from one test could
		// otherwise reach the next.
		Crouton.cancelAllCroutons();
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ListView fetch(MainActivity activity) {
		// Runs the queued doInBackground first, then idles the main looper so onPostExecute can
		// deliver the result; in the other order no adapter is set yet.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.list);
	}

	private static boolean spinnerShows(MainActivity activity) {
		return activity.findViewById(activity.getResources().getIdentifier("progress_circular", "id", "android"))
				.getVisibility() == View.VISIBLE;
	}

	private static boolean shows(MainActivity activity, String text) {
		// innerText joins the text of the views under the decor view, so a Crouton shown there
		// counts too.
		return ShadowView.innerText(activity.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void startSetsUpTheWindowAndSearchesTheFirstCategory() {
		MainActivity activity = launch();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_INDETERMINATE_PROGRESS));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getSupportActionBar().getNavigationMode());
		assertEquals(13, activity.getSupportActionBar().getNavigationItemCount());
		assertTrue(spinnerShows(activity));
	}

	@Test
	public void offlineShowsTheNoInternetDialogOnly() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet", shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getSupportActionBar().getNavigationMode());
		assertFalse(executor.hasQueuedTasks());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's effect is posted to the main looper, so the looper must idle before
		// isFinishing can be true.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void choosingACategoryListsItsVideos() {
		MainActivity activity = launch();
		// Position 1 lists two catalogue videos, and innerText joins their row texts in feed
		// order.
		activity.onNavigationItemSelected(1, 1);
		assertEquals("GTA 4 Cheat Codes for PS3 and Xbox 360 by CheatMaster 5,301,122 views "
				+ "GTA 4 Cheats: All Weapons and Health by CheatMaster 742 views", ShadowView.innerText(fetch(activity)));
		assertFalse(spinnerShows(activity));
		// No video matches "gta 4 bloopers".
		activity.onNavigationItemSelected(7, 7);
		// An empty result still sets an adapter, unlike a failed fetch, which leaves it null.
		assertEquals(0, fetch(activity).getAdapter().getCount());
	}

	@Test
	public void failedFetchShowsTheAlertAndNoList() {
		// A thumbnail is no JSON.
		System.setProperty("feed.url", System.getProperty("feed.url").replace("feeds/api/videos", "thumb/"));
		// The /thumb/ context answers any path with PNG bytes, so parsing fails and the read
		// message shows.
		assertFetchFails("Could not read the video feed");
		feed.stop(0);
		// With the server stopped, the connection fails with an IOException, which gives the load
		// message.
		assertFetchFails("Could not load the video feed");
	}

	private void assertFetchFails(String message) {
		MainActivity activity = launch();
		assertNull(fetch(activity).getAdapter());
		assertTrue(message, shows(activity, message));
		assertFalse(spinnerShows(activity));
		Crouton.cancelAllCroutons();
	}

	@Test
	public void tappingARowPlaysTheVideo() {
		MainActivity activity = launch();
		ListView list = fetch(activity);
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.youtube:tip01", intent.getDataString());
		assertTrue(intent.getBooleanExtra("force_fullscreen", false));
		// Idle so the posted Crouton is attached before its text is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(activity, "Launching Youtube Player"));
		// With no app for vnd.youtube, the web page plays it.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=tip02"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(list).performItemClick(1);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	private static void backdateFirstLaunch() {
		// Moves the stored first launch back two days: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprate", 0).edit()
				.putLong("first_launch", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
	}

	@Test
	public void ratePromptShowsOnTheThirdLaunchAndNotAfterRating() {
		backdateFirstLaunch();
		launch();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MainActivity activity = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=net.selvaza.gta4cheatstips", shadowOf(activity).getNextStartedActivity().getDataString());
		launch();
		// Rate set dont_ask, so the fourth launch adds no dialog and the latest one is still the
		// old prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratePromptWaitsADayAndNeverFollowsACrash() {
		launch();
		launch();
		launch();
		// There have been three launches, but first_launch is now, so the day check still holds
		// the prompt back.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Calls the handler that AppRate installed, which records crashed in the apprate
		// preferences.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
		backdateFirstLaunch();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// Not a test: the launcher that README.md runs; prints what the app shows.
	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws InterruptedException {
			// No executor override or setUp runs here, so the fetch runs on a real thread against
			// whatever feed.url points to.
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.list);
			// Polls for up to 100 × 100 ms = 10 s, idling the main looper so a finished fetch can
			// deliver its result.
			for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (View view : activity.getWindow().getDecorView().getTouchables()) {
				for (int i = 0; view instanceof Spinner && i < ((Spinner) view).getCount(); i++) {
					System.out.println("dropdown: " + ((Spinner) view).getItemAtPosition(i));
				}
			}
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println("row: " + ShadowView.innerText(list.getAdapter().getView(i, null, list)));
			}
		}
	}
}
