package com.braretec.trans.english.control;

/**
 * Called after the clear dialog has emptied a list.
 */
public interface ClearCallback {

    void onCleared();
}
