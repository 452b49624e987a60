/*
 * Reads an optional path and an optional alpha from a string array, defaulting alpha to an opaque
 * 255, and marks the config invalid when the alpha falls outside -1 to 255.
 */
package com.cytemex.addtext.effectlib;

public class AlphaConfig extends ValidatedConfig {
	private String path;
	private int alpha;
	
	public AlphaConfig(String[] datas) {
		super(datas);
		alpha = 255;
		if(datas.length > 0)
			this.path = datas[0];
		// Alpha is parsed only when there are exactly two entries, so three or more entries keep
		// 255, and a non-numeric second entry throws NumberFormatException.
		if(datas.length == 2){
			alpha  = Integer.parseInt(datas[1]);
			if(alpha > 255 || alpha < -1) {
				setValid(false);
				return;
			}
		} 
		// -1 means the default: for example ["p", "-1"] ends with alpha 255 and a valid config.
		if(alpha == -1){
			alpha = 255;
		}
		setValid(true);
	}

	public String getPath() {
		return this.path;
	}
	
	public int getAlpha() {
		return this.alpha;
	}
	
}
