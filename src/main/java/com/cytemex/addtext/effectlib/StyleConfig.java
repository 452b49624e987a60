/*
 * Parses a path, a level from 1 to 3, an index from 1 to 11 and an alpha from -1 to 255 from four
 * entries, with -1 meaning 255. The first value out of range stops parsing and marks the config
 * invalid.
 */
package com.cytemex.addtext.effectlib;

public class StyleConfig extends ValidatedConfig {
	private String path;
	private int alpha;
	private int level;
	private int index;
	
	public StyleConfig(String[] datas) {
		super(datas);
		alpha = 255;
		this.path = datas[0];
		// Non-numeric entries throw NumberFormatException, and fewer than four entries throw
		// before validation ends.
		this.level = Integer.parseInt(datas[1]);
		if(this.level > 3 || this.level < 1) {
			setValid(false);
			return;
		}
		index = Integer.parseInt(datas[2]);
		if(index > 11 || index < 1) {
			setValid(false);
			return;
		}
		alpha  = Integer.parseInt(datas[3]);
		if(alpha > 255 || alpha < -1) {
			setValid(false);
			return;
		}
		if(alpha == -1) {
			alpha = 255;
		}
		// Reached only after every range check passes, so an array with more than four entries is
		// still marked invalid here.
		if(datas == null || datas.length != 4) {
			setValid(false);
		} else {
			setValid(true);
		}
	}
	
	public String getPath() {
		return this.path;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public int getAlpha() {
		return this.alpha;
	}
	
}
