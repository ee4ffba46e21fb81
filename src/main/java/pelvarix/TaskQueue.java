/*
 * Runs JsonTasks one after another on a single worker thread. queue adds a task and starts it when
 * nothing is running; each task's completion callback clears the current task and starts the next,
 * so tasks run in the order queued.
 */
package pelvarix;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements JsonTask.TaskListener {

    public final ThreadPoolExecutor executor;
    public final ArrayDeque<JsonTask> pendingTasks = new ArrayDeque<>();

    public JsonTask currentTask = null;

    public TaskQueue() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // One thread, unbounded queue, one-second keep-alive; with one task running at a time the
        // queue rarely holds more than one.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);
    }

    public final void runNext() {
        // poll gives null on an empty deque, which leaves currentTask null and marks the queue
        // idle.
        currentTask = pendingTasks.poll();
        if (null != currentTask) {
            currentTask.executeOn(executor);
        }
    }

    @Override
    public void onComplete(JsonTask task) {
        // Cleared first so that runNext, or a queue call made from a listener, sees the idle
        // state.
        currentTask = null;
        runNext();
    }

    public void queue(JsonTask task) {
        // Overwrites any listener set before, so completion always comes back here.
        task.setListener(this);
        pendingTasks.add(task);
        // A task added while another is running waits in pendingTasks until onComplete starts it.
        if (null == currentTask) {
            runNext();
        }
    }

}
