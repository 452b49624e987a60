package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.material.EffectType;

/**
 * The filter panel: a row of the filters of one EffectType, and above it the alpha bar of the
 * filter being previewed. A tap starts that filter through the controller; its preview is drawn
 * over the image by the preview editor, which lies in the editor's overlay container.
 */
public class CategoryPanel extends LinearLayout {
    public VerticalDegreeBarLayout degreeBar;

    private final View alphaPanel;
    private final TextView alphaText;
    private final FilterGalleryAdapter adapter;
    private final ZoomImageEditor previewView;
    private final SharedPreferences progressStore;

    public CategoryPanel(Context context, AttributeSet attrs, EditorView editorView, EffectType effectType, int ratioCode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.filter_category_panel, this, true);
        alphaPanel = findViewById(R.id.filter_alpha_panel);
        alphaText = (TextView) findViewById(R.id.filter_alpha_text);
        degreeBar = (VerticalDegreeBarLayout) findViewById(R.id.filter_degree_bar);
        progressStore = context.getSharedPreferences("filter_alpha", Context.MODE_PRIVATE);

        // The preview starts on the image itself and stays hidden until a filter runs.
        ImageView previewImage = new ImageView(context);
        previewView = new ZoomImageEditor(previewImage, editorView.getGroundImage().getCurrentBitmap(), editorView);
        previewImage.setVisibility(View.GONE);
        editorView.getOverlayContainer().addView(previewImage);

        final EditPanelController controller = editorView.getActivity();
        adapter = new FilterGalleryAdapter(context, effectType, editorView);
        final HorizontalListView list = (HorizontalListView) findViewById(R.id.filter_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterConfig filter = adapter.getFilter(position);
                if (filter != null) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    controller.startOneKeyEffect(filter);
                }
            }
        });
        // Once loaded, 原图 starts as if tapped, so the panel opens with its cancel/ok bar.
        adapter.setLoadListener(new FilterGalleryAdapter.LoadListener() {
            @Override
            public void onLoaded(boolean success) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    FilterConfig filter = adapter.getFilter(i);
                    if (filter != null && "OneKeyOriginalEffect".equals(filter.getClassName())) {
                        list.performItemClick(null, i, adapter.getItemId(i));
                        return;
                    }
                }
            }
        });
    }

    public ImageEditor getPreviewView() {
        return previewView;
    }

    public void setPanelVisible(boolean visible) {
        alphaPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAlphaText(int progress) {
        alphaText.setText(getContext().getString(R.string.filter_alpha, progress));
    }

    /**
     * The alpha the user last chose for this effect name, or the default.
     */
    public int getProgress(String effectName, int defaultValue) {
        return progressStore.getInt(effectName, defaultValue);
    }

    public void saveProgress(String effectName, int progress) {
        progressStore.edit().putInt(effectName, progress).apply();
    }
}
