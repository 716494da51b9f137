/*
 * Static helpers for the screens: a connectivity check that gates loads, a toast that can be
 * called from any thread, a blocking text GET, and a recursive font setter.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null info, which counts as offline.
		return info != null && info.isConnected();
	}

	// 작업 스레드에서도 부르므로 메인 스레드에서 띄운다
	public static void makeToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 실패하면 오류 내용을 돌려주므로 호출하는 쪽의 JSON 해석이 실패한다
	public static String getJSON(String url, int timeout) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The timeout is in milliseconds and bounds connecting and reading separately, not the
			// whole request.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a newline back and a non-empty
				// body always ends with one.
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (IOException e) {
			return e.toString();
		}
	}

	/**
	 * Walks the view tree depth first. Any TextView subclass, such as a Button, gets the font, and
	 * each one loads the asset anew.
	 */
	public static void setGlobalFont(Context context, View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NanumGothic.otf"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setGlobalFont(context, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
