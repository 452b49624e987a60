package com.cytemex.addtext.effectlib;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.AccountInfo;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.ImageEditor;
import com.cytemex.addtext.crop.ItemSelector;
import com.cytemex.addtext.crop.WatermarkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bundled watermarks; a tap selects one and shows it over the image. The image's pixels
 * are never changed: the mark is drawn on the display and into the saved file. Cancel selects
 * the mark chosen before.
 */
public class AddingWatermarkEffect extends BaseEffect implements ItemSelector.ItemClickListener {
	private WatermarkManager manager;
	private int previousIndex;
	private View menu;
	private ViewGroup list;

	public AddingWatermarkEffect(EditPanelController controller) {
		super(controller);
	}

	@Override
	public void perform() {
		// the list takes the room of the frame list, so the corner with the mark stays in view
		getScreenControl().getDisplayView().setSizeMode(ImageEditor.SizeMode.SMALL_SIZE);
		manager = WatermarkManager.getInstance(getActivity());
		previousIndex = manager.getSelectedIndex();
		List<Bitmap> icons = new ArrayList<Bitmap>();
		for (AccountInfo mark : manager.getWatermarks()) {
			icons.add(mark.getBitmap());
		}
		menu = AddingNewFrameEffect.createList(getActivity(), icons, this);
		list = (ViewGroup) menu.findViewById(R.id.item_list);
		AddingNewFrameEffect.showSelected(list, previousIndex);
		addMenuLayout(menu, AddingNewFrameEffect.listParams());
	}

	@Override
	public void onItemClick(int index) {
		manager.select(index);
		getScreenControl().getDisplayView().setWatermark(manager.getSelected());
		AddingNewFrameEffect.showSelected(list, index);
	}

	@Override
	public boolean onOk() {
		removeMenuLayout(menu);
		return true;
	}

	@Override
	public boolean onCancel() {
		manager.select(previousIndex);
		removeMenuLayout(menu);
		return true;
	}
}
