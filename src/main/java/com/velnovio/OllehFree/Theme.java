/*
 * Holds one theme entry read from JSON. The constructor copies six string fields from a
 * JSONObject, and fromJson turns a JSONArray into a list of themes in array order.
 */
package com.velnovio.OllehFree;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme {
	
	private String no;
	private String name;
	private String title;
	private String thumbnail;
	private String message;
	private String type;
        
    // constructor
    public Theme(JSONObject object){

        try {
        	no = object.getString("no");
			name = object.getString("name");
			title = object.getString("title");
			thumbnail = object.getString("thumbnail");
			message = object.getString("message");
			type = object.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

   public static ArrayList<Theme> fromJson(JSONArray jsonObjects) {
        ArrayList<Theme> themes = new ArrayList<Theme>();
		for (int i = 0; i < jsonObjects.length(); i++) {
			try {
				themes.add(new Theme(jsonObjects.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        return themes;
    }
   
}
