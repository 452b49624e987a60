package com.cytemex.addtext.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.effectlib.BaseEffect;

/**
 * The one editor object of the screen. Created with the controller, before any view exists; the
 * views are built by attachEditor inside the controller's layout: the ground image in
 * imageContainer, and an overlay container above it for effect previews.
 */
public class EditorView {

    public static int screenWidth;
    public static int screenHeight;

    public BaseEffect currentEffect;
    public BaseEffect backKeyListener;
    public ViewGroup imageContainer;

    private EditPanelController controller;
    private ViewGroup editorContainer;
    private FrameLayout overlayContainer;
    private GroundImage groundImage;
    private boolean editing = false;
    private boolean modified = false;

    public EditorView() {
    }

    /**
     * Builds the editing views inside the controller's layout (called after attachToActivity) and
     * shows the bitmap fitted to the image area.
     */
    public void attachEditor(EditPanelController controller, Bitmap bitmap) {
        this.controller = controller;
        Activity activity = controller.getActivity();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        editorContainer = (ViewGroup) activity.findViewById(R.id.editor_container);
        imageContainer = new FrameLayout(activity);
        editorContainer.addView(imageContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayContainer = new FrameLayout(activity);
        editorContainer.addView(overlayContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(activity);
        imageContainer.addView(imageView);
        groundImage = new GroundImage(imageView, bitmap, this);
    }

    public EditPanelController getActivity() {
        return controller;
    }

    public GroundImage getGroundImage() {
        return groundImage;
    }

    public GroundImage getDisplayView() {
        return groundImage;
    }

    public GroundImage getMainEditor() {
        return groundImage;
    }

    public GroundImage getImageView() {
        return groundImage;
    }

    /**
     * A mutable copy of the image as it is now, which an effect may keep, restore or recycle.
     */
    public Bitmap getOriginalBitmap() {
        Bitmap b = groundImage.getBitmap();
        return b.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getEffectedBitmap() {
        return groundImage.getCurrentBitmap();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Fits the image again after an effect ended or a checkpoint was restored.
     */
    public void refresh() {
        groundImage.setupImageView();
        groundImage.setTranslatable(true);
        groundImage.setScalable(true);
    }

    public boolean canApplyEffect(String effectName) {
        return groundImage != null && groundImage.getBitmap() != null;
    }

    public boolean isRewardUnlocked() {
        return false;
    }

    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }

    /**
     * Puts the ground image view back into the image container if an effect took it out.
     */
    public void attachImageView(ImageView imageView) {
        if (imageView.getParent() == null) {
            imageContainer.addView(imageView, 0);
        }
    }

    // ===== undo / save (H2) =====

    // ===== crop / rotate / reflection (H3) =====

    // ===== brushes: mosaic, scrawl, remover (H4) =====

    // ===== filters (H5) =====

    // ===== frame / watermark / text bubble (H6) =====
}
