/*
 * Holds one movie record built from a JSON object and exposes its fields as strings; fromJson
 * turns a JSON array into a list of these, one per entry.
 */
package com.velnovio.OllehFree;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie 
{	
	// 리스트 항목 값 선언
	private String no;
	private String title;
	private String director;
	private String actor;
	private String genre;
	private String score;
	private String thumbnail;
	private String hd;
	private String zzimno;
	private String related;
	private String cnt;
	
	/**
	 * Fields are read in order with getString; a missing key throws a JSONException, which is only
	 * logged, and that field and every field read after it stay null, so a missing "genre" leaves
	 * genre, score, thumbnail, hd, related, cnt and zzimno null.
	 */
	public Movie(JSONObject object)
	{
		// 키 값 지정
		try {
			no = object.getString("no");
			title = object.getString("title");
			director = object.getString("director");
			actor = object.getString("actor");
			genre = object.getString("genre");
			score = object.getString("score");
			thumbnail = object.getString("posterimg");
			hd = object.getString("hd");
			related = object.getString("related");
			cnt = object.getString("cnt");
			zzimno = object.getString("zzimno");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 변수값 리턴
	public String getNo() {
		return no;
	}
	public String getTitle() {
		return title;
	}
	public String getDirector() {
		return director;
	}
	public String getActor() {
		return actor;
	}
	public String getGenre() {
		return genre;
	}
	public String getScore() {
		return score;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getRelated() {
		return related;
	}
	public String getCnt() {
		return cnt;
	}
	public String getZzimNo() {
		return zzimno;
	}
	public String getHD() {
		return hd;
	}
	
	// 지정된 키 값으로 리스트 순번대로 변수값 지정
	public static ArrayList<Movie> fromJson(JSONArray jsonObjects) 
	{
		ArrayList<Movie> movies = new ArrayList<Movie>();
		for (int i = 0; i < jsonObjects.length(); i++) 
		{
			try {
				movies.add(new Movie(jsonObjects.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return movies;
	}
}
