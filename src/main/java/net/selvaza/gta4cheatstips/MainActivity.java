/*
 * Single screen that lets the user pick a topic from an action-bar drop-down, fetches up to 50
 * matching video entries for that topic and lists them, with a tap opening the video. onCreate
 * sets up the window and the shared image loader, then either wires the drop-down or, with no
 * network, shows a blocking dialog. Each selection goes through onNavigationItemSelected to
 * initView, which starts a FetchDataTask given this activity as its listener. onFetchComplete and
 * onFetchFailure hide the spinner and then either install a new VideoAdapter or show an alert.
 */
package net.selvaza.gta4cheatstips;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sexvulj.hebfquj151040.AirPlay;
import com.tjeannin.apprate.AppRate;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

public class MainActivity extends SherlockActivity implements FetchDataListener, ActionBar.OnNavigationListener { 
	/**
	 * Points at this activity once onCreate runs; used for the no-network dialog and for each new
	 * VideoAdapter.
	 */
	private Context context;
	/**
	 * Created only in onCreate's network branch, so it stays null when the app started offline,
	 * and the null checks in initView and onRestart then skip it.
	 */
	private AirPlay airplay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set; it enables the spinner toggled by
		// setSupportProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	
		setContentView(R.layout.activity_main);
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        context = this;
        // Disk and memory caching, a 100 ms delay and a placeholder image become the defaults for
        // every displayImage call, including those in VideoAdapter.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .cacheOnDisc(true)
	    .cacheInMemory(true)
	    .delayBeforeLoading(100)
	    .showStubImage(R.drawable.videoblank)
	    .build();
    
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	    .defaultDisplayImageOptions(options)
	    .build();
        
        // Initializes the process-wide ImageLoader singleton; VideoAdapter calls getInstance() and
        // relies on this having run first.
        ImageLoader.getInstance().init(config);
        
        if(isNetworkAvailable(context)) {
        	getDropDownList();
	        // The rating prompt appears only after at least 1 day and 3 launches, and not after a
	        // crash.
	        AppRate rate = new AppRate(this)
			    .setMinDaysUntilPrompt(1)
			    .setMinLaunchesUntilPrompt(3)
			    .setShowIfAppHasCrashed(false);
			
			rate.init();
			
			if(airplay == null) {
        		airplay = new AirPlay(this, null, true);
            	airplay.startSmartWallAd();
			}
        } else {
        	showNoInternet();
        }
	}
	
	public static boolean isNetworkAvailable(final Context context) {
	    // Only checks that some active network exists; it does not test whether that network can
	    // reach the feed.
	    final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return connectivityManager.getActiveNetworkInfo() != null;
	}
	
	/**
	 * Non-cancelable, so Back cannot dismiss it; the only way out is Continue, which finishes the
	 * activity.
	 */
	private void showNoInternet() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("No Internet");
		dialog.setIcon(R.drawable.wifi);
		dialog.setMessage("Please connect to the internet and try again!");
		dialog.setCancelable(false);
		dialog.setPositiveButton("Continue",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	MainActivity.this.finish();
            }
        });
            
		dialog.show();
	}
	
	private void initView(String search) {
		setSupportProgressBarIndeterminateVisibility(true);
		
		// The search term is appended as is, so it must already be URL-encoded. For "tip" the
		// query becomes ?v=2&alt=jsonc&q=gta%204%20tip&max-results=50&lr=en&format=1, and the
		// feed.url system property can override the base URL.
		String uri = System.getProperty("feed.url", "https://gdata.youtube.com/feeds/api/videos") + "?v=2&alt=jsonc&q=gta%204%20" + search + "&max-results=50&lr=en&format=1";
		// The task receives this activity, which implements FetchDataListener.
		FetchDataTask task = new FetchDataTask(this);
		task.execute(uri);
		
		// Runs on every topic selection, not only the first.
		if(airplay != null) {
			airplay.startSmartWallAd();
        	airplay.showCachedAd(this, com.sexvulj.hebfquj151040.AdCallbackListener.AdType.smartwall);
		}
	}
	
	private VideoAdapter adapter;
	@Override
	public void onFetchComplete(final List<Video> videos) {
		setSupportProgressBarIndeterminateVisibility(false);
		
		ListView lv = (ListView) findViewById(R.id.list);
		// A fresh adapter replaces any previous one on each completed fetch.
		adapter = new VideoAdapter(context, videos);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// videos is the same list the adapter shows, so the clicked position maps straight
				// to its entry.
				Video vid = videos.get(position);
				String videoId = vid.getId();
				
				crouton(videoId);
				watchYoutubeVideo(videoId);
			}
			
		});
		adapter.notifyDataSetChanged();
	}

	private void crouton(String id) {
		Crouton.makeText(MainActivity.this, "Launching Youtube Player", Style.INFO).show();
	}
	
	@Override
	public void onFetchFailure(String msg) {
		setSupportProgressBarIndeterminateVisibility(false);
		
		Crouton.makeText(MainActivity.this, msg, Style.ALERT).show();
	}
	
	public void getDropDownList() {
		// The themed context makes the drop-down rows match the action bar's styling rather than
		// the activity's.
		final Context context = getSupportActionBar().getThemedContext();
		final ActionBar actionbar = getSupportActionBar();
		final ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.dropdownLocations, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		actionbar.setTitle("");
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				
		// Selection changes in the drop-down are delivered to onNavigationItemSelected on this
		// activity.
		actionbar.setListNavigationCallbacks(list, this);
	}

	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		boolean result = true;
		// Positions must line up with the order of entries in R.array.dropdownLocations, and
		// multi-word terms are pre-encoded, as in funny%20moments. Any position past 12 fetches
		// nothing and still returns true.
		switch (itemPosition) {
			case 0:
				initView("tip");
				break;
			case 1:
				initView("cheat");
				break;
			case 2:
				initView("hack");
				break;
			case 3:
				initView("money");
				break;
			case 4:
				initView("mod");
				break;
			case 5:
				initView("zombies");
				break;
			case 6:
				initView("glitches");
				break;
			case 7:
				result = false;
				initView("bloopers");
				break;
			case 8:
				initView("mission");
				break;
			case 9:
				initView("stunt");
				break;
			case 10:
				initView("multiplayer");
				break;
			case 11:
				initView("funny%20moments");
				break;
			case 12:
				initView("gameplay");
				break;
			default:
				break;
		}
				
		return result;
	}
	
	public void watchYoutubeVideo(String id) {
		try {
			// Tries the vnd.youtube scheme first so an installed YouTube app can handle it. With
			// no handler, startActivity throws ActivityNotFoundException and the web watch URL is
			// opened instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            intent.putExtra("force_fullscreen", true);
            startActivity(intent);
	    } catch (ActivityNotFoundException ex) {
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
	        startActivity(intent);
	    }
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop so the analytics tracker sees each visible period of
	  // the activity.
	  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// onRestart runs on each return from the stopped state, so these calls repeat every time
		// the user comes back.
		if(airplay != null) {
			airplay.startSmartWallAd();
			airplay.showCachedAd(MainActivity.this, com.sexvulj.hebfquj151040.AdCallbackListener.AdType.smartwall);
		}
	}

}
