package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cytemex.addtext.crop.FilterConfig;
import com.cytemex.addtext.crop.FilterStep;
import com.cytemex.addtext.crop.OneKeyFilter;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Runs the steps of a downloaded filter's config in order. Range steps (3-7) adjust the tone,
 * alpha, style and color steps lay the image the step names (from the filter's resource folder)
 * over the picture at the step's alpha. Default, data and makeup steps change nothing here: the
 * code does not tell their effect, and makeup needs a face.
 */
public class CustomOneKeyFilter extends OneKeyFilter {
	private FilterConfig config;

	public void setConfig(FilterConfig config) {
		this.config = config;
	}

	/**
	 * Each downloaded filter keeps its own cache entry and alpha.
	 */
	@Override
	public String getSuffix() {
		return config.key;
	}

	@Override
	public void apply(Context context, Bitmap bitmap) {
		for (FilterStep step : config.getSteps()) {
			ValidatedConfig engine = step.getEngine();
			if (engine instanceof RangeConfig) {
				drawWith(bitmap, toneMatrix(step.getOperation(), ((RangeConfig) engine).getValue()));
			} else if (engine instanceof AlphaConfig) {
				overlay(bitmap, ((AlphaConfig) engine).getPath(), ((AlphaConfig) engine).getAlpha());
			} else if (engine instanceof StyleConfig) {
				overlay(bitmap, ((StyleConfig) engine).getPath(), ((StyleConfig) engine).getAlpha());
			} else if (engine instanceof ColorConfig) {
				overlay(bitmap, ((ColorConfig) engine).getPath(), 255);
			}
		}
	}

	/**
	 * 3 brightness (±150 added to each channel), 4 contrast (±100 %), 5 saturation (-50..150 %),
	 * 6 colour temperature (+ warmer, - cooler), 7 hue rotation in degrees (±180).
	 */
	private static ColorMatrix toneMatrix(int type, int value) {
		ColorMatrix m = new ColorMatrix();
		switch (type) {
			case 3:
				m.set(new float[] {1, 0, 0, 0, value, 0, 1, 0, 0, value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0});
				break;
			case 4: {
				float c = (100 + value) / 100f;
				float t = 128 * (1 - c);
				m.set(new float[] {c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
				break;
			}
			case 5:
				m.setSaturation((100 + value) / 100f);
				break;
			case 6:
				m.setScale(1 + value / 200f, 1, 1 - value / 200f, 1);
				break;
			case 7: {
				// Rotation about the grey axis that keeps the luminance (weights .213/.715/.072).
				double a = Math.toRadians(value);
				float cos = (float) Math.cos(a);
				float sin = (float) Math.sin(a);
				float r = 0.213f, g = 0.715f, b = 0.072f;
				m.set(new float[] {
						r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
						r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
						r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
						0, 0, 0, 1, 0});
				break;
			}
		}
		return m;
	}

	private static void drawWith(Bitmap bitmap, ColorMatrix matrix) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
	}

	/**
	 * Stretches the named image over the whole picture; a missing image leaves it as it is.
	 */
	private void overlay(Bitmap bitmap, String name, int alpha) {
		Bitmap image = null;
		try (FileInputStream in = new FileInputStream(config.getResourceDir() + name)) {
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (image == null) {
			return;
		}
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		new Canvas(bitmap).drawBitmap(image, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		image.recycle();
	}
}
