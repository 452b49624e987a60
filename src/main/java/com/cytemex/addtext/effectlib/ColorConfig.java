/*
 * Holds a path taken from the first entry and a type index, and is always marked valid, with
 * opacity fixed at 255.
 */
package com.cytemex.addtext.effectlib;

/**
 * 颜色配置
 *
 */
public class ColorConfig extends ValidatedConfig {
	private String path;
	private int opacity;
	private int index;
	
	public ColorConfig(int type, String[] datas) {
		super(datas);
		opacity = 255; //（0对应的是透明，255是不透明）
		this.index = type;
		// Needs at least one entry: an empty array throws here before the config is marked valid.
		this.path = datas[0];
		setValid(true);
	}

	public String getPath() {
		return path;
	}
	
	
	public int getIndex() {
		return index;
	}
	
}
