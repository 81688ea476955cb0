package com.ys.pharmacist.view;

/**
 * Only as much of a swipe menu as SwipeMenuCreator names: the type a creator fills.
 */
public class SwipeMenu {
}
