package com.cytemex.addtext.crop;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.effectlib.BaseEffect;

import java.util.ArrayList;
import java.util.List;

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
    /** The ink layer of the running brush effect (null when there is none). */
    public ScrawlState scrawlState;
    /** Two-finger pan and zoom of the image while a brush effect runs. */
    public final PanZoom touchHandler = new PanZoom();

    private EditPanelController controller;
    private ViewGroup editorContainer;
    private FrameLayout overlayContainer;
    private GroundImage groundImage;
    private boolean editing = false;
    private boolean modified = false;
    private Bitmap[] handleBitmaps;
    private GroundImage previewLayer;
    private final List<View> hiddenForPreview = new ArrayList<View>();
    private GroundImage resultLayer;
    private final FaceFinder faceFinder = new FaceFinder();
    private BrushView brushView;
    private GestureDetector gestureDetector;
    private final Settings settings = new Settings();
    private FrameLayout bubbleLayer;
    private CropImageView bubble;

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
        groundImage.setWatermark(WatermarkManager.getInstance(activity).getSelected());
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

    /**
     * Puts a restored checkpoint on the ground image, fitted to the image area.
     */
    public void setBitmap(Bitmap bitmap) {
        groundImage.setBitmap(bitmap);
        groundImage.setupImageView();
    }

    public OperationQueue getOperationQueue() {
        return controller.getSessionManager();
    }

    /** A new crop overlay over the image; CropEffect's ok/cancel clears the container. */
    public CropOverlayView getCropOverlay() {
        CropOverlayView overlay = new CropOverlayView(controller.getActivity());
        imageContainer.addView(overlay, new FrameLayout.LayoutParams(
                groundImage.viewWidth, groundImage.viewHeight));
        return overlay;
    }

    /** Four corner handles over the image, in corner order. */
    public CropRegion[] getCropHandles() {
        CropRegion[] handles = new CropRegion[4];
        for (int i = 0; i < handles.length; i++) {
            ImageView iv = new ImageView(controller.getActivity());
            handles[i] = new CropRegion(iv, getHandleBitmap(2), this);
            imageContainer.addView(iv);
        }
        return handles;
    }

    /** The handle art: 1 pressed, 2 normal. */
    public Bitmap getHandleBitmap(int state) {
        if (handleBitmaps == null) {
            Resources res = controller.getActivity().getResources();
            handleBitmaps = new Bitmap[]{
                    BitmapFactory.decodeResource(res, R.drawable.crop_handle_pressed),
                    BitmapFactory.decodeResource(res, R.drawable.crop_handle_normal)};
        }
        return handleBitmaps[state == 1 ? 0 : 1];
    }

    /**
     * The image cut to the crop quad: the quad's corners are mapped into bitmap pixels (rounded)
     * and corner 0..3 become the corners of the new bitmap.
     */
    public Bitmap getCroppedBitmap() {
        Matrix inverse = new Matrix();
        groundImage.getMatrix().invert(inverse);
        float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            Vector2 p = CropRegion.corners[i].transformed(inverse);
            src[2 * i] = Math.round(p.x);
            src[2 * i + 1] = Math.round(p.y);
        }
        int w = Math.round((float) Math.hypot(src[2] - src[0], src[3] - src[1]));
        int h = Math.round((float) Math.hypot(src[4] - src[2], src[5] - src[3]));
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(groundImage.getBitmap(), m,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** The crop result shown while previewing. */
    public GroundImage getPreviewLayer() {
        return previewLayer;
    }

    public GroundImage getImageLayer() {
        return groundImage;
    }

    /** Bounding box of the crop quad on screen: left, top, width, height. */
    public void getBounds(int[] bounds) {
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            l = Math.min(l, CropRegion.corners[i].x);
            t = Math.min(t, CropRegion.corners[i].y);
            r = Math.max(r, CropRegion.corners[i].x);
            b = Math.max(b, CropRegion.corners[i].y);
        }
        bounds[0] = (int) l;
        bounds[1] = (int) t;
        bounds[2] = (int) (r - l);
        bounds[3] = (int) (b - t);
    }

    /** Shows the crop result alone; the image, overlay and handles are hidden. */
    public void startPreview(CropBar cropBar) {
        hiddenForPreview.clear();
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View child = imageContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.INVISIBLE);
                hiddenForPreview.add(child);
            }
        }
        ImageView iv = new ImageView(controller.getActivity());
        imageContainer.addView(iv);
        previewLayer = new GroundImage(iv, getCroppedBitmap(), this);
        cropBar.setPreviewMode(true);
    }

    /** Back from the preview to the image with its crop handles. */
    public void endPreview(CropBar cropBar) {
        imageContainer.removeView(previewLayer.getImageView());
        previewLayer = null;
        for (View child : hiddenForPreview) {
            child.setVisibility(View.VISIBLE);
        }
        cropBar.setPreviewMode(false);
    }

    public FaceFinder getFaceDetector() {
        return faceFinder;
    }

    /**
     * Shows a result (which may be larger than the image) fitted in the image area, over the
     * ground image; null takes it away.
     */
    public void setResultBitmap(Bitmap result) {
        if (result == null) {
            if (resultLayer != null) {
                imageContainer.removeView(resultLayer.getImageView());
                resultLayer = null;
            }
            return;
        }
        if (resultLayer == null) {
            ImageView iv = new ImageView(controller.getActivity());
            imageContainer.addView(iv);
            resultLayer = new GroundImage(iv, result, this);
        } else {
            resultLayer.setBitmap(result);
            resultLayer.setupImageView();
        }
    }

    public Bitmap getResultBitmap() {
        return resultLayer == null ? null : resultLayer.getBitmap();
    }

    /** The layer that shows the result bitmap. */
    public GroundImage getCanvasView() {
        return resultLayer;
    }

    /** The ink layer, created the size of the image when a brush effect asks for it. */
    public ScrawlState getInkCanvas() {
        if (scrawlState == null) {
            scrawlState = new ScrawlState(controller.getActivity(), groundImage, controller.getPanelHelper());
        }
        return scrawlState;
    }

    /** The layer finished strokes go into. */
    public ScrawlState getActiveLayer() {
        return getInkCanvas();
    }

    /** Shows the ink layer, holding this bitmap, over the image. */
    public void drawInk(Bitmap ink) {
        ScrawlState layer = getInkCanvas();
        layer.bitmap = ink;
        if (layer.getParent() == null) {
            imageContainer.addView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.invalidate();
    }

    public void setInkBitmap(Bitmap ink) {
        drawInk(ink);
    }

    public void removeScrawlLayer() {
        if (scrawlState != null) {
            imageContainer.removeView(scrawlState);
            scrawlState = null;
        }
    }

    /** Adds the round brush preview over the image. */
    public BrushView createBrushView(boolean previewLocked) {
        imageContainer.removeView(brushView);
        brushView = new BrushView(controller.getActivity());
        brushView.setVisibility(View.GONE);
        imageContainer.addView(brushView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return brushView;
    }

    /** Ends brush mode: the preview goes and the image no longer takes strokes. */
    public void removeBrushView() {
        if (brushView != null) {
            imageContainer.removeView(brushView);
            brushView = null;
        }
        groundImage.getImageView().setOnTouchListener(null);
    }

    public Bitmap getDisplayBitmap() {
        return groundImage.getBitmap();
    }

    /** Shows b as the image; brushes draw into it, so an immutable one is copied. */
    public void setDisplayBitmap(Bitmap b) {
        groundImage.setBitmap(b.isMutable() ? b : b.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** Drops any tap or scroll the gesture detector is following. */
    public void cancelGesture() {
        if (gestureDetector != null) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            gestureDetector.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * Consumes no event, so brush strokes and two-finger gestures go through; a new touch ends the
     * previous pan/zoom.
     */
    public GestureDetector getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(controller.getActivity(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            touchHandler.cancel();
                            return false;
                        }
                    });
        }
        return gestureDetector;
    }

    /** One step of a two-finger gesture (start, end = the fingers; enabled = fingers lifted). */
    public void applyCropState(CropState state) {
        touchHandler.apply(state);
    }

    public class PanZoom {
        private CropState last;

        /** Moves the image with the fingers' midpoint and zooms it by their change in spacing. */
        void apply(CropState state) {
            if (last != null) {
                Vector2 from = Vector2.midpoint(last.start, last.end);
                Vector2 to = Vector2.midpoint(state.start, state.end);
                float d0 = Vector2.distance(last.start, last.end);
                float d1 = Vector2.distance(state.start, state.end);
                groundImage.transformBy(to.x - from.x, to.y - from.y, d0 > 0 ? d1 / d0 : 1f,
                        false, state.start, state.end);
            }
            last = Boolean.TRUE.equals(state.enabled) ? null : state;
        }

        public void cancel() {
            last = null;
        }
    }

    /**
     * The image the filter previews are made from.
     */
    public Bitmap getSourceBitmap() {
        return groundImage.getCurrentBitmap();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /**
         * The filter row's "more" entry leads to a material shop, which this program has none of.
         */
        public boolean isMoreButtonHidden() {
            return true;
        }
    }

    /**
     * Shows the text on the bundled bubble over the image, in a layer of its own above the
     * overlay container; a later call replaces the text.
     */
    public void setTextBubbleText(String text) {
        if (bubbleLayer == null) {
            Activity activity = controller.getActivity();
            TypedArray array =
                    activity.getResources().obtainTypedArray(R.array.text_bubble_default);
            BubbleItem item = new BubbleItem(array);
            array.recycle();
            item.setContext(activity);
            item.setIndex(0);
            bubbleLayer = new FrameLayout(activity);
            editorContainer.addView(bubbleLayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView view = new ImageView(activity);
            bubbleLayer.addView(view);
            bubble = new CropImageView(view, item.getPreviewBitmap(), item.getData(), this);
            bubbleLayer.addView(bubble.getTextView());
        }
        bubble.getTextView().setText(text);
    }

    public void clearTextBubble() {
        if (bubbleLayer != null) {
            editorContainer.removeView(bubbleLayer);
            bubbleLayer = null;
            bubble = null;
        }
    }
}
