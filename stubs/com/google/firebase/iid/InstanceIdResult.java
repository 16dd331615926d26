// Stand-in for Firebase's InstanceIdResult (firebase-iid): not the real library. The push token
// of this app install.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
