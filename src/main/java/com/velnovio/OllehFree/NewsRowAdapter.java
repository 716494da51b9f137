/*
 * Binds a list of Item objects to rows of the given layout. Text fields are rendered as HTML, and
 * thumbnails load through the shared ImageLoader with memory and disk caching. Extra widgets
 * appear depending on the fragmentName passed in. getView reuses recycled rows through the
 * ViewHolder stored as the view tag, then fills each label through checkTextView. On the "zzim"
 * screen each row gets a delete button: after confirmation it runs DeleteComment, which posts to
 * the server in the background and, on an HTTP 200 reply, removes the item and shows a result
 * dialog.
 */
package com.velnovio.OllehFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsRowAdapter extends ArrayAdapter<Item> {

	private List<Item> items;
	private int resource;
	private Activity activity;
	/**
	 * Item of the row most recently bound in getView; it is overwritten on every call, so it only
	 * means something inside that call.
	 */
	private Item objBean;
	ImageLoader imageLoader;	
	private DisplayImageOptions options;
	/**
	 * These two fields are reassigned on each getView call; the click listeners below capture the
	 * final position instead of reading them later.
	 */
	View view;
	ViewHolder holder;
	AlertDialog.Builder builder;
	Dialog mDialog;
	Typeface nanumFont;
	/**
	 * Chooses per-screen behaviour in getView and is compared with equals there, so it must be
	 * non-null once rows are bound.
	 */
	String fragmentName;
	
	public NewsRowAdapter(Activity act, int resource, List<Item> arrayList, String fragmentName) {
		super(act, resource, arrayList);
		activity = act;
		this.resource = resource;
		this.items = arrayList;
		this.fragmentName = fragmentName;
		
		// Disk cache of unlimited size in the app cache directory, with file names taken from the
		// hash code of each image URL.
		File cacheDir = StorageUtils.getCacheDirectory(activity);
		this.imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
        .diskCache(new UnlimitedDiskCache(cacheDir))
        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

		// ImageLoader is a process-wide singleton, so this configuration applies to every user of
		// it, not only this adapter.
		imageLoader.init(config);
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// The typeface is loaded once per adapter; it is applied only to newly inflated rows,
		// because recycled rows already carry it.
		nanumFont = Typeface.createFromAsset( getContext().getAssets(), "fonts/NanumGothic.otf" );
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		view = convertView;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No recycled row: inflate one, look up its views once into a new holder and keep the
		// holder as the view tag.
		if (view == null) {
			view = inflater.inflate(resource, null);
			holder = new ViewHolder();
			view.setTag(holder);

			holder.imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
			holder.textTitle = (TextView) view.findViewById(R.id.textTitle);
			holder.textDirector = (TextView) view.findViewById(R.id.textDirector);
			holder.textActor = (TextView) view.findViewById(R.id.textActor);
			holder.textGenre = (TextView) view.findViewById(R.id.textGenre);
			holder.textScore = (TextView) view.findViewById(R.id.textScore);
			holder.textTagDirector = (TextView) view.findViewById(R.id.textTagDirector);
			holder.textTagActor = (TextView) view.findViewById(R.id.textTagActor);
			holder.textTagGenre = (TextView) view.findViewById(R.id.textTagGenre);
			holder.textTagScore = (TextView) view.findViewById(R.id.textTagScore);
			holder.textRelated = (TextView) view.findViewById(R.id.textRelated);
			holder.textMajorwork = (TextView) view.findViewById(R.id.textMajorwork);
			holder.btnDelete = (ImageButton) view.findViewById(R.id.btnDelete);
			holder.imgMobile = (ImageView) view.findViewById(R.id.imgMobile);
			holder.textCnt = (TextView) view.findViewById(R.id.textCnt);
			
			holder.textTitle.setTypeface(nanumFont);
			holder.textDirector.setTypeface(nanumFont);
			holder.textActor.setTypeface(nanumFont);
			holder.textGenre.setTypeface(nanumFont);
			holder.textScore.setTypeface(nanumFont);
			holder.textTagDirector.setTypeface(nanumFont);
			holder.textTagActor.setTypeface(nanumFont);
			holder.textTagGenre.setTypeface(nanumFont);
			holder.textTagScore.setTypeface(nanumFont);
		} else {
			// Recycled row: its views were already found and styled when it was first inflated.
			holder = (ViewHolder) view.getTag();
		}

		// position + 1 <= size is the same test as position < size; for example position 9 in a
		// list of 10 passes.
		if (items != null && position + 1 <= items.size() ) {
			objBean = items.get(position);
			
			// checkTextView blanks any field whose value is null or blank, so a recycled row never
			// keeps the previous item's text.
			checkTextView(holder.textTitle, objBean.getTitle());
			checkTextView(holder.textDirector, objBean.getDirector());
			checkTextView(holder.textActor, objBean.getActor());
			checkTextView(holder.textGenre, objBean.getGenre());
			checkTextView(holder.textScore, objBean.getScore());
			checkTextView(holder.textCnt, objBean.getCnt());
			checkTextView(holder.textMajorwork, objBean.getMajorwork());
			checkTextView(holder.textRelated, objBean.getRelated());
			
			// Major work is made visible only on the two director screens; elsewhere the layout's
			// own setting decides.
			if ( fragmentName.equals("koreadirector") || fragmentName.equals("foreigndirector") ) {
				holder.textMajorwork.setVisibility(View.VISIBLE);
			}
			if ( fragmentName.equals("zzim") ) {
				holder.btnDelete.setVisibility(View.VISIBLE);
				// A focusable button inside a row stops the list from getting item clicks, so
				// focus is turned off here.
				holder.btnDelete.setFocusable(false);
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						
						// Only the positive button starts the delete. It sends the Item at this
						// position and its getZzimNo value in the query string. The negative
						// button has a null listener, so it just closes the dialog.
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);
						alert.setTitle("찜한영화 삭제").setMessage("정말 삭제하시겠습니까 ?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("네", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 서버에서 지워지면 목록에서도 지운다
								new DeleteComment(items.get(position)).execute("http://www.moviehost.example/olleh/ollehmovie_api_zzimdelete.php?no="+items.get(position).getZzimNo());
							}
						}).setNegativeButton("아니오", null).show();
					}
				});
			}
			
			if (holder.imgThumbnail != null) {
				if (objBean.getThumbnail() != null && objBean.getThumbnail().trim().length() > 0) {
					imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
					imageLoader.displayImage(objBean.getThumbnail(), holder.imgThumbnail, options);
				}
				// Only the exact value "Y" shows the mobile badge; any other value hides it.
				// getMobile must not be null here.
				if ( objBean.getMobile().equals("Y") ) {
					holder.imgMobile.setVisibility(View.VISIBLE);
				} else {
					holder.imgMobile.setVisibility(View.GONE);
				}
			}
			
		}

		return view;
	}
	
	/**
	 * Caches one row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	public class ViewHolder {
		private RelativeLayout layoutRelated;
		private TextView textTitle;
		private TextView textDirector;
		private TextView textActor;
		private TextView textGenre;
		private TextView textScore;
		private ImageView imgThumbnail;
		private TextView textTagDirector;
		private TextView textTagActor;
		private TextView textTagGenre;
		private TextView textTagScore;
		private TextView textRelated;
		private TextView textMajorwork;
		private ImageButton btnDelete;
		private ImageView imgMobile;
		private TextView textCnt;
	}
    
    /**
     * Sets the text through Html.fromHtml, so markup in the data is formatted. A null or
     * whitespace-only string such as "  " clears the view, and a null view, for an id missing from
     * the layout, is ignored.
     */
    private void checkTextView(TextView txtView, String strTxt) {
		if (txtView != null &&  strTxt != null && strTxt.trim().length() > 0) {
			txtView.setText(Html.fromHtml(strTxt));
		} else if (txtView != null) {
			txtView.setText("");
		}
	}
    
    /**
     * The Item is captured when the task is made, so the later removal targets that object even if
     * row positions change before the reply.
     */
    class DeleteComment extends AsyncTask<String, Void, Boolean> {
    	Item item;
    	
    	DeleteComment(Item item) {
    		this.item = item;
    	}
    	
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    	 @Override
    	    protected Boolean doInBackground(String... params) {
    	        try {
    		         HttpClient httpClient = new DefaultHttpClient();
    		         HttpPost httpPost = new HttpPost(params[0]);
    		         HttpResponse response = httpClient.execute(httpPost);
    		         httpClient.getConnectionManager().shutdown();
    		         return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
    	        return false;
    	    }
    	 
    	 @Override
    	    protected void onPostExecute(Boolean deleted) {
    	        super.onPostExecute(deleted);
    	        // items is the same list handed to the ArrayAdapter constructor, so remove shrinks
    	        // it too; nothing is removed when the request failed.
    	        if (deleted) remove(item);
    	        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
	   		     alert.setPositiveButton("알림", new DialogInterface.OnClickListener() {
	   		          
	   		          @Override
	   		          public void onClick(DialogInterface dialog, int which) {
	   		           notifyDataSetChanged();
	   		          }
	   		     });
	   		     // The message reports success or failure from the same flag; the dialog's button
	   		     // then refreshes the list.
	   		     alert.setMessage(deleted ? "삭제되었습니다" : "삭제하지 못했습니다");
	   		     alert.show();
    	    }
    }
}
