package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.cytemex.addtext.crop.BrushView;
import com.cytemex.addtext.crop.EditorView;
import com.cytemex.addtext.crop.SmoothPaint;
import com.cytemex.addtext.crop.Vector2;

/**
 * Collects the points of one stroke as a path in image pixels, with a paint as wide as the brush
 * on screen. On stop the finished stroke goes to the running brush effect's onPathDrawn. While the
 * stroke lasts, the target preview follows the finger and shows the trail.
 */
public class BrushHelper {

	private final EditorView editor;
	private boolean followTouch;
	private boolean overlayEnabled;
	private BrushView target;
	private int radius = 10;
	private Path path;

	public BrushHelper(Context context, EditorView editor) {
		this.editor = editor;
	}

	public void setFollowTouch(boolean follow) {
		followTouch = follow;
	}

	public void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
	}

	public void setTarget(BrushView view) {
		target = view;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void addPoint(int imgX, int imgY, Matrix imageMatrix, Vector2 screenPos) {
		if (path == null) {
			path = new Path();
			path.moveTo(imgX, imgY);
		}
		path.lineTo(imgX, imgY);
		if (target != null && followTouch) {
			target.setMidPoint(screenPos);
		}
		if (target != null && overlayEnabled) {
			target.trace(screenPos);
		}
	}

	/** Ends the stroke, if one was drawn, and hands it on. */
	public void stop() {
		if (path == null) {
			return;
		}
		Path stroke = path;
		path = null;
		if (editor.currentEffect instanceof PartialEffect) {
			SmoothPaint paint = new SmoothPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(radius * 2);
			((PartialEffect) editor.currentEffect).onPathDrawn(stroke, paint);
		}
	}
}
