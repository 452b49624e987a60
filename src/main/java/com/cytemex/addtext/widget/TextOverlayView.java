package com.cytemex.addtext.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.cytemex.addtext.crop.TextStyleData;

/**
 * The text of a bubble. It is laid out in a width x height box (the style's text rectangle at
 * the view's scale) and placed on screen by the text matrix.
 */
public class TextOverlayView extends View {
	private TextStyleData style;
	private float boxWidth;
	private float boxHeight;
	private Matrix mTextMatrix = new Matrix();
	private String text = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextOverlayView(Context context, TextStyleData style, float width, float height) {
		super(context);
		this.style = style;
		this.boxWidth = width;
		this.boxHeight = height;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextMatrix(Matrix matrix) {
		mTextMatrix.set(matrix);
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	/**
	 * One line, centred in the box, half the box high at most and shrunk to fit its width.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (text.length() == 0) {
			return;
		}
		paint.setColor(style.textColor);
		paint.setShadowLayer(style.shadowRadius, style.shadowX, style.shadowY, style.shadowColor);
		paint.setTextSize(boxHeight / 2);
		float w = paint.measureText(text);
		if (w > boxWidth * 0.9f) {
			paint.setTextSize(boxHeight / 2 * boxWidth * 0.9f / w);
		}
		canvas.save();
		canvas.concat(mTextMatrix);
		float y = (boxHeight - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, boxWidth / 2, y, paint);
		canvas.restore();
	}
}
