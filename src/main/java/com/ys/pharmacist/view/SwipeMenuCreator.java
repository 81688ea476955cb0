/*
 * Callback that fills in a given SwipeMenu through create.
 */
package com.ys.pharmacist.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
