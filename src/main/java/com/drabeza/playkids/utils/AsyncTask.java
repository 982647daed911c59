/*
 * Runs doInBackground in a FutureTask on a shared cached thread pool, or on a given executor. The
 * result is posted to the main looper only if cancel was not called by the time the work returns.
 * cancel sets a volatile flag and cancels the stored Future. A doInBackground that is already
 * running still finishes, but its result is then dropped.
 */
package com.drabeza.playkids.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Work done on a background thread (doInBackground), then handed to the main thread
 * (onPostExecute) unless cancelled.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * The cached pool adds a thread for each concurrent task and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor THREAD_POOL_EXECUTOR = EXECUTOR;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may set it on one thread while the worker reads it on another.
     */
    private volatile boolean cancelled;
    private Future<?> running;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // Checked after the work. A cancel between this check and the post still lets
                // onPostExecute run.
                if (!cancelled) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                }
            }
        }, null);
        // Each execute replaces the stored Future, so cancel reaches only the latest run.
        running = task;
        executor.execute(task);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Returns false if nothing has run yet or the future already finished, though the flag is
        // set either way.
        return running != null && running.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
