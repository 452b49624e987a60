package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.util.DimenUtils;

/**
 * A button of the bottom menu (icon and label from the layout) with a red dot for new content.
 */
public class BottomItemLayout extends FrameLayout {

    private ImageView newDot;

    public BottomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        newDot = new ImageView(getContext());
        newDot.setImageResource(R.drawable.dot_red);
        newDot.setVisibility(View.GONE);
        int size = DimenUtils.dpToPx(8);
        addView(newDot, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * The listener gets this layout as the clicked view.
     */
    public void setListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setNew(boolean isNew) {
        newDot.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }
}
