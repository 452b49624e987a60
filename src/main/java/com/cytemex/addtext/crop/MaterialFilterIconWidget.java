package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview icon of one filter in the filter row; a selected one is framed.
 */
public class MaterialFilterIconWidget extends ImageView {
    private final Paint framePaint = new Paint();

    public MaterialFilterIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.rgb(255, 102, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the filter's preview bitmap, described by its title (the row's text shows the title).
     * The two flags and the label (download state, statistics label) play no part here.
     */
    public void setFilter(FilterConfig filter, boolean downloading, boolean isNew, String label) {
        setImageBitmap(filter.getPreviewBitmap());
        setContentDescription(filter.title);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
