/*
 * Supplies gallery rows for effects declared in a typed-array resource. Each entry points to a
 * nested typed array holding one effect's descriptor data, with its thumbnail at index 0. The
 * constructor reads every descriptor and thumbnail up front into two position-aligned collections
 * and then releases the outer array. getView reuses rows through a ViewHolder that fills the
 * title, icon and indicator views from those collections.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.effectlib.EffectDescriptor;

import java.util.ArrayList;
import java.util.List;

public class EffectGalleryAdapter extends BaseAdapter {
    protected Context context;
    protected EditorView screenControl;
    protected TypedArray typedArray;
    protected int count;
    protected List<Drawable> drawables;
    protected EffectDescriptor effects[];
    protected int selected = 0;

    public EffectGalleryAdapter(Context ctxt, int packInfoId, EditorView screenControl) {
        context = ctxt;
        this.screenControl = screenControl;
        Resources r = context.getResources();
        // The outer array is read only by loadEffects and is recycled right after, so it must not
        // be read once the constructor returns.
        typedArray = r.obtainTypedArray(packInfoId);
        count = typedArray.length();
        drawables = new ArrayList<Drawable>();
        effects = new EffectDescriptor[count];
        loadEffects();
        typedArray.recycle();
    }

    protected void loadEffects() {
        Drawable drawable;
        Resources r = context.getResources();
        for (int i = 0; i < count; ++i) {
            // Load the resource with each effect
            int id = typedArray.getResourceId(i, 0);
            // Each nested array is read and recycled in the same pass, so effects[i] and
            // drawables.get(i) always describe the same position.
            TypedArray sub = r.obtainTypedArray(id);
            // Load the descriptor
            effects[i] = new EffectDescriptor(sub);
            // Load thumbnail into drawable
            drawable = sub.getDrawable(0);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawables.add(drawable);
            sub.recycle();
        }
    }

    public void setSelected(int position) {
        selected = position;
    }

    /**
     * Subclasses can override this to use another row layout; the ViewHolder still expects the
     * same view IDs in it.
     */
    protected int getLayoutId() {
        return R.layout.item_bounce_gallery;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return effects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A fresh row is inflated and given a ViewHolder as its tag; a recycled row reuses the
            // holder stored there.
            if (view == null) {
                view = inflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder(context, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.bind(effects[position], drawables.get(position));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView newIndicator;
        private ImageView lockedIcon;
        private Context context;

        public ViewHolder(Context context, View view) {
            this.context = context;
            title = (TextView) view.findViewById(R.id.text);
            icon = (ImageView) view.findViewById(R.id.effect_icon);
            newIndicator = (ImageView) view.findViewById(R.id.image_new_indicator);
            lockedIcon = (ImageView) view.findViewById(R.id.image_locked);
        }

        public void bind(EffectDescriptor descriptor, Drawable drawable) {
            // A null descriptor leaves a reused row showing whatever it last held.
            if (descriptor == null) {
                return;
            }

            // Both indicators are reset on every bind so a reused row does not keep one from an
            // earlier position.
            newIndicator.setVisibility(View.INVISIBLE);
            lockedIcon.setVisibility(View.INVISIBLE);

            title.setText(descriptor.getTitle());
            // The thumbnail value and class name ride on the title view as hint and tag, so code
            // reading the row takes them from there.
            title.setHint(descriptor.getThumbnail());
            title.setTag(descriptor.getClassName());
            icon.setImageDrawable(drawable);

            if (descriptor.isAvailable(context)) {
                lockedIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
