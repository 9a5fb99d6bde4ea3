// Stand-in for the iFlytek speech SDK's init callback.
package com.iflytek.cloud;

/** Told (on the main thread) when an engine is ready; code 0 means success. */
public interface InitListener {
    void onInit(int code);
}
