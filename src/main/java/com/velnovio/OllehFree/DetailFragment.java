/*
 * Fetches one movie's details off the main thread and fills a single inflated view with its poster
 * and a text block. The view is inflated and returned at once, and the background task writes into
 * that same kept view later, so it must still be attached when the result arrives.
 */
package com.velnovio.OllehFree;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The details of the movie numbered by the argument "no": poster, title and each field the server
 * flags as present.
 */
public class DetailFragment extends SherlockFragment {

	View v;
	String no;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_detail, container, false);
		no = getArguments().getString("no");

		// Offline, nothing is fetched: a toast shows and the fields stay empty.
		if (Utils.isNetworkAvailable(getActivity())) {
			new GetDataTask().execute();
		} else {
			Utils.makeToast(getActivity(), "네트워크 연결에 문제가 있습니다");
		}
		return v;
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Item>> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("데이터 로딩 중...");
			pDialog.show();
		}

		@Override
		protected List<Item> doInBackground(Void... params) {
			return new NamesParser().getData("http://movies.example/olleh/ollehmovie_api_detail.php?no=" + no, "detail");
		}

		@Override
		protected void onPostExecute(List<Item> result) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// The fragment may have been removed while loading, and getActivity would then be
			// null, so nothing is drawn; an empty result draws nothing as well.
			if (result.size() == 0 || !isAdded()) {
				return;
			}
			Item item = result.get(0);

			// 포스터
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
			ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) v.findViewById(R.id.imgThumbnail));

			// 제목, 그리고 서버가 있다고 한 항목만
			((TextView) v.findViewById(R.id.textTitle)).setText(item.getTitle());
			String[][] rows = {
					{ "영문 제목", item.getEngTitle() }, { "감독", item.getDirector() }, { "출연", item.getActor() },
					{ "장르", item.getGenre() }, { "국가", item.getNation() }, { "등급", item.getRate() },
					{ "상영 시간", item.getRunningTime() }, { "평점", item.getScore() + " (" + item.getCnt() + "명)" },
					{ "줄거리", item.getDescription() } };
			String info = "";
			// A missing field is null, so its line is skipped. The score row is never skipped,
			// because string concatenation turns a null score into the text "null".
			for (String[] row : rows) {
				if (row[1] != null) info += row[0] + " : " + row[1] + "\n";
			}
			((TextView) v.findViewById(R.id.textInfo)).setText(info.trim());
			Utils.setGlobalFont(getActivity(), v);
		}
	}
}
