/*
 * Adapter for a gallery of filter previews for one effect type. The constructor starts an
 * AsyncTask that gathers downloaded filters from disk and bundled filters from resource arrays. It
 * renders a square crop of the session's source bitmap through each filter. On the UI thread it
 * merges the result into items and notifies the listener. Position 0 may be a more button, so
 * adapter positions and list indices differ by getItemOffset, and selection is kept by filter id
 * rather than position.
 */
package com.cytemex.addtext.crop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.effectlib.CustomOneKeyFilter;
import com.cytemex.addtext.effectlib.EffectFactory;
import com.cytemex.addtext.material.CategoryResolver;
import com.cytemex.addtext.material.EffectType;
import com.cytemex.addtext.material.FilterData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilterGalleryAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Id of the selected filter, or -1 for none; getView compares it with each item's id.
     */
    protected int selectedId = -1;
    private ProgressDialog progressDialog;
    private LoadListener listener;
    /**
     * loading and loadSuccess record the state of the latest load, so setLoadListener can report a
     * load that finished before a listener was attached.
     */
    private boolean loading = true;
    private boolean loadSuccess;
    private EffectType effectType;
    private Bitmap sourceBitmap;

    protected EditorView session;

    /**
     * Filled only on the UI thread by onLoadFinished, and emptied by loadFilters before each
     * reload.
     */
    private ArrayList<FilterData> items = new ArrayList<>();

    public FilterGalleryAdapter(Context c, EffectType effectType, EditorView session) {
        context = c;
        this.session = session;
        this.effectType = effectType;
        sourceBitmap = session.getSourceBitmap();

        loadFilters();
    }

    // define the item offset
    private int getItemOffset() {
        // more button is made as the first layout.
        return session.getSettings().isMoreButtonHidden() ? 0 : 1;
    }

    private void showProgress() {
        // Each call shows a new dialog, and progressDialog keeps only the latest one.
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.pd1));
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps an adapter position to a list entry by subtracting the offset. With the more button
     * shown and three filters, positions 1 to 3 give entries 0 to 2, and position 0 gives null.
     */
    public FilterConfig getFilter(int index) {
        if (items != null && items.size() > 0 && index <= items.size()) {
            if (index > 0 || getItemOffset() == 0) {
                return (FilterConfig) items.get(index - getItemOffset());
            }
        }

        return null;
    }

    public void loadFilters() {
        showProgress();
        items.clear();
        // The thread pool executor keeps this load from queueing behind other AsyncTasks. The
        // progress dialog stays up until onLoadFinished.
        new FilterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
        // If the load has already finished, the new listener gets the stored result right away.
        if (!loading) this.listener.onLoaded(loadSuccess);
    }

    protected int getItemLayout() {
        return R.layout.item_bounce_gallery_filters;
    }

    public void setSelectedPosition(int index) {
        if (getFilter(index) != null) {
            // Stores the id rather than the position, so the highlight follows the filter after
            // the list is rebuilt.
            selectedId = getFilter(index).getId();
        } else {
            selectedId = -1;
        }
    }

    public int findPositionOfId(int id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItemId(i) == id) {
                return i;
            }
        }

        return -1;
    }

    // implements the BaseAdapters' methods
    @Override
    public int getCount() {
        if (items != null) {
            // The more button, when shown, adds one entry ahead of the filters.
            return items.size() + getItemOffset();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int index) {
        return getFilter(index);
    }

    @Override
    public long getItemId(int index) {
        // The more button and out-of-range positions report -1.
        if (getFilter(index) != null) {
            return getFilter(index).getId();
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View result = convertView;
        ItemHolder itemHolder;
        try {
            // Only a recycled LinearLayout is reused; anything else is replaced by a fresh
            // inflation that carries an ItemHolder tag.
            if (result == null || !(result instanceof LinearLayout)) {
                // inflate the layout
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(getItemLayout(), parent, false);
                itemHolder = new ItemHolder(result);
                result.setTag(itemHolder);
                // for widgets
                result.setTag(R.id.material_item_widget, itemHolder.widget);
            } else {
                itemHolder = (ItemHolder) result.getTag();
            }

            // The more button shows a plain icon in place of the filter widget. The red download
            // icon appears when AppPreferences reports a positive count for this effect folder.
            if (index == 0 && !session.getSettings().isMoreButtonHidden()) {
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.widget.setVisibility(View.INVISIBLE);
                itemHolder.title.setText(R.string.material_more);
                if (AppPreferences.getCount(effectType.getFolderName()) > 0) {
                    itemHolder.icon.setImageResource(R.drawable.material_download_red);
                } else {
                    itemHolder.icon.setImageResource(R.drawable.material_square_download);
                }
            } else {
                itemHolder.icon.setVisibility(View.INVISIBLE);
                itemHolder.widget.setVisibility(View.VISIBLE);
                FilterConfig data = getFilter(index);
                itemHolder.bind(data);
                // Highlighted by comparing ids, which matches what setSelectedPosition stored.
                itemHolder.widget.setSelected(selectedId == data.getId());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Caches the row's views so a reused row skips findViewById.
     */
    private class ItemHolder {
        TextView title;
        ImageView icon;
        MaterialFilterIconWidget widget;

        public ItemHolder(View v) {
            title = (TextView) v.findViewById(R.id.text);
            icon = (ImageView) v.findViewById(R.id.effect_icon);
            widget = (MaterialFilterIconWidget) v.findViewById(R.id.widget_material_item);
        }

        public void bind(FilterConfig data) {
            title.setText(data.title);
            widget.setFilter(data, false, false, "编辑场景预下载");
        }
    }

    public interface LoadListener {
        public void onLoaded(boolean success);
    }

    private class FilterLoadTask extends AsyncTask<Object, Object, Integer> {
        private ArrayList<FilterConfig> loaded;

        @Override
        protected void onPreExecute() {
            // Cleared before the background work, so a listener attached mid-load waits for
            // onLoadFinished.
            loading = true;
            loadSuccess = false;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return buildFilterList(params);
        }

        /**
         * The steps run in a fixed order. Downloaded filters are read from disk and sorted.
         * Bundled filters from resource arrays are appended after them in array order. Every
         * filter then gets a preview, and the result is kept for onLoadFinished. Returns 0 on
         * success and -1 on an Exception or OutOfMemoryError. An ExceptionInInitializerError is
         * only logged and still returns 0.
         */
        protected Integer buildFilterList(Object[] params) {
            try {
                // create list
                ArrayList<FilterConfig> itemList = new ArrayList<FilterConfig>();
                // check online filters
                CategoryResolver.prepareDirectory(effectType);
                // Each folder in the downloaded-filter directory holds one filter, and its folder
                // name becomes the filter id.
                String onlineFiltersDir = CategoryResolver.getDirectory(effectType, true);
                File folder = new File(onlineFiltersDir);
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null && f.exists() && f.isDirectory()) {
                            try {
                                // verify config file
                                File configFile = new File(f.getPath() + "/config");
                                if (configFile == null || !configFile.exists() || !configFile.isFile()) {
                                    // invalid filter, delete it
                                    FileCleaner.delete(f.getPath());
                                    continue;
                                }

                                // parse config
                                String configStr = CategoryResolver.readFile(
                                        configFile.getPath());
                                // A config that reads as null is skipped but its folder is kept. A
                                // missing or invalid config, by contrast, deletes the folder.
                                if (configStr != null) {
                                    FilterConfig filter = new FilterConfig(configStr, true, context);
                                    filter.effectType = effectType;
                                    filter.setContext(context);
                                    filter.setCustom(true);
                                    filter.setClassName("CustomOneKeyFilter");
                                    // A non-numeric folder name throws here, and the catch below
                                    // skips just that folder, leaving it on disk.
                                    filter.setId(Integer.parseInt(f.getName()));
                                    filter.lastModified = configFile.lastModified();
                                    filter.refresh();

                                    if (filter.isValid()) {
                                        itemList.add(filter);
                                    } else {
                                        FileCleaner.delete(f.getPath());
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // sort list
                    if (itemList != null && itemList.size() > 0) {
                        Collections.sort(itemList);
                    }
                }

                // Portrait is the fallback array for any effect type the switch does not list. The
                // art set uses a separate array on versions newer than KitKat.
                int confRes = R.array.effect_ren_xiang_conf;
                switch (effectType) {
                    case EFFECT_PORTRAIT:
                        confRes = R.array.effect_ren_xiang_conf;
                        break;
                    case EFFECT_CLASSIC:
                        confRes = R.array.effect_jingdian_conf;
                        break;
                    case EFFECT_SCENE:
                        confRes = R.array.effect_qing_jing_conf;
                        break;
                    case EFFECT_ART:
                        confRes = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) ? R.array.effect_yi_shu_conf : R.array.effect_yi_shu_conf_50;
                        break;
                }

                Resources resources = context.getResources();
                TypedArray ta = resources.obtainTypedArray(confRes);
                try {
                    for (int i = 0; i < ta.length(); i++) {
                        // parse settings
                        TypedArray array = resources.obtainTypedArray(ta.getResourceId(i, 0));
                        FilterConfig filter = new FilterConfig();
                        filter.setCustom(false);
                        filter.effectType = effectType;
                        filter.setContext(context);
                        filter.setId(array.getInt(3, 0));
                        filter.title = array.getString(0);
                        filter.setClassName(array.getString(1));
                        filter.tag = array.getString(2);
                        filter.refresh();

                        if (filter.isValid()) {
                            itemList.add(filter);
                        }
                        array.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ta.recycle();

                int iconSize = context.getResources().getDimensionPixelSize(
                        R.dimen.bottom_effect_icon_bound);
                // Scales the source so its shorter side equals iconSize, then crops the centre
                // square. With iconSize 100 and a 400 by 600 source, showW is 100, showH is 150
                // and padY is 25, so the crop is 100 by 100 from (0, 25).
                int w = sourceBitmap.getWidth();
                int h = sourceBitmap.getHeight();
                int padX = 0;
                int padY = 0;
                int showW, showH;
                if (w < h) {
                    showW = iconSize;
                    showH = (int) ((float) h * iconSize / w);
                    padY = (showH - iconSize) / 2;
                } else {
                    showH = iconSize;
                    showW = (int) ((float) w * iconSize / h);
                    padX = (showW - iconSize) / 2;
                }
                Bitmap src = Bitmap.createScaledBitmap(sourceBitmap, showW, showH, true);
                Bitmap iconSource = src;
                // No crop is needed when the scaled bitmap is already iconSize square, as with a
                // square source, and then iconSource is src itself.
                if (padX + iconSize < src.getWidth()
                        || padY + iconSize < src.getHeight()) {
                    iconSource = Bitmap.createBitmap(src, padX, padY, iconSize,
                            iconSize);
                }
                // The scaled copy is freed once it has been cropped from. The exception is when
                // createScaledBitmap returned the source itself, which it does when no resize was
                // needed.
                if (src != iconSource) {
                    if (src != sourceBitmap) {
                        src.recycle();
                    }
                }

                for (int i = 0; i < itemList.size(); i++) {
                    // draw icon
                    // Each filter draws on its own copy, so one filter's output never feeds the
                    // next.
                    Bitmap icon = Bitmap.createBitmap(iconSource, 0, 0, iconSize, iconSize);
                    FilterConfig filter = itemList.get(i);
                    if (filter.isCustom()) {
                        // Downloaded filters run through a CustomOneKeyFilter fed with their
                        // parsed config, while bundled ones are built from the class name in their
                        // resource array. Both previews get corners rounded with radius 8.
                        CustomOneKeyFilter customFilter = (CustomOneKeyFilter) EffectFactory.createEffect(
                                filter.getClassName(), null);
                        customFilter.setConfig(filter);
                        EffectFactory.getInstance(null).applyOneKeyFilter(
                                context, customFilter, icon, session);
                        filter.setPreviewBitmap(BitmapUtils
                                .roundCorners(icon, 8.0F));
                    } else {
                        Object engine = EffectFactory
                                .createEffect(filter.getClassName(), null);
                        EffectFactory.getInstance(null).applyOneKeyFilter(
                                context, engine, icon, session);
                        filter.setPreviewBitmap(BitmapUtils
                                .roundCorners(icon, 8.0F));
                    }
                }

                iconSource.recycle();
                // merged into items on the UI thread, by onLoadFinished
                loaded = itemList;

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return -1;
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onLoadFinished(result);
        }

        /**
         * Runs on the UI thread after the background work. A -1 result always leaves loaded null,
         * because loaded is set only as the last step of a successful pass. Nothing is merged in
         * that case, and listeners get false.
         */
        protected void onLoadFinished(Integer result) {
            try {
                hideProgress();
                loading = false;
                loadSuccess = result == 0;
                // add to layout
                for (int i = 0; loaded != null && i < loaded.size(); i++) {
                    FilterData item = loaded.get(i);
                    // An entry equal to an existing one replaces it in place instead of being
                    // added a second time.
                    if (!items.contains(item)) {
                        items.add(item);
                    } else {
                        items.set(items.indexOf(item), item);
                    }
                }
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onLoaded(loadSuccess);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

}
