/*
 * Describes a bubble text-style material whose style lives in a TextStyleData. It can come from
 * bundled resources through a TypedArray (not downloaded) or from a downloaded JSON config.
 * setIndex has to run after the data is loaded, because it builds the preview and thumbnail paths
 * from the index, the download state and the data's content name. The bitmap getters then decode
 * lazily along those paths and cache what they get. An item whose style data ends up with no
 * content is marked invalid.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;

import com.cytemex.addtext.R;
import com.cytemex.addtext.material.BaseItem;
import com.cytemex.addtext.material.CategoryResolver;
import com.cytemex.addtext.material.EffectType;
import com.cytemex.addtext.material.LocaleUtil;

import java.io.File;

public class BubbleItem extends BaseItem {

	private Context context;
	private TextStyleData data = null;
	private Bitmap previewBitmap;
	private Bitmap thumbBitmap;
	private Bitmap overlayBitmap;
	private MaterialPreloadIconWidget iconWidget;
	
	public BubbleItem() {
		super();
	}
	
	public BubbleItem(TypedArray typedArray) {
		type = EffectType.BUBBLE;
		setDownloaded(false);
		loadFromArray(typedArray);
		// TextStyleData leaves content null when parsing fails, so a null here marks a failed
		// load.
		if (getData().content == null) {
			setValid(false);
		}
	}

	public BubbleItem(String jsonString) {
		type = EffectType.BUBBLE;
		setDownloaded(true);
		loadFromJson(jsonString);
		if (getData().content == null) {
			setValid(false);
		}
	}

	public BubbleItem(String jsonString, boolean online, Context context) {
		super(jsonString, online, context);
	}

	// Loads a bubble from a folder named by its index that holds a "config" file.
	public static BubbleItem load(File folder, Context context) {
		File configFile = new File(folder.getPath() + "/config");
		if (configFile == null || !configFile.exists() || !configFile.isFile()) {
			return null;
		}
		String jsonString = CategoryResolver.readFile(configFile.getPath());
		if (jsonString == null) {
			return null;
		}
		BubbleItem item = new BubbleItem(jsonString);
		// The context is set before setIndex, which needs it to pick the preview folder for
		// bundled items.
		item.setContext(context);
		// The folder name must be a plain integer, or Integer.parseInt throws
		// NumberFormatException out of this method.
		item.setIndex(Integer.parseInt(folder.getName()));
		item.lastModified = configFile.lastModified();
		item.prepare();
		if (item.isValid())
			return item;
		return null;
	}
	
	@Override
	public String getKey() {
		return CategoryResolver.buildKey(type, name);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOverlayBitmap(Bitmap overlayBitmap) {
		this.overlayBitmap = overlayBitmap;
	}

	public void setIconWidget(MaterialPreloadIconWidget iconWidget) {
		this.iconWidget = iconWidget;
	}

	public void setData(TextStyleData data) {
		this.data = data;
	}

	public boolean loadFromArray(TypedArray typedArray) {
		setData(new TextStyleData(typedArray));
		return true;
	}

	public boolean loadFromJson(String json) {
		setDownloaded(true);
		setData(new TextStyleData(json));
		return true;
	}

	@Override
	public int getBackgroundResId() {
		return R.drawable.material_bubble_background;
	}

	public Context getContext() {
		return context;
	}

	public TextStyleData getData() {
		return data;
	}

	public Bitmap getPreviewBitmap() {
		if (previewBitmap != null) {
			return previewBitmap;
		}
		// Bundled items decode from assets and need a context. Without one, null is returned and
		// nothing is cached, so a later call tries again.
		if (!isDownloaded()) {
			if (getContext() == null)
				return null;
			previewBitmap = BitmapUtils.decodeAsset(getContext(), previewPath);
		} else {
			previewBitmap = BitmapUtils.decodePreviewFile(previewPath);
		}
		return previewBitmap;
	}

	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		if (isDownloaded()) {
			// The paths are plain concatenations. For index 7, the preview path is the download
			// directory followed by "7", and the thumbnail path is the image directory, "7/", then
			// the content name.
			previewPath = CategoryResolver.getDownloadDir(type) + index;
			thumbPath = CategoryResolver.getImageDir(type, true) + index + "/" + getData().content;
		} else {
			// Bundled previews come from the plain folder or from its "_en" variant, depending on
			// LocaleUtil.isChinese. Both variants share one "_img" folder for thumbnails.
			if (LocaleUtil.isChinese(getContext())) {
				previewPath = type.getFolderName() + "/" + getData().content;
			} else {
				previewPath = type.getFolderName() + "_en/" + getData().content;
			}
			thumbPath = type.getFolderName() + "_img/" + getData().content;
		}
		// The same index is also passed to the style data.
		getData().setIndex(index);
	}

	public Bitmap getThumbBitmap() {
		if (thumbBitmap != null) {
			return thumbBitmap;
		}
		if (!isDownloaded()) {
			if (getContext() == null)
				return null;
			thumbBitmap = BitmapUtils.decodeAsset(getContext(), thumbPath);
		} else {
			thumbBitmap = BitmapUtils.decodeFile(thumbPath);
		}
		return thumbBitmap;
	}

	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}

}
