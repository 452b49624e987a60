package com.cytemex.addtext.effectlib;

/**
 * A makeup step of a filter config (operations 10-18). Its params may be absent; the step is
 * accepted as it is, because its work needs a face and CustomOneKeyFilter leaves it out.
 */
public class MakeupEngine extends ValidatedConfig {
	public MakeupEngine(MakeupEffect.Part part, String[] params) {
		super(params);
		setValid(true);
	}
}
