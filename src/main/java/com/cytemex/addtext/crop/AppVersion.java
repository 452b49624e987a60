package com.cytemex.addtext.crop;

public class AppVersion {

    /**
     * The newest filter engine_version this build can run.
     */
    public static String getEngineVersion() {
        return "2";
    }
}
