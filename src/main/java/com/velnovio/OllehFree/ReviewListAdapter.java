/*
 * Binds each Review in the list to a freshly inflated review row: name, date, comment, title and
 * thumbnail are filled in, and the numeric score is turned into a row of star images. The
 * constructor sets up the shared ImageLoader with a disk cache in the app cache directory and
 * loads the font once. getView then reuses that loader, its options and the font for every row.
 * The score becomes an HTML string of img tags, an ImageGetter maps each tag's source to a star
 * drawable, and Html.fromHtml turns the result into a Spanned for the score view.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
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

public class ReviewListAdapter extends ArrayAdapter<Review> {

	Context mContext;
	/**
	 * Same list that is passed to super, so get(position) lines up with the adapter's count.
	 */
	ArrayList<Review> data = null;
	LayoutInflater inflater;
	Review resultp;

	Typeface nanumFont;
	
	String type;
	
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ReviewListAdapter(Context context, int layoutResourceId,
			ArrayList<Review> arraylist, String type) {

		super(context, layoutResourceId, arraylist);
		mContext = context;
		this.data = arraylist;
		this.type = type;

		File cacheDir = StorageUtils.getCacheDirectory(mContext);
        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
        	    .diskCache(new UnlimitedDiskCache(cacheDir))
        	    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
        	    .build();
        imageLoader.init(config);
        // Thumbnails are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        nanumFont = Typeface.createFromAsset(context.getAssets(),"fonts/NanumGothic.otf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// A new row is inflated on every call; convertView is not reused.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.row_review, parent, false);

		resultp = data.get(position);

		// 리스트 각각의 아이템
		ImageView imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
        TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
        TextView textComment = (TextView) itemView.findViewById(R.id.textComment);
        TextView textDate = (TextView) itemView.findViewById(R.id.textDate);
        TextView textName = (TextView) itemView.findViewById(R.id.textName);
        TextView textScore = (TextView) itemView.findViewById(R.id.textScore);

        textTitle.setTypeface(nanumFont);
        textComment.setTypeface(nanumFont);
        textDate.setTypeface(nanumFont);
        textName.setTypeface(nanumFont);
                
		// Title and thumbnail are made visible only when type is "all"; any other type, or null,
		// leaves them as the layout sets them.
		if("all".equals(type)) {
        	textTitle.setVisibility(View.VISIBLE);
        	imgThumbnail.setVisibility(View.VISIBLE);
        }

		// 별 붙이기
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
		    int resStar;
		    Drawable drawable;
		     
		    public Drawable getDrawable(String source) {
		    	
		    	// The only sources are the four names the score loop below writes, and each one
		    	// maps to a star drawable.
		    	switch(source) {
		    	case "full":
		    		resStar = R.drawable.star_full;
		    		break;
		    	case "half":
		    		resStar = R.drawable.star_half;
		    		break;
		    	case "gray":
		    		resStar = R.drawable.star_gray;
		    		break;
		    	case "space":
		    		resStar = R.drawable.star_space;
		    		break;
		    	}
		    	
		        drawable = itemView.getResources().getDrawable(resStar);

		        // 별 크기 지정
		        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth()), (drawable.getIntrinsicHeight()));

		        return drawable;
		    }
		};

		int cnt_star = 0;
		String starscore="";
		// One full star per two points. Score 7 gives 3 full stars, then 7 % 2 = 1 adds a half
		// star (cnt_star 4), then one gray star, making five. A score of 0 gives an empty string
		// and no stars. parseInt throws NumberFormatException if the score is not integer text.
		for(int i=0;i<(Integer.parseInt(resultp.getScore())/2);i++) {
			starscore += "<img src=\"full\"><img src=\"space\">";
			cnt_star++;
		}
		if(Integer.parseInt(resultp.getScore()) % 2 == 1) {
			starscore += "<img src=\"half\"><img src=\"space\">";
			cnt_star++;
		}
		// Gray stars pad up to five only for positive scores; above 10, cnt_star exceeds five and
		// this loop runs zero times.
		if(Integer.parseInt(resultp.getScore()) > 0)
			for(int i=0;i<(5-cnt_star);i++) {
				starscore += "<img src=\"gray\"><img src=\"space\">";
			}
		
		Spanned htmlText = Html.fromHtml(starscore, imageGetter, null);

		// imageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The image loads asynchronously into the row's view with the cache options set in the
		// constructor.
		imageLoader.displayImage(resultp.getThumbnail(), imgThumbnail, options);

		// 출력
		textComment.setText(resultp.getComment());
		textDate.setText(resultp.getRegisterdate());
		textName.setText(resultp.getName());
		textTitle.setText(resultp.getTitle());
		textScore.setText(htmlText);


		return itemView;
	}

}
