/*
 * Defines a fixed set of element kinds as singleton constants, each wrapping a string key, and
 * sends them through a Parcel as that key. The constructor is private and createFromParcel maps
 * the key back to the same static instance. Because of that, identity comparisons such as the one
 * in isFrameStyle still hold after unparceling.
 */
package com.cytemex.addtext.effectlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代表一个元素类型。
 * 
 * */
public class ElementType implements Parcelable {
	
	/**
	 * The string given to each constant is what writeToParcel writes and what fromString matches,
	 * so both must stay equal for every constant.
	 */
	public static final ElementType FRAME = new ElementType("frame");//边框
	public static final ElementType FRAME_LAND = new ElementType("frame_land");//横版边框
	public static final ElementType DYNAMIC_FRAME = new ElementType("dynamic_frame");//动态边框
	public static final ElementType BUBBLE = new ElementType("bubble");//气泡
	public static final ElementType BLUSH = new ElementType("blush");//腮红
	public static final ElementType COOLEYE = new ElementType("cooleye");
	public static final ElementType LIPSTICK = new ElementType("lipstick");//口红
	public static final ElementType ACCE = new ElementType("acce");//饰品
	public static final ElementType CUSTOM = new ElementType("custom");
	public static final ElementType JOKE = new ElementType("joke");
	public static final ElementType WORD = new ElementType("word");//文字
	public static final ElementType COLLAGE_FREE_BG = new ElementType("collagefreebg");//背景无模版
	public static final ElementType COLLAGE_TEMPLATE_BG = new ElementType("collagetemplatebg");//背景带模版
	public static final ElementType EYELINE = new ElementType("eyeline");
	public static final ElementType THEME = new ElementType("theme");
	public static final ElementType CLEAVAGE = new ElementType("cleavage");

	private String value;
	

	/**
	 * Private, so the sixteen constants above are the only instances.
	 */
	private ElementType(String value) {
		this.value = value;
	}

	/**
	 * Maps a parceled string back to its constant, and unknown strings give null.
	 */
	private static ElementType fromString(String value) {
		ElementType t = null;
		
		// Each branch returns the existing constant, not a new object: for example "frame_land"
		// gives FRAME_LAND, for which isFrameStyle is true.
		if(value.equals("frame")) {
			t = ElementType.FRAME;
		} else if(value.equals("frame_land")) {
			t = ElementType.FRAME_LAND;
		} else if(value.equals("dynamic_frame")) {
			t = ElementType.DYNAMIC_FRAME;
		} else if(value.equals("bubble")) {
			t = ElementType.BUBBLE;
		} else if(value.equals("blush")) {
			t = ElementType.BLUSH;
		} else if(value.equals("acce")) {
			t = ElementType.ACCE;
		} else if(value.equals("custom")) {
			t = ElementType.CUSTOM;
		} else if(value.equals("joke")) {
			t = ElementType.JOKE;
		} else if(value.equals("word")) {
			t = ElementType.WORD;
		} else if(value.equals("collagefreebg")) {
			t = ElementType.COLLAGE_FREE_BG;
		} else if(value.equals("collagetemplatebg")) {
			t = ElementType.COLLAGE_TEMPLATE_BG;
		} else if(value.equals("eyeline")) {
			t = ElementType.EYELINE;
		} else if(value.equals("cooleye")) {
			t = ElementType.COOLEYE;
		} else if(value.equals("lipstick")) {
			t = ElementType.LIPSTICK;
		} else if(value.equals("theme")) {
			t = ElementType.THEME;
		} else if(value.equals("cleavage")) {
			t = ElementType.CLEAVAGE;
		} 
		return t;
	}
	
	public String getValue() {
		return this.value;
	}

	public boolean isFrameStyle() {
		// Compares by identity, which is correct because every instance is one of the constants.
		return (this == FRAME || this == FRAME_LAND || this == DYNAMIC_FRAME);
	}

	@Override
	public int describeContents() {
		// Returns 0 because only a string is written, and no special objects such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the key is written, and createFromParcel reads that same single string back.
		out.writeString(value);
	}

	public static final Parcelable.Creator<ElementType> CREATOR = new Creator<ElementType>() {
		@Override
		public ElementType createFromParcel(Parcel pc) {
			return ElementType.fromString(pc.readString());
		}

		@Override
		public ElementType[] newArray(int size) {
			return new ElementType[size];
		}
	};
}
