package com.branevia.components.swipe;

/**
 * Fills the swipe menu of a row; viewType is the adapter's view type of that row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu, int viewType);
}
