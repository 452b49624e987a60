/*
 * Accepts any array, including null, and is always marked valid.
 */
package com.cytemex.addtext.effectlib;

public class DefaultConfig extends ValidatedConfig {
	private boolean enabled;
	
	public DefaultConfig(String[] datas) {
		super(datas);
		this.enabled = true;
		setValid(true);
	}
}
