/*
 * Holds a text style, loaded either from a resource TypedArray or from a JSON string. The style is
 * made up of a content name, text and shadow colours, shadow radius and offsets, and a crop
 * rectangle given as fractions. If content is null after construction, the load failed.
 */
package com.cytemex.addtext.crop;

import android.content.res.TypedArray;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextStyleData {
	public int flags;
	public String content;
	public int textColor;
	public int shadowColor;
	public float shadowRadius;
	public float shadowX;
	public float shadowY;
	public float rectLeft;
	public float rectTop;
	public float rectRight;
	public float rectBottom;
	private int index;

	private final String keyData = "data";
	private final String keyText = "text";
	private final String keyRect = "rect";
	private final String keyShadowColor = "shadowcolor";
	private final String keyShadowRadius = "shadowradius";
	private final String keyShadowX = "shadowx";
	private final String keyShadowY = "shadowy";

	/**
	 * Positions inside the TypedArray. Index 0 holds the content string.
	 */
	private final int indexTextColor = 1;
	private final int indexShadowColor = 2;
	private final int indexShadowRadius = 3;
	private final int indexShadowX = 4;
	private final int indexShadowY = 5;
	private final int indexRectLeft = 6;
	private final int indexRectTop = 7;
	private final int indexRectRight = 8;
	private final int indexRectBottom = 9;

	public TextStyleData() {

	}

	public TextStyleData(TypedArray typedArray) {
		content = typedArray.getString(0);
		textColor = typedArray.getColor(indexTextColor, 0);
		shadowColor = typedArray.getColor(indexShadowColor, 0);
		shadowRadius = typedArray.getFloat(indexShadowRadius, 0.0f);
		shadowX = typedArray.getFloat(indexShadowX, 0.0f);
		shadowY = typedArray.getFloat(indexShadowY, 0.0f);
		rectLeft = typedArray.getFloat(indexRectLeft, 0.0f);
		rectTop = typedArray.getFloat(indexRectTop, 0.0f);
		rectRight = typedArray.getFloat(indexRectRight, 0.0f);
		rectBottom = typedArray.getFloat(indexRectBottom, 0.0f);

	}

	/**
	 * Any parse failure lands in the catches and leaves content null, such as a missing "data"
	 * array or a colour string that Color.parseColor rejects. Fields set before the failure keep
	 * their values.
	 */
	public TextStyleData(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			content = json.optJSONArray(keyData).getString(0);
			textColor = Color.parseColor(json.optString(keyText));
			shadowColor = Color.parseColor(json.optString(keyShadowColor));
			// Shadow values are read with optInt, so 2.5 in the JSON becomes 2 and a missing key
			// becomes 0.
			shadowRadius = json.optInt(keyShadowRadius);
			shadowX = json.optInt(keyShadowX);
			shadowY = json.optInt(keyShadowY);

			JSONArray rect = json.optJSONArray(keyRect);
			// A rect that is missing or does not hold exactly four numbers falls back to the whole
			// image, from 0,0 to 1,1.
			if (rect == null || rect.length() != 4) {
				rectLeft = 0.0f;
				rectTop = 0.0f;
				rectRight = 1.0f;
				rectBottom = 1.0f;
			} else {
				rectLeft = (float) rect.getDouble(0);
				rectTop = (float) rect.getDouble(1);
				rectRight = (float) rect.getDouble(2);
				rectBottom = (float) rect.getDouble(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			content = null;
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
