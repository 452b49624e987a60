package com.cytemex.addtext.effectlib;

public class AlphaConfig extends ValidatedConfig {
	private String path;
	private int alpha2;
	
	/**
	 * Accepted alpha is -1 to 255, where -1 means opaque 255. A single entry keeps 255, and a
	 * non-number throws.
	 */
	public AlphaConfig(String[] datas) {
		super(datas);
		alpha2 = 255;
		if(datas.length > 0)
			this.path = datas[0];
		if(datas.length == 2){
			alpha2  = Integer.parseInt(datas[1]);
			if(alpha2 > 255 || alpha2 < -1) {
				setValid(false);
				return;
			}
		} 
		if(alpha2 == -1){
			alpha2 = 255;
		}
		setValid(true);
	}

	public String getPath() {
		return this.path;
	}
	
	public int getIndex() {
		return this.alpha2;
	}
	
}
