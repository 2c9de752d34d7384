/*
 * Callback contract for dragging; a positive dx or dy means the touch moved left or up.
 */
package com.iflytek.control.audiocutview;

/**
 * Drag events of a draggable thumb: start, each move (dx, dy: previous minus current raw
 * position), finish of a fling and the end of the touch.
 */
public interface DragListener {
	void onDragStart();

	void onDrag(int dx, int dy);

	void onDragFinish();

	void onDragEnd();
}
