package com.braretec.trans.english.control;

/**
 * Outcome of a background load; the managers call it on the main thread.
 */
public interface OnLoadListener {

    void success();

    void failure();
}
