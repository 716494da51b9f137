/*
 * Shows Movie items as list rows with a poster, text fields, badges and a shared font, loading
 * posters through the universal image loader with memory and disk caching. When built for the
 * "myzzim" screen, each row gets a delete button. Confirming a delete sends the row's zzim number
 * to a delete endpoint in an AsyncTask, and on an HTTP 200 reply the movie is removed from the
 * adapter. The outcome is shown in a dialog either way.
 */
package com.velnovio.OllehFree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MovieListAdapter extends ArrayAdapter<Movie> 
{
	Context mContext;
	ArrayList<Movie> data;
	LayoutInflater inflater;
	
	Movie resultp;
	String strFragmentName;
	Typeface nanumFont;
	/**
	 * Process-wide singleton from ImageLoader.getInstance(), shared with any other user of the
	 * loader.
	 */
	ImageLoader imageLoader;
	private DisplayImageOptions options; 
	
	/**
	 * Configures the loader with an unlimited disk cache in the app cache directory, naming files
	 * by hash code; the font is loaded once here and reused for every row.
	 */
	public MovieListAdapter(Context context, int resource, ArrayList<Movie> arraylist, String fragmentName) 
	{
		super(context, resource, arraylist);
		mContext = context;
		data = arraylist;
		strFragmentName = fragmentName;
		
		// 이미지 로더 초기화
		File cacheDir = StorageUtils.getCacheDirectory(mContext);
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.diskCache(new UnlimitedDiskCache(cacheDir)) // 디스크에 이미지 캐시 용량 무제한설정  
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) 
				.build();
		imageLoader.init(config);
	    options = new DisplayImageOptions.Builder()
        	.cacheInMemory(true)
        	.cacheOnDisk(true) // 캐시를 디스크에 허용
	        .build();
	    
	    // 폰트 지정
	    nanumFont = Typeface.createFromAsset(context.getAssets(), "fonts/NanumGothic.otf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.row_list, parent, false);
		
		
		// resultp is a field overwritten on every call, so code that runs later, such as the
		// delete click, reads data.get(position) instead.
		resultp = data.get(position);
		
		ImageView imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
		
		TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
		TextView textDirector = (TextView) itemView.findViewById(R.id.textDirector);
		TextView textActor = (TextView) itemView.findViewById(R.id.textActor);
		TextView textGenre = (TextView) itemView.findViewById(R.id.textGenre);
		TextView textScore = (TextView) itemView.findViewById(R.id.textScore);
		TextView textHD = (TextView) itemView.findViewById(R.id.textHD);
		TextView textTagDirector = (TextView) itemView.findViewById(R.id.textTagDirector);
		TextView textTagActor = (TextView) itemView.findViewById(R.id.textTagActor);
		TextView textTagGenre = (TextView) itemView.findViewById(R.id.textTagGenre);
		TextView textTagScore = (TextView) itemView.findViewById(R.id.textTagScore);
		TextView textRelated = (TextView) itemView.findViewById(R.id.textRelated);
		
		// 찜 삭제 버튼
		ImageButton btnDelete = (ImageButton) itemView.findViewById(R.id.btnDelete);
		
		
		// 폰트 적용
		textTitle.setTypeface(nanumFont);
		textDirector.setTypeface(nanumFont);
		textActor.setTypeface(nanumFont);
		textGenre.setTypeface(nanumFont);
		textScore.setTypeface(nanumFont);
		textHD.setTypeface(nanumFont);
		textTagDirector.setTypeface(nanumFont);
		textTagActor.setTypeface(nanumFont);
		textTagGenre.setTypeface(nanumFont);
		textTagScore.setTypeface(nanumFont);
		textRelated.setTypeface(nanumFont);

		// 썸네일 이미지 지정
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(resultp.getThumbnail(), imgThumbnail, options);
		
		// 영화 제목, 감독, 배우, 장르, 해상도, 평점, 연관 영화 항목 지정
		textTitle.setText(resultp.getTitle());
		textDirector.setText(resultp.getDirector());
		textActor.setText(resultp.getActor());
		textGenre.setText(resultp.getGenre());
		// Score and count are joined; for example, score "8.5" and cnt "120" show as "8.5 (120명)".
		textScore.setText(resultp.getScore() + " (" + resultp.getCnt() + "명)");
		if(!resultp.getRelated().equals(""))
		{
			textRelated.setText(resultp.getRelated());
			textRelated.setVisibility(View.VISIBLE);
			textRelated.getBackground().setAlpha(180);
		}
		// The HD badge appears only for an exact "Y"; a lowercase "y" or any other value leaves it
		// as laid out.
		if(resultp.getHD().equals("Y"))
		{
			textHD.setText("HD");
			textHD.setVisibility(View.VISIBLE);
			textHD.getBackground().setAlpha(180);
		}
		
		// 찜 삭제 버튼
		if(strFragmentName.equals("myzzim"))
		{
			btnDelete.setVisibility(View.VISIBLE);
			// Making the button non-focusable lets the row itself still receive list item clicks
			// while the button is present.
			btnDelete.setFocusable(false);
			btnDelete.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
				    // 삭제 버튼 클릭
					new AlertDialog.Builder(mContext)
			    	.setTitle("찜한영화 삭제")
			        .setMessage("정말 삭제하시겠습니까 ?")
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setPositiveButton("네",  new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	// 찜삭제 API 전송, 서버에서 지워지면 목록에서도 지운다
			        	 new DeleteComment(data.get(position)).execute("http://www.api-host.example/olleh/ollehmovie_api_zzimdelete.php?no=" + data.get(position).getZzimNo());
			        }
			    })
				.setNegativeButton("아니오", null)
				.show();	    
				}
			});
		}
		return itemView;
	}
	
	/**
	 * Runs the delete request off the UI thread; the full request URL arrives as params[0].
	 */
	class DeleteComment extends AsyncTask<String, Void, Boolean> 
	{
		Movie movie;
		
		DeleteComment(Movie movie) {
			this.movie = movie;
		}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    protected Boolean doInBackground(String ... params) 
	    {
	    	try {
		        HttpClient httpClient = new DefaultHttpClient();
		        HttpPost httpPost = new HttpPost(params[0]);
		        HttpResponse response = httpClient.execute(httpPost);
		        httpClient.getConnectionManager().shutdown();
		        // Returns true only for status 200; any other status or any exception, such as a
		        // network error, gives false.
		        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	      return false;
	    }
	    
	    protected void onPostExecute(Boolean deleted) {
	    	super.onPostExecute(deleted);
	    	// The removal happens in onPostExecute on the UI thread, where changes to the
	    	// ArrayAdapter are allowed; the dialog's button then calls notifyDataSetChanged again.
	    	if (deleted) remove(movie);
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
	    	alert.setPositiveButton("알림", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			notifyDataSetChanged();
	    	      }
	    	});
	    	alert.setMessage(deleted ? "삭제되었습니다" : "삭제하지 못했습니다");
	    	alert.show();
	  }
	}
}
