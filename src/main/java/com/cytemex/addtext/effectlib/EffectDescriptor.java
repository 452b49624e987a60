/*
 * Describes an effect by title, thumbnail and class name, given either directly or read from a
 * TypedArray.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.content.res.TypedArray;

public class EffectDescriptor {
	private String title;//效果标题
	private String thumbnail;//缩略图
	private String className;//类名
	private boolean hasExtra;
	
	
	
	public EffectDescriptor(String title, String thumbnail, String className) {
		super();
		this.title = title;
		this.thumbnail = thumbnail;
		this.className = className;
	}

	public EffectDescriptor(TypedArray datas) {
		// Reads indexes 1 to 3, so entry 0 is not used here.
		title = datas.getString(1);// 效果的名字
		thumbnail = datas.getString(2);// 效果的图标
		className = datas.getString(3);// 效果的类名称

		// The boolean at index 4 is read only when the array holds at least five entries,
		// otherwise it is false.
		if (datas.length() >= 5) {
			hasExtra = datas.getBoolean(4, false);
		} else {
			hasExtra = false;
		}
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getClassName() {
		return className;
	}

	public boolean isAvailable(Context context) {
		
		return false;
	}
}
