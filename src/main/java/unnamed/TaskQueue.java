/*
 * Tracks upload tasks in two lists: add puts a task in active, markPending moves it to pending,
 * and flush, given a GL context, uploads each ready pending task. Every method that touches the
 * lists locks on the queue, so tasks can be added and marked on a different thread from the one
 * that flushes.
 */
package unnamed;

import java.util.ArrayList;

public class TaskQueue {
    public final ArrayList<Task> active = new ArrayList<>();
    public final ArrayList<Task> pending = new ArrayList<>();

    public synchronized void add(Task upload) {
        this.active.add(upload);
    }

    public void cancelAll() {
        synchronized (this) {
            ArrayList<Task> active = this.active;
            for (int i = active.size() - 1; i >= 0; i--) {
                // Releases every active task and empties the list; pending tasks are left alone.
                active.get(i).release();
            }
            this.active.clear();
        }
    }

    public void cancelActive() {
        synchronized (this) {
            ArrayList<Task> active = this.active;
            for (int i = active.size() - 1; i >= 0; i--) {
                active.get(i).release();
            }
            active.clear();
        }
    }

    public void flush(GlContext context) {
        synchronized (this) {
            ArrayList<Task> active = this.active;
            ArrayList<Task> list = this.pending;
            for (int i = list.size() - 1; i >= 0; i--) {
                // Each pending task leaves the queue whether it is ready or not, and a task that
                // is not ready is dropped without an upload.
                Task task = list.remove(i);
                if (task.isReady()) {
                    task.upload(context);
                }
                active.remove(task);
            }
        }
    }

    public void reset() {
    }

    public synchronized void markPending(Task task) {
        // Only a task still in active is moved, so marking the same task twice, or marking an
        // unknown task, does nothing.
        if (this.active.remove(task)) {
            this.pending.add(task);
        }
    }
}
