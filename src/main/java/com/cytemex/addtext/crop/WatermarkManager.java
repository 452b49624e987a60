/*
 * A lazily created singleton that lists the watermark images in the "watermark" assets folder and
 * tracks which one is selected. The choice is saved through AppPreferences. The constructor loads
 * the list once, sorted by the number in each file name, and restores selectedIndex by matching
 * the saved name.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class WatermarkManager {

	private static WatermarkManager instance;
	private Context appContext;

	private List<AccountInfo> watermarks = new ArrayList<AccountInfo>(10);
	private int selectedIndex;

	private WatermarkManager(Context context) {
		appContext = context.getApplicationContext();
		loadWatermarks();
	}

	public synchronized static WatermarkManager getInstance(Context context) {
		if (instance == null) {
			instance = new WatermarkManager(context);
		}
		return instance;
	}

	private void loadWatermarks() {
		AssetManager assetManager = appContext.getAssets();
		try {
			String selectedWatermark = AppPreferences.getWatermark();
			// An empty saved name is replaced by "0.png" and saved. A null name is left as it is
			// and leads to selecting the first file further down.
			if (selectedWatermark != null && selectedWatermark.equals("")) {
				selectedWatermark = "0.png";
				AppPreferences.setWatermark(selectedWatermark);
			}
			String[] files = assetManager.list("watermark");
			// Sort by the numeric part of the file name
			Arrays.sort(files, new Comparator<String>() {

				// A name without a numeric stem counts as 0, so "logo.png" sorts together with
				// "0.png". Numeric order puts "10.png" after "2.png", where plain string order
				// would put it before.
				private int parseIndex(String filename) {
					int index = 0;

					try {
						int dotIndex = filename.lastIndexOf(".");
						if (dotIndex != -1) {
							filename = filename.substring(0, dotIndex);
						}
						index = Integer.parseInt(filename);
					} catch (NumberFormatException e) {
					}

					return index;
				}

				public int compareByIndex(String lval, String rval) {
					return parseIndex(lval) - parseIndex(rval);
				}

				@Override
				public int compare(String lval, String rval) {
					return compareByIndex(lval, rval);
				}

			});

			for (int i = 0; i < files.length; i++) {
				String filename = files[i];
				AccountInfo watermark = new AccountInfo(appContext, filename, "watermark" + File.separator
						+ filename);
				watermarks.add(watermark);

				if (watermark.getName().equals(selectedWatermark)) {
					// If no file matches the saved name, selectedIndex keeps its default of 0.
					selectedIndex = i;
				}
			}

			if (selectedWatermark == null && files.length > 0) {
				select(0);
			}

		} catch (IOException e) {
			// If the asset listing fails, the watermark list stays empty.
			e.printStackTrace();
		}
	}

	public List<AccountInfo> getWatermarks() {
		return watermarks;
	}

	public void select(int index) {
		// An index outside the loaded list throws, so callers must stay below
		// getWatermarks().size().
		if (index < 0 || index >= watermarks.size()) {
			throw new IllegalArgumentException("Invalid watermark index: " + index);
		}

		AppPreferences.setWatermark(watermarks.get(index).getName());
		selectedIndex = index;
	}

	public AccountInfo getSelected() {
		// Returns null when no watermarks were loaded. Otherwise it returns the entry at
		// selectedIndex.
		return watermarks.isEmpty() ? null : watermarks.get(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
