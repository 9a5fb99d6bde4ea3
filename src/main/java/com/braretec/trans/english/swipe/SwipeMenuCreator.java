/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.braretec.trans.english.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
