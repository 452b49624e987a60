/*
 * Holds one crop state: an id, start and end points built as new Vector2 objects from the given
 * ones, and a nullable enabled flag.
 */
package com.cytemex.addtext.crop;

public class CropState {
	public int id;
	public Vector2 start;
	public Vector2 end;
	public Boolean enabled;
	
	public CropState(int id, Vector2 start, Vector2 end, Boolean enabled) {
		this.id = id;
		this.enabled = enabled;
		this.start = new Vector2(start);
		this.end = new Vector2(end);
	}
	
	public Vector2 getStart() {
		return start;
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
}
