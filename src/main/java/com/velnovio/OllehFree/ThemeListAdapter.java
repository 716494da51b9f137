/*
 * Array adapter that builds each row from the given layout, showing a Theme's thumbnail through
 * the Universal Image Loader singleton and its message as text. The constructor sets up that
 * singleton with an unlimited disk cache in the app's cache directory, and getView initializes it
 * again with the default configuration before each image request.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemeListAdapter extends ArrayAdapter<Theme> {
	Context mContext = null;
	int mResource = 0;
	Theme resultp;
	ArrayList<Theme> data = null;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ThemeListAdapter(Context context, int resource, ArrayList<Theme> arraylist){
		super(context,resource,arraylist);
		mContext = context;
		mResource = resource;
		data = arraylist;
		File cacheDir = StorageUtils.getCacheDirectory(mContext);
		imageLoader = ImageLoader.getInstance();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.build();
		
		imageLoader.init(config);
		// Every displayImage call from this adapter caches the image both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused.
		View itemView = inflater.inflate(mResource, parent, false);
		// data is the list given to the constructor, the same one passed to the superclass.
		resultp = data.get(position);

		ImageView imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The image loads asynchronously from the theme's thumbnail address into the row's
		// ImageView.
		imageLoader.displayImage(resultp.getThumbnail(), imgThumbnail, options);

		TextView txtMessage = (TextView) itemView.findViewById(R.id.textMessage);txtMessage.setText(resultp.getMessage());
		return itemView;
	}
}
