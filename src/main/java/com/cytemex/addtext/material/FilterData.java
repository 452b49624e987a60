package com.cytemex.addtext.material;

/**
 * What the filter list knows of one filter: bundled ones come from the resource arrays, custom
 * ones were downloaded into a folder named by their id.
 */
public abstract class FilterData implements Comparable<FilterData> {
    public String title;
    public String tag = "filter";
    /** The data key; for a downloaded filter its folder name, i.e. its id. */
    public String key;
    public EffectType effectType;
    public long lastModified;

    private int id;
    private boolean custom;
    private boolean valid = true;
    private boolean remote;

    public abstract String getClassName();

    public String getDataPath() {
        return CategoryResolver.getDataPath(effectType, key);
    }

    /**
     * Derives the key from the id once both are set.
     */
    public void refresh() {
        key = String.valueOf(id);
    }

    public boolean isBundled() {
        return !custom;
    }

    /**
     * Oldest first.
     */
    @Override
    public int compareTo(FilterData other) {
        return Long.compare(lastModified, other.lastModified);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }
}
