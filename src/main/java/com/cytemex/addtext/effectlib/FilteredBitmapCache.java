/*
 * Keeps one filtered copy of the latest input bitmap, applying a GPUImage filter and reusing the
 * result while a hash of the input stays the same. updateCache hashes a low-quality JPEG encoding
 * of the input and filters again only when the hash changed or the cache is missing or recycled.
 * resolveFiltered is synchronized on the single instance. It either copies the cached pixels back
 * into the input or returns the cached bitmap: getFiltered uses the first mode, and
 * updateCacheAsync uses the second on a new thread.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.crop.BitmapEffects;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * 将位图滤镜抽取出来做成一个单例对象 . 
 * 
 */
public class FilteredBitmapCache {

	/**
	 * Owned by the cache, which recycles it whenever it is replaced.
	 */
	private Bitmap cachedBitmap = null;
	/**
	 * Cleared when the GPU filter fails and the cache falls back to an unfiltered copy.
	 */
	private String lastHash = "";//位图的MD5
	
	private static FilteredBitmapCache instance;

	private FilteredBitmapCache() {
	}

	/**
	 * 获取单例句柄
	 * 
	 * @return 返回一个滤镜缓存句柄
	 */
	public static synchronized FilteredBitmapCache getInstance() {
		if (instance == null) {
			instance = new FilteredBitmapCache();
		}
		return instance;
	}

	/**
	 * 计算位图的哈希值，用于确认位图是否发生改变
	 * 
	 * @param bitmap
	 *            输入的位图
	 * @return 返回当前位图的哈希值
	 */
	private static String computeHash(Bitmap bitmap) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Hashes a quality-30 JPEG encoding rather than the raw pixels, so every check pays for a
		// full compression of the bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, buffer);
		byte[] input = buffer.toByteArray();

		String hashValue = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input, 0, input.length);
			hashValue = new String(messageDigest.digest());
		} catch (Exception e) {
			// A random UUID does not equal the stored hash, so a digest failure forces the bitmap
			// to be filtered again.
			hashValue = UUID.randomUUID().toString();
			e.printStackTrace();
		}
		return hashValue;
	}

	/**
	 * 用GPUImage对位图进行滤镜处理 .
	 * 
	 * @param context
	 *            上下文，用于访问系统资源
	 * @param copy
	 *            输入的位图
	 * @return 滤镜处理后的位图，失败时返回null
	 */
	private static Bitmap applyGpuFilter(Context context, Bitmap copy) {
		// Any exception or OutOfMemoryError gives null, and updateCache responds by caching an
		// unfiltered copy.
		try {
			GPUImage gpuImage = new GPUImage(context);
			gpuImage.setFilter(new jp.co.cyberagent.android.gpuimage.e(context));
			return gpuImage.getBitmapWithFilterApplied(copy);
		} catch (Exception ex) {
		} catch (OutOfMemoryError e) {
		}
		return null;
	}

	
	/**
	 * 更新缓存并取得滤镜后的位图
	 * @param context
	 * @param input
	 * @param copyToInput 为true时将缓存的像素复制回输入位图并返回输入位图
	 * @return
	 */
	private synchronized Bitmap resolveFiltered(Context context, Bitmap input, boolean copyToInput) {
		Bitmap output = input;
		// A recycled input is returned untouched and the cache is not updated.
		if(!input.isRecycled()){
			//更新缓存中的位图
			this.updateCache(context, input);
			// When copyToInput is true but the cache is null, the else branch returns null, so
			// getFiltered can return null.
			if(copyToInput && (cachedBitmap != null)){
				BitmapEffects.copyPixels(cachedBitmap, input);
			} else {
				output = cachedBitmap;
			}
		}
		return output;
	}
	
	/**
	 * 对输入位图应用滤镜，结果写回输入位图 .
	 * 
	 * @param context
	 *            上下文
	 * @param input
	 *            输入的位图
	 * @return 返回一级滤镜之后的位图
	 */
	public Bitmap getFiltered(Context context, Bitmap input) {
		return this.resolveFiltered(context, input, true);
	}

	/**
	 * 更新当前位图的缓存，检查当前位图是否被更新，如果更新，
	 * 更新时候需要分配一份新的空间
	 * @param context  滤镜依赖的上下文
	 * @param newBitmap 最新更新的位图
	 */
	public void updateCache(Context context, Bitmap newBitmap) {
		if(!newBitmap.isRecycled()){
			String currentHash = computeHash(newBitmap);
			// Filters again when the hash changed or the cache is absent or recycled, and
			// otherwise keeps the existing result.
			if (!lastHash.equals(currentHash) || (cachedBitmap == null) || cachedBitmap.isRecycled()) {
				if (cachedBitmap != null) {
					// The old bitmap is recycled first, so any caller still holding a bitmap that
					// resolveFiltered returned earlier now holds a recycled one.
					cachedBitmap.recycle();
					cachedBitmap = null;
				}
				
				lastHash = currentHash;
				cachedBitmap = applyGpuFilter(context, newBitmap);
				// Fallback: a mutable copy of the unfiltered input. If that copy also runs out of
				// memory, the cache stays null.
				if((cachedBitmap == null) && (newBitmap != null) && !newBitmap.isRecycled()) {
					lastHash = "";
					try {
						cachedBitmap = newBitmap.copy(newBitmap.getConfig(), true);
					} catch (OutOfMemoryError ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 后台更新位图的缓存
	 * @param context
	 * @param input
	 */
	public void updateCacheAsync(final Context context, final Bitmap input) {
		// Each call starts a separate thread, and the synchronized resolveFiltered runs them one
		// at a time alongside getFiltered.
		Thread cacheTask = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!input.isRecycled()){
					    resolveFiltered(context, input, false);
					}
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				}
			}
		});
		cacheTask.start();
	}
	
}
