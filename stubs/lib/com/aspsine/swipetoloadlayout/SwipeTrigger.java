// Stand-in for SwipeToLoadLayout's SwipeTrigger, written for this app: only the members the app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Callbacks of a header or footer: onPrepare when a drag starts, onMove while it moves (y = shown
 * height), onRelease when let go past its height, onComplete when the work ends, onReset when hidden.
 */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
