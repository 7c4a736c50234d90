/*
 * Fetches a JSON video feed on an AsyncTask worker thread and reports to the listener on the UI
 * thread. doInBackground turns each data.items entry into a Video, or sets msg and returns null,
 * and onPostExecute picks onFetchComplete or onFetchFailure by that null.
 */
package net.selvaza.gta4cheatstips;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * GETs a JSON-C video feed off the main thread; the listener gets its videos or why it failed.
 */
public class FetchDataTask extends AsyncTask<String, Void, List<Video>> {
	private final FetchDataListener listener;
	/**
	 * Written only on the failure paths; AsyncTask makes it visible to onPostExecute.
	 */
	private String msg;

	public FetchDataTask(FetchDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<Video> doInBackground(String... urls) {
		// The \\A delimiter makes next() return the whole body, and an empty body throws
		// NoSuchElementException.
		try {
			// An error answer throws; a feed with no results has no items.
			JSONArray items = new JSONObject(new Scanner(new URL(urls[0]).openStream(), "UTF-8").useDelimiter("\\A").next())
					.getJSONObject("data").optJSONArray("items");
			List<Video> videos = new ArrayList<Video>();
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// getString also accepts the numeric viewCount and returns it as text.
				videos.add(new Video(item.getString("id"), item.getString("title"), item.getString("uploader"),
						item.getString("viewCount"), item.getJSONObject("thumbnail").getString("sqDefault")));
			}
			return videos;
		} catch (IOException e) {
			msg = "Could not load the video feed";
		} catch (JSONException | NoSuchElementException e) {
			msg = "Could not read the video feed";
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<Video> videos) {
		if (videos == null) {
			listener.onFetchFailure(msg);
		} else {
			listener.onFetchComplete(videos);
		}
	}
}
