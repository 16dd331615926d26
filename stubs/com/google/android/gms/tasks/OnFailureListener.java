// Stand-in for Google Play services' OnFailureListener (com.google.android.gms:play-services-tasks):
// not the real library. Called on the main thread with the exception of a Task that failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
