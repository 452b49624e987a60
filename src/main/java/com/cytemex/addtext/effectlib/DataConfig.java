/*
 * Takes a path and a name, plus an optional extra, from a two- or three-entry array.
 */
package com.cytemex.addtext.effectlib;

public class DataConfig extends ValidatedConfig {
	
	private String path = null;
	private String name = null;
	private String extra = null;
	private String dataFolder = "mvc.data";
	
	public DataConfig(String[] datas) {
		super(datas);
		// A null array or any other length leaves valid false and all three fields null.
		if(datas != null && (datas.length == 2 || datas.length == 3)) {
			this.path = datas[0];
			this.name = datas[1]; 
			if(datas.length == 3) {
				this.extra = datas[2];
			}
			this.setValid(true);
		}
	}

	public String getPath() {
		return this.path;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getExtra() {
		return this.extra;
	}
	
	public String getDataFolder() {
		return this.dataFolder;
	}
}
