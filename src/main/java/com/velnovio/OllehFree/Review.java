/*
 * Turns a JSON array of review objects into Review records. Each field is read as a string from
 * its key and exposed through a getter.
 */
package com.velnovio.OllehFree;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Review {
	
	private String no;
	private String title;
	private String name;
	private String comment;
	private String registerdate;
	private String score;
	private String thumbnail;
	
	public Review(JSONObject object){
		// Keys are read in order. A missing key throws at that point, leaving it and every later
		// field null, and the object is still created. For example, without "comment", no, title
		// and name are set but comment, registerdate, score and thumbnail stay null.
		try {
			// no holds the "movieno" value, which ReviewFragment passes on as the movie number to
			// open.
			this.no = object.getString("movieno");
			this.title = object.getString("title");
			this.name = object.getString("name");
			this.comment = object.getString("comment");
			this.registerdate = object.getString("registerdate");
			this.score = object.getString("score");
			this.thumbnail = object.getString("posterimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getNo() {
		return no;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getComment() {
		return this.comment;
	}
	
	public String getRegisterdate() {
		return this.registerdate;
	}
	
	public String getScore() {
		return this.score;
	}
	
	public String getThumbnail() {
		return this.thumbnail;
	}
	
	public static ArrayList<Review> fromJson(JSONArray jsonObjects) {
        ArrayList<Review> reviews = new ArrayList<Review>();
        // An entry that is not an object makes getJSONObject throw and is skipped, so the list can
        // be shorter than the array; an empty array gives an empty list.
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                reviews.add(new Review(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reviews;
    }
}
