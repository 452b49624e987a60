/*
 * Builds the bar in code: two full-height FrameLayout holders pinned to the left and right edges,
 * plus a white title centred on the whole bar. setLeftView and setRightView swap what a holder
 * shows. The default back button sends its clicks to a listener that can be set at any time after
 * construction.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytemex.addtext.R;

/**
 * A top bar: a left view (a back button until one is set), a centred title and a right view.
 * Children declared in the layout (such as undo and redo) stay inside the bar.
 */
public class TopBarLayout extends RelativeLayout {

    /**
     * Only the default back button calls this, so once setLeftView replaces that button, the
     * listener no longer fires.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    private FrameLayout leftHolder;
    private FrameLayout rightHolder;
    private TextView titleView;
    /**
     * Holds the view now in the left holder for getLeftView. The right view has no matching field.
     */
    private View leftView;
    private OnBackClickListener backClickListener;

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftHolder = new FrameLayout(context);
        // The holders match the bar's height, so the CENTER_VERTICAL gravity in the setters
        // centres their child within the bar.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftHolder, lp);

        rightHolder = new FrameLayout(context);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightHolder, lp);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled pixels (sp), so 18 follows the user's font scale.
        titleView.setTextSize(18);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, not on the space between the two holders.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);

        // Inflated with no parent, so the root's layout params from XML are dropped; setLeftView
        // supplies new ones.
        View back = LayoutInflater.from(context).inflate(R.layout.top_bar_button, null);
        ((TextView) back.findViewById(R.id.top_btn_text)).setText(R.string.top_bar_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a click before setOnBackClickListener
                // does nothing.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        setLeftView(back);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setLeftView(View view) {
        // A holder keeps at most one view: the old one, including the default back button, is
        // discarded.
        leftHolder.removeAllViews();
        leftHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        leftView = view;
    }

    public void setRightView(View view) {
        rightHolder.removeAllViews();
        rightHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public View getLeftView() {
        return leftView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
