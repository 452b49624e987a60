/*
 * Represents a filter described either by a JSON config or by fields the caller fills in. The JSON
 * constructor reads the name, tag, smooth flag and step list, and builds an engine for each
 * FilterStep. A version mismatch, a parse error or a rejected step marks the whole filter invalid.
 * The path helpers return asset paths for bundled filters and CategoryResolver paths otherwise,
 * depending on isBundled.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.material.CategoryResolver;
import com.cytemex.addtext.material.FilterData;
import com.cytemex.addtext.material.LocaleUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterConfig extends FilterData {
    // filter step list
    private ArrayList<FilterStep> steps;
    private String className = null;
    private boolean smooth = false;
    private int engineVersion;
    private int configVersion;
    private Bitmap previewBitmap;
    private Context context;

    public FilterConfig() {
        super();
    }

    public FilterConfig(String jsonString, boolean isOnlineResource, Context c) {
        context = c;
        parseConfig(jsonString, isOnlineResource);
    }

    // parser config stuff
    private void parseConfig(String jsonString, boolean isOnlineResource) {
        // Both the filter and each of its steps store isOnlineResource as remote.
        setRemote(isOnlineResource);
        try {
            JSONObject configObject = new JSONObject(jsonString);
            // check version first.
            engineVersion = configObject.optInt("engine_version", 2);
            // A config that needs a newer engine than the app reports is rejected, and a missing
            // engine_version counts as 2. A non-numeric app engine version raises
            // NumberFormatException, which is caught below.
            if (engineVersion > Integer.valueOf(AppVersion.getEngineVersion())) {
                setValid(false);
                return;
            }
            configVersion = configObject.optInt("config_version", 1);
            if (configVersion > 1) {
                setValid(false);
                return;
            }
            JSONObject filterName = configObject.getJSONObject("name");
            title = filterName.optString(
                    LocaleUtil.getLanguageKey(context),
                    "");
            // The title for the device language is tried first, and an absent or empty one falls
            // back to the en entry.
            if (title == null || title.equals("")) {
                title = filterName.optString("en");
            }
            tag = configObject.optString("tag", "filter");
            smooth = configObject.optBoolean("smooth", false);
            // The step key is required; without it getJSONArray throws and the filter is invalid.
            // Steps already added stay in the list when a later step fails.
            JSONArray stepArray = configObject.getJSONArray("step");
            steps = new ArrayList<FilterStep>();
            FilterStep step;
            for (int i = 0; i < stepArray.length(); i++) {
                JSONObject stepConfig = stepArray.getJSONObject(i);
                step = new FilterStep();
                step.remote = isOnlineResource;
                // Each step must have an operation, which picks the engine that createEngine
                // builds.
                step.operation = stepConfig.getInt("operation");
                JSONArray stepParamArray = stepConfig.optJSONArray("params");
                if (stepParamArray != null && stepParamArray.length() > 0) {
                    step.params = new String[stepParamArray.length()];
                    for (int j = 0; j < stepParamArray.length(); j++) {
                        step.params[j] = stepParamArray.getString(j);
                    }
                }
                // validate the filter step
                if (!step.createEngine()) {  // return failure if create filter step failed.
                    setValid(false);
                    return;
                }
                this.steps.add(step);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setValid(false);
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            setValid(false);
            return;
        }

        // Reached only when every step built a valid engine; each early return above leaves the
        // filter invalid.
        setValid(true);
    }

    // get the path of the filter data
    @Override
    public String getDataPath() {
        if (isBundled()) {
            // Bundled data lives under filters/<folder name>/<key>, while the location of
            // downloaded data comes from CategoryResolver.
            return "filters/" + effectType.getFolderName() + "/" + key;
        } else {
            return CategoryResolver.getDataPath(effectType, key);
        }
    }

    // set helpers
    public void setContext(Context context) {
        this.context = context;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    // get the resource dir path of the filter
    public String getResourceDir() {
        if (isBundled()) {
            // Bundled resources sit in a sibling folder with an _img suffix. Both branches end in
            // a slash so callers can append file names.
            return "filters/"+ effectType.getFolderName() + "_img/" + key + "/";
        } else {
            return CategoryResolver.getDirectory(effectType, true) + key + "/";
        }
    }

    // get helper
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public ArrayList<FilterStep> getSteps() {
        return steps;
    }

    public String getClassName() {
        return className;
    }

    public boolean isSmooth() {
        return smooth;
    }
}
