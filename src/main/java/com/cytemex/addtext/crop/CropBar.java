/*
 * Drives the crop toolbar: a preview toggle, an undo control, and a scale button that opens a
 * panel of nine aspect-ratio choices. The constructor inflates the layout and finds the controls.
 * bindViews wires the preview and scale clicks and sets the starting state.
 * setCropScaleChangedListener then wires undo and the ratio items to a caller's listener, so it
 * must follow bindViews, which creates the item list. Preview clicks go to the EditorView given
 * through setScreenControl, and each click handler here does nothing while FeatureGate reports
 * locked.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.util.FeatureGate;

import java.util.ArrayList;
import java.util.List;

public class CropBar extends RelativeLayout implements View.OnClickListener {

    private TextView scaleButton;
    private TextView undoButton;
    private TextView previewButton;
    private boolean isPreview = false;
    private EditorView screenControl;
    private List<TextView> scaleViews;
    private View scalePanel;
    private View rootView;

    public CropBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.crop_bar_layout, this);
        previewButton = (TextView) rootView.findViewById(R.id.cropbar_preview);
        scaleButton = (TextView) rootView.findViewById(R.id.cropbar_scale);
        undoButton = (TextView) rootView.findViewById(R.id.cropbar_undo);
        scalePanel = rootView.findViewById(R.id.set_crop_scale);
    }

    public void bindViews() {
        previewButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);

        // The panel starts INVISIBLE rather than GONE. The scale click handler treats any
        // non-VISIBLE state as hidden, so the first tap still opens it.
        scalePanel.setVisibility(View.INVISIBLE);
        scaleViews = new ArrayList<TextView>();
        // The order of this list fixes the index each item gets in setCropScaleChangedListener,
        // and so the value it reports.
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_1_1));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_1_2));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_2_1));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_2_3));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_3_2));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_3_4));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_4_3));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_16_9));
        scaleViews.add((TextView) rootView.findViewById(R.id.crop_scale_x_x));

        // Starting state: undo disabled, scale enabled, preview showing its plain label and icon,
        // and the preview flag cleared to match.
        setControlState(R.id.cropbar_undo, false);
        setControlState(R.id.cropbar_scale, true);
        setControlState(R.id.cropbar_preview, false);
        setIsPreview(false);
    }

    /**
     * For undo and scale the flag only enables or disables the button. For preview it swaps
     * between the resume text and icon (true) and the preview text and icon (false), without
     * touching the enabled state.
     */
    public void setControlState(int id, boolean pressed) {
        if (id == R.id.cropbar_undo) {
            undoButton.setEnabled(pressed);
        } else if (id == R.id.cropbar_scale) {
            scaleButton.setEnabled(pressed);
        } else if (id == R.id.cropbar_preview) {
            if (pressed) {
                previewButton.setText(R.string.crop_go_on);
                Drawable drawable = getResources().getDrawable(R.drawable.btn_i_crop_return);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // the intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                previewButton.setCompoundDrawables(null, drawable, null, null);
            } else {
                previewButton.setText(R.string.crop_preview);
                Drawable drawable = getResources().getDrawable(R.drawable.btn_i_crop_preview);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                previewButton.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Entering preview disables undo and scale and shows the resume look, and leaving it restores
     * both buttons. It does not change isPreview, which onClick and setIsPreview keep.
     */
    public void setPreviewMode(boolean pressed) {
        if (pressed) {
            setControlState(R.id.cropbar_undo, false);
            setControlState(R.id.cropbar_preview, true);
            setControlState(R.id.cropbar_scale, false);
        } else {
            setControlState(R.id.cropbar_undo, true);
            setControlState(R.id.cropbar_preview, false);
            setControlState(R.id.cropbar_scale, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (FeatureGate.isLocked()) {
            return;
        }

        switch (v.getId()) {
            case R.id.cropbar_preview:
                // Only isPreview picks the branch, so it must agree with the editor's real state;
                // setIsPreview lets outside code resync it.
                if (isPreview) {
                    screenControl.endPreview(this);
                    isPreview = false;
                } else {
                    // The ratio panel is hidden before preview starts so it is not left open over
                    // the preview.
                    if (scalePanel.getVisibility() != View.GONE) {
                        scalePanel.setVisibility(View.GONE);
                    }
                    screenControl.startPreview(this);
                    isPreview = true;
                }
                break;

            case R.id.cropbar_scale:
                // Toggles between VISIBLE and GONE; INVISIBLE counts as hidden here, so it opens.
                if (scalePanel.getVisibility() != View.VISIBLE) {
                    scalePanel.setVisibility(View.VISIBLE);
                } else {
                    scalePanel.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }

    public interface ScaleChangeListener {
        public void onScaleSelected(float scale, boolean isFreeTransformation);
    }

    public void setCropScaleChangedListener(final ScaleChangeListener listener) {
        // The 8th(0-index) element for free transformation(instead of aspect
        // preserved).
        final float[] scaleValues =
                new float[]{1f, 0.5f, 2f, 2f / 3f, 3f / 2f, 3f / 4f, 4f / 3f, 16f / 9f, 0};
        // Undo reports scale 0 with the free flag set, through the same callback the ratio items
        // use.
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FeatureGate.isLocked()) {
                    listener.onScaleSelected(0, true);
                }
            }
        });
        // Each item reports the value at its own index. For example, the fourth item,
        // crop_scale_2_3, sends 2f/3f ≈ 0.667, and the ninth sends 0.
        for (int i = 0; i < scaleViews.size(); ++i) {
            final int index = i;
            scaleViews.get(i).setClickable(true);
            scaleViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FeatureGate.isLocked()) {
                        // The panel closes before the listener runs, and the flag passed here is
                        // always false, including for the last item.
                        scalePanel.setVisibility(View.GONE);
                        listener.onScaleSelected(scaleValues[index], false);
                    }
                }
            });
        }
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void setScreenControl(EditorView screenControl) {
        this.screenControl = screenControl;
    }
}
