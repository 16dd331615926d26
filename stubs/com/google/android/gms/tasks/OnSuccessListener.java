// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms:play-services-tasks):
// not the real library. Called on the main thread with the result of a Task that succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
