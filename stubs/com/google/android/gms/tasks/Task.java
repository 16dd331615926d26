// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks): not the
// real library. A result that completes once, with a value or an exception; listeners are called
// on the main looper through a Handler, whether they were added before or after completion.
package com.google.android.gms.tasks;

/**
 * Result of an asynchronous operation. Instances come from {@link TaskCompletionSource#getTask()}.
 */
public abstract class Task<TResult> {

    /** True once the task has a result or an exception. */
    public abstract boolean isComplete();

    /** True when the task completed with a result. */
    public abstract boolean isSuccessful();

    /**
     * The result of a task that succeeded.
     *
     * @throws IllegalStateException if the task has not completed
     * @throws RuntimeExecutionException if the task failed (wrapping its exception)
     */
    public abstract TResult getResult();

    /** The exception of a task that failed, null otherwise. */
    public abstract Exception getException();

    /** Calls the listener on the main thread when (or, if already so, once) the task succeeds. */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** Calls the listener on the main thread when (or, if already so, once) the task fails. */
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
