/*
 * Horizontal, centred bar holding an undo button and a redo button. Each button has its icon drawn
 * above its label. A click goes to the listener given to setOnUndoRedoListener, and with none set
 * it does nothing. The owner keeps the buttons enabled or disabled through setUndoRedoEnabled.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytemex.addtext.R;

/**
 * The undo / redo buttons of an effect in progress, shown at the top while the effect runs.
 */
public class OverlayView extends LinearLayout {

    public interface UndoStateListener {
        void undo();

        void redo();
    }

    private TextView undoButton;
    private TextView redoButton;
    private UndoStateListener listener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The order of the addButton calls puts undo on the left and redo on the right.
        undoButton = addButton(R.drawable.btn_undo, R.string.undo);
        redoButton = addButton(R.drawable.btn_redo, R.string.redo);
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction or never, so each click checks it.
                if (listener != null) {
                    listener.undo();
                }
            }
        });
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.redo();
                }
            }
        });
    }

    private TextView addButton(int iconId, int textId) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // Passes the icon as the top drawable, so it sits above the text.
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        int pad = (int) getResources().getDimension(R.dimen.large_item_spacing);
        // Vertical padding is half the side padding, e.g. 16 px gives 16 left and right and 8 top
        // and bottom.
        button.setPadding(pad, pad / 2, pad, pad / 2);
        addView(button);
        return button;
    }

    public void setOnUndoRedoListener(UndoStateListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled button does not react to taps.
     */
    public void setUndoRedoEnabled(boolean undo, boolean redo) {
        undoButton.setEnabled(undo);
        redoButton.setEnabled(redo);
    }
}
