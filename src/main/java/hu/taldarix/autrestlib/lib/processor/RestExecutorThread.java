package hu.taldarix.autrestlib.lib.processor;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Executor thread for handling REST request calls.
 */
public class RestExecutorThread extends Thread {
    final static public String TAG = RestExecutorThread.class.getSimpleName();

    BlockingDeque<RestRunnableTask> queue = new LinkedBlockingDeque<>();

    /**
     * Constructor and starter thread for a RestExecutorThread.
     */
    public RestExecutorThread() {
        // The thread starts here, so it is already running and waiting when the constructor
        // returns.
        this.start();
    }

    /**
     * Submits a Task to run.
     */
    synchronized public void submit(RestRunnableTask task) {
        queue.addLast(task);
    }

    /**
     * Submits a Task to run before the already queued ones.
     */
    synchronized public void submitReloginTask(RestRunnableTask task) {
        // A relogin task goes ahead of the queued tasks but never preempts the task already
        // running.
        queue.addFirst(task);
    }

    /**
     * Takes the queued tasks one by one and runs them, waiting while the queue is empty, until interrupted.
     */
    @Override
    public void run() {
        RestRunnableTask task;
        try {
            // An interrupt during a task is noticed only here, and the loop then ends without
            // logging.
            while (!this.isInterrupted()) {
                // Blocks while the queue is empty; an interrupt while waiting ends the thread
                // through the catch.
                task = queue.takeFirst();
                task.run();
            }
        } catch (InterruptedException ex) {
            Log.e(TAG, "RestExecutorThread is dead!");
            ex.printStackTrace();
        }
    }
}
