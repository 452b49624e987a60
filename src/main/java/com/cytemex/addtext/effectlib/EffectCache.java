package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Results of one-tap effects, one PNG file (lossless) per effect name in the cache folder. A save
 * whose effect was loaded before the last clearAll is dropped, so a late save never outlives the
 * image it was made for.
 */
public class EffectCache {
	private static File folder;
	private static int generation;
	private static final Map<String, Integer> loadedIn = new HashMap<String, Integer>();

	private static synchronized File fileOf(Context context, String name) {
		folder = new File(context.getCacheDir(), "effect_cache");
		folder.mkdirs();
		return new File(folder, name + ".png");
	}

	/**
	 * A new bitmap with the stored result, or null.
	 */
	public static Bitmap load(Context context, String name) {
		File file = fileOf(context, name);
		synchronized (EffectCache.class) {
			loadedIn.put(name, generation);
		}
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void save(Context context, String name, Bitmap bitmap) {
		File file = fileOf(context, name);
		File part = new File(file.getPath() + "." + Thread.currentThread().getId());
		try (FileOutputStream out = new FileOutputStream(part)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		synchronized (EffectCache.class) {
			Integer loaded = loadedIn.get(name);
			if (loaded == null || loaded != generation || !part.renameTo(file)) {
				part.delete();
			}
		}
	}

	public static synchronized void clearEffect(String name) {
		if (folder != null) {
			new File(folder, name + ".png").delete();
		}
	}

	public static synchronized void clearAll() {
		generation++;
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
