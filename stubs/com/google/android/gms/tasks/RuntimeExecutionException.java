// Stand-in for Google Play services' RuntimeExecutionException (play-services-tasks): not the
// real library. Thrown by Task.getResult() on a task that failed; its cause is the failure.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
