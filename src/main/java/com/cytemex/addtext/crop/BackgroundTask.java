package com.cytemex.addtext.crop;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask for effect work. Tasks given to the shared executor run one after another, since
 * they change the effect's buffers.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static Executor executor = Executors.newSingleThreadExecutor();
}
