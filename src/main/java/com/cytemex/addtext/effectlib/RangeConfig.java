/*
 * Parses one integer from the first entry and checks it against the range for its type. Type 3
 * allows -150 to 150, types 4 and 6 allow -100 to 100, type 5 allows -50 to 150, type 7 allows
 * -180 to 180, and any other type is invalid.
 */
package com.cytemex.addtext.effectlib;

public class RangeConfig extends ValidatedConfig{
	private int type;
	private int value;
	
	public RangeConfig(int type, String[] datas) {
		super(datas);
		this.type = type;
		// A non-numeric entry throws NumberFormatException out of the constructor. For example,
		// type 5 with "-60" is parsed but marked invalid.
		value = Integer.parseInt(datas[0]);
		switch(this.type) {
		case 3:
			if(value > 150 || value < -150) {
				setValid(false);
				return;
			}
			break;
		case 4:
			if(value > 100 || value < -100) {
				setValid(false);
				return;
			}
			break;
		case 5:
			if(value > 150 || value < -50) {
				setValid(false);
				return;
			}
			break;
		case 6:
			if(value > 100 || value < -100) {
				setValid(false);
				return;
			}
			break;
		case 7:
			if(value > 180 || value < -180) {
				setValid(false);
				return;
			}
			break;
		default:
			setValid(false);
			return;
		}
		setValid(true);
	}
	
	public int getValue() {
		return this.value;
	}
	
}
