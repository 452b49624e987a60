package com.cytemex.addtext.material;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One material item (a bubble, sticker, ...): bundled or downloaded into a folder named by its
 * index, with the paths of its preview and thumbnail.
 */
public class BaseItem {
    public EffectType type;
    public String name;
    public long lastModified;
    public String previewPath;
    public String thumbPath;

    private int index;
    private boolean downloaded;
    private boolean valid = true;

    public BaseItem() {
    }

    /**
     * An item described by its JSON; its name is the JSON's "name".
     */
    public BaseItem(String json, boolean online, Context context) {
        setDownloaded(online);
        try {
            name = new JSONObject(json).optString("name", null);
        } catch (JSONException e) {
            setValid(false);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Called once the paths are set: an unnamed item is named by its index, and a downloaded
     * item whose thumbnail is missing is invalid.
     */
    public void prepare() {
        if (name == null) {
            name = String.valueOf(index);
        }
        if (downloaded && !new File(thumbPath).isFile()) {
            setValid(false);
        }
    }

    public String getKey() {
        return name;
    }

    /**
     * The item's background in a material list; none by default.
     */
    public int getBackgroundResId() {
        return 0;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
