package com.cytemex.addtext.effectlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.FrameResources;
import com.cytemex.addtext.crop.ImageEditor;
import com.cytemex.addtext.crop.ItemSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled frames (the asset folders of R.array.frame_folders) under a smaller image; a
 * tap shows the image in that frame, ok keeps it and cancel puts the image back.
 */
public class AddingNewFrameEffect extends BaseEffect implements ItemSelector.ItemClickListener {
	/* the frame widths are in pixels of an image whose shorter side is this long */
	private static final float BASE_SIZE = 480f;

	private List<FrameResources> frames = new ArrayList<FrameResources>();
	private View menu;
	private ViewGroup list;
	private Bitmap original;
	private Bitmap framed;

	public AddingNewFrameEffect(EditPanelController controller) {
		super(controller);
	}

	@Override
	public void perform() {
		Activity activity = getLayoutController().getActivity();
		getScreenControl().getDisplayView().setSizeMode(ImageEditor.SizeMode.SMALL_SIZE);
		original = getGroundImage().getCurrentBitmap();
		for (String folder : activity.getResources().getStringArray(R.array.frame_folders)) {
			FrameResources frame = new FrameResources(activity, folder, true);
			if (frame.isLoaded()) {
				frames.add(frame);
			}
		}
		// Each icon is the frame around a plain grey square.
		Bitmap blank = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.LTGRAY);
		List<Bitmap> icons = new ArrayList<Bitmap>();
		for (FrameResources frame : frames) {
			icons.add(drawFrame(frame, blank));
		}
		menu = createList(activity, icons, this);
		list = (ViewGroup) menu.findViewById(R.id.item_list);
		addMenuLayout(menu, listParams());
	}

	@Override
	public void onItemClick(int index) {
		Bitmap old = framed;
		framed = drawFrame(frames.get(index), original);
		getGroundImage().setBitmap(framed);
		getGroundImage().setupImageView();
		if (old != null) {
			old.recycle();
		}
		showSelected(list, index);
	}

	@Override
	public boolean onOk() {
		removeMenuLayout(menu);
		return true;
	}

	@Override
	public boolean onCancel() {
		getGroundImage().setBitmap(original);
		removeMenuLayout(menu);
		return true;
	}

	/**
	 * The photo in the frame: the four borders (corners clockwise from getBitmap(0), edges
	 * stretched between them), inside them the centre colour or image, which shows as a mat of the
	 * inner widths around the photo. The photo itself stays whole.
	 */
	static Bitmap drawFrame(FrameResources frame, Bitmap photo) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		float k = Math.min(w, h) / BASE_SIZE;
		int l = Math.max(1, Math.round(frame.leftWidth * k));
		int t = Math.max(1, Math.round(frame.topWidth * k));
		int li = Math.round(frame.leftInnerWidth * k);
		int ti = Math.round(frame.topInnerWidth * k);
		int fw = w + 2 * (l + li);
		int fh = h + 2 * (t + ti);
		Bitmap out = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		Rect centre = new Rect(l, t, fw - l, fh - t);
		if (frame.centerImage != null) {
			canvas.drawBitmap(frame.centerImage, null, centre, paint);
		} else {
			Paint fill = new Paint();
			fill.setColor(frame.centerColor);
			canvas.drawRect(centre, fill);
		}
		canvas.drawBitmap(photo, l + li, t + ti, null);

		canvas.drawBitmap(frame.image2, null, new Rect(l, 0, fw - l, t), paint);
		canvas.drawBitmap(frame.part8, null, new Rect(l, fh - t, fw - l, fh), paint);
		canvas.drawBitmap(frame.image4, null, new Rect(0, t, l, fh - t), paint);
		canvas.drawBitmap(frame.part6, null, new Rect(fw - l, t, fw, fh - t), paint);
		Rect[] corners = {new Rect(0, 0, l, t), new Rect(fw - l, 0, fw, t),
				new Rect(fw - l, fh - t, fw, fh), new Rect(0, fh - t, l, fh)};
		for (int i = 0; i < 4; i++) {
			canvas.drawBitmap(frame.getBitmap(i), null, corners[i], paint);
		}
		return out;
	}

	/**
	 * The bottom list (also the watermark effect's): one item per icon, taps reported by index.
	 */
	static View createList(Activity activity, List<Bitmap> icons, ItemSelector.ItemClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View menu = inflater.inflate(R.layout.frame_list_layout, null);
		ViewGroup list = (ViewGroup) menu.findViewById(R.id.item_list);
		for (Bitmap icon : icons) {
			ImageView item = (ImageView) inflater.inflate(R.layout.frame_list_item, list, false);
			item.setImageBitmap(icon);
			list.addView(item);
		}
		new ItemSelector(listener, list);
		return menu;
	}

	static void showSelected(ViewGroup list, int index) {
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * Full width, just above the ok/cancel bar.
	 */
	static RelativeLayout.LayoutParams listParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}
}
