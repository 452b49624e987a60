/*
 * Base for parsed configs. valid stays false until a subclass calls setValid, and the array passed
 * in is ignored.
 */
package com.cytemex.addtext.effectlib;

/**
 * 配置项基类，记录配置是否有效
 * 
 * */
public abstract class ValidatedConfig {
	private boolean valid;
	
	public ValidatedConfig(String[] paramsList) {
		// do nothing
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	public boolean isValid() {
		return this.valid;
	}
}
