package ru.dortalia.runnable;

import android.os.Process;

import ru.dortalia.App;

/**
 * Background work run on the app's shared executor. Subclasses call super.run() first, which
 * lowers the worker thread to background priority.
 */
public abstract class BaseRunnable implements Runnable {

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public void exec() {
        App.getInstance().getThreadPoolExecutor().execute(this);
    }
}
