/*
 * Plain holder of effect fields with no behaviour or validation.
 */
package com.cytemex.addtext.effectlib;

public class EffectInfo {
	public String fileName;
	public boolean enabled;
	public String title;
	public String description;
}
