/*
 * Lists the image files of the gallery folder as file Uris, newest first, and shows each one as a
 * square thumbnail sized to the grid's column width. The constructor calls refresh once, and
 * getView reads the items list it fills. A later call to refresh only rebuilds the list, so the
 * caller must notify the adapter before the grid shows the change.
 */
package com.cytemex.addtext;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytemex.addtext.crop.BitmapUtils;
import com.cytemex.addtext.util.GalleryDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The image files of the gallery folder, newest first, each cell a downsampled thumbnail. */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final ExpandableHeightGridView grid;
    List<Uri> items = new ArrayList<>();

    public GalleryAdapter(Context context, ExpandableHeightGridView grid) {
        this.context = context;
        this.grid = grid;
        refresh();
    }

    /** Re-reads the folder: jpg, jpeg and png files, newest first. */
    public void refresh() {
        List<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the grid shows no cells.
        File[] all = GalleryDirectory.getDirectory().listFiles();
        if (all != null) {
            for (File f : all) {
                // The name is lower-cased so the extension check ignores case, for example
                // "IMG.JPG" matches ".jpg".
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a sorts in descending order, so a file modified at time 2000
                // comes before one modified at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        items.clear();
        for (File f : files) {
            items.add(Uri.fromFile(f));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever refresh reorders the files.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
        // Square cells as wide as the grid's columns.
        int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth()
                : context.getResources().getDimensionPixelSize(R.dimen.gallery_cell_size);
        // Only the height is set; the width comes from the grid column, which makes the cell
        // square.
        cell.getLayoutParams().height = size;
        try {
            // decode halves the sample size while both sides stay at least size. For a 4000x3000
            // image and size 300 it stops at 8 (500x375), because 16 would give 250x187.
            cell.setImageBitmap(BitmapUtils.decode(context, items.get(position), size, size));
        } catch (FileNotFoundException e) {
            cell.setImageBitmap(null); // the cell then shows its placeholder
        }
        return cell;
    }
}
