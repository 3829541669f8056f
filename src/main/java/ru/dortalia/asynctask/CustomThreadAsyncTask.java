package ru.dortalia.asynctask;

import android.os.AsyncTask;

import ru.dortalia.App;

/**
 * An AsyncTask run on the app's shared executor instead of AsyncTask's serial one, so tasks
 * started from inside another task do not wait for it.
 */
public abstract class CustomThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnThreadCustomExecutor(Params... params) {
        return executeOnExecutor(App.getInstance().getThreadPoolExecutor(), params);
    }
}
