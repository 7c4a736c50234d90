/*
 * Turns each Video in the list into a list_item row showing thumbnail, title, uploader and
 * formatted view count. Rows are recycled through convertView, and thumbnails go through the
 * shared ImageLoader that MainActivity initializes.
 */
package net.selvaza.gta4cheatstips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends ArrayAdapter<Video> {
	/**
	 * The same list handed to super, kept for direct indexing in getView and getCount.
	 */
	private List<Video> items;
		 
	public VideoAdapter(Context context, List<Video> items) {
		super(context, R.layout.list_item, items);
		this.items = items;
	}
	 
	@Override
	public int getCount() {
		return items.size();
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView; // re-use an existing view, if one is supplied
		if (view == null) { // otherwise create a new one
		    view = LayoutInflater.from(getContext()).inflate(R.layout.list_item, null);
		}
		 
		Video video = items.get(position); // get video at position
		 
		if (video != null) { // if we have some data to show
		    ImageView thumb = view.findViewById(R.id.sectionImage);
            TextView title = view.findViewById(R.id.sectionLabel);
            TextView uploader = view.findViewById(R.id.videoUploader);
            TextView views = view.findViewById(R.id.videoViews);
            
    		 
            // Each lookup is null-checked, so a row layout lacking one of these ids just skips
            // that field.
            if (thumb != null) {
            	ImageLoader.getInstance().displayImage(
        			video.getThumb(),
        			thumb
    			);
            }
    		 
            if (title != null) {
            	title.setText(video.getTitle());
            }
            
            if(uploader != null) {
            	uploader.setText("by " + video.getUploader());
            }
            
            if(views != null) {
            	// The view count arrives as a string and is parsed as an int, then grouped with US
            	// separators: "1234567" becomes "1,234,567 views". A non-numeric value or one
            	// above Integer.MAX_VALUE throws NumberFormatException.
            	views.setText(NumberFormat.getNumberInstance(
            			Locale.US
            			).format(
            					Integer.parseInt(video.getViews())) + " views");
            }
		}
		return view;
	}
}
