// Stand-in for Google Play services' TaskCompletionSource (play-services-tasks): not the real
// library. The producer side of a Task: setResult or setException completes it once, from any
// thread, and its listeners are then posted to the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** @throws IllegalStateException if the task is already complete */
    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /** @throws IllegalStateException if the task is already complete */
    public void setException(Exception e) {
        // Because a null exception is not checked here, it completes the task as succeeded with a
        // null result, whereas the real setException rejects null.
        task.complete(null, e);
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<Runnable> toRun;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                toRun = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable runnable : toRun) {
                mainHandler.post(runnable);
            }
        }

        /** Runs the delivery on the main looper now if complete, or queues it until then. */
        private void deliver(Runnable delivery) {
            synchronized (this) {
                if (!complete) {
                    pending.add(delivery);
                    return;
                }
            }
            mainHandler.post(delivery);
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (isSuccessful()) {
                        listener.onSuccess(getResult());
                    }
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    Exception e = getException();
                    if (e != null) {
                        listener.onFailure(e);
                    }
                }
            });
            return this;
        }
    }
}
