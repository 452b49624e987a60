/*
 * Undo and redo history of up to ten bitmap checkpoints, each handed to a TempBitmapSaver tied to
 * the host's edit session. currentIndex points at the state being shown and count marks how far
 * redo can go, so a new checkpoint added after an undo cuts off the redo steps. undo and redo move
 * the index and load that checkpoint through loadOrWait. saved and savedIndex record the position
 * that was last saved, so isAtSavedPosition can tell whether the current image matches it.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class OperationQueue implements View.OnClickListener {
	/**
	 * -1 means the queue holds no checkpoint yet.
	 */
	private int currentIndex = -1;
	/**
	 * Number of reachable positions; indices from currentIndex+1 to count-1 are the redo steps.
	 */
	private int count = 0;
	private ArrayList<TempBitmapSaver> checkPoints = new ArrayList<TempBitmapSaver>();
	private EditPanelController host;
	private boolean saved = false;
	private Uri savedUri = null;
	private int savedIndex = 0;

	public OperationQueue(EditPanelController host) {
		this.host = host;
	}

	private TempBitmapSaver createCheckPoint(int index, Bitmap bitmap) {
	    
		Log.d("OperationQueue","getCheckPoint");

		TempBitmapSaver check = new TempBitmapSaver(index, host.getEditSession());
		check.save(bitmap);
		return check;
	}

	private void applyCheckPoint(TempBitmapSaver check) {
	    Log.d("OperationQueue","setCheckPoint");
		try {
		    // Load failures are only printed; undo and redo have already moved the index and still
		    // return true.
		    check.loadOrWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearCheckPoints() {
		// clearCache is a static call on TempBitmapSaver and is not limited to this queue's
		// checkpoints.
		TempBitmapSaver.clearCache();
	}

	public void addCheckPoint(Bitmap bitmap) {
		
		// Once 10 are stored, the oldest is dropped, the saved position moves down with the rest,
		// and the new one takes index 9. Setting count from the position makes any redo steps
		// past it unreachable, the saved one among them.
		if(currentIndex < 9){
			currentIndex++;
			count = currentIndex+1;
		}else{
			checkPoints.remove(0);
			savedIndex--;
		}
		if (savedIndex >= currentIndex) {
			saved = false;
		}
		// Inserts rather than replaces: with currentIndex 2 and count 5 after two undos, the index
		// becomes 3 and count 4, and the new item goes in at 3 while the old items 3 and 4 move up
		// beyond count.
		checkPoints.add(currentIndex, createCheckPoint(currentIndex, bitmap));
		
		// Any new edit forgets the Uri of the last save.
		savedUri = null;

		Log.d("OperationQueue", String.format(
				"addCheckPoint. pos: %d    num: %d", currentIndex, count));
	}

	public void markSaved(boolean saved, Uri savedUri) {
		this.saved = saved;
		this.savedUri = savedUri;
		savedIndex = currentIndex;
	}

	public boolean restoreCurrent(){
	    // Reloads the checkpoint at the current position without moving it; returns false when the
	    // queue is empty.
	    if(currentIndex<0||currentIndex>count) return false;
	    applyCheckPoint(checkPoints.get(currentIndex));
	    return true;
	}
	public boolean undo() {
		// Index 0 is the oldest kept checkpoint, so nothing lies before it.
		if (currentIndex <= 0) {
		    Log.d("OperationQueue", String.format("cannot undo. pos: %d    num: %d", currentIndex, count));
			return false;
		}

		currentIndex--;
		applyCheckPoint(checkPoints.get(currentIndex));
		Log.d("OperationQueue", String.format("undo. pos: %d    num: %d", currentIndex, count));
		return true;
	}

	public boolean redo() {
		if (currentIndex >= (count - 1)) {
		    Log.d("OperationQueue", String.format("cannot redo. pos: %d    num: %d", currentIndex, count));
			return false;
		}

		currentIndex++;
		applyCheckPoint(checkPoints.get(currentIndex));
		Log.d("OperationQueue", String.format("redo. pos: %d    num: %d", currentIndex, count));
		return true;
	}

	public boolean canRedo() {
		return currentIndex < count - 1;
	}

	public boolean canUndo() {
		return currentIndex > 0;
	}

	public void reset() {
		clearCheckPoints();
		checkPoints.clear();
		count = 0;
		currentIndex = -1;
	}

	public int getPosition() {
		return currentIndex;
	}

	public TempBitmapSaver getCurrentCheckPoint() {
		// Returns null when the queue is empty.
		return getPosition() >=0 && getPosition() < checkPoints.size() ? checkPoints.get(getPosition()) : null;
	}

	public boolean isAtSavedPosition() {
		return saved && currentIndex == savedIndex;
	}

	public Uri getSavedUri() {
		return savedUri;
	}

	public EditPanelController getHost() {
		return host;
	}

	@Override
	public void onClick(View v) {
	}
}
