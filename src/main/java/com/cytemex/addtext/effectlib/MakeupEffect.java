package com.cytemex.addtext.effectlib;

/**
 * The face parts a makeup step of a filter config works on.
 */
public class MakeupEffect {
	public enum Part {
		LIPSTICK, BLUSH, COOLEYE, EYESHADOW, HAIR, EYELINE, EYELASH, FOUNDATION, EYEBROW
	}
}
