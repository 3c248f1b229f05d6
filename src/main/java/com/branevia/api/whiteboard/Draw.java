/*
 * Contract for whiteboard tools: touchDown, touchMove and touchUp handle one local gesture in that
 * order, draw renders it, and the two remoteDraw forms paint received shapes.
 */
package com.branevia.api.whiteboard;

import android.graphics.Canvas;

import com.branevia.api.model.ITCPoint;

import java.util.List;

public interface Draw {

    boolean hasDraw();

    void draw(Canvas canvas);

    void cleanAll();

    void touchDown(float x, float y, int width, int height);

    boolean touchMove(float x, float y, boolean immediately);

    void touchUp(float x, float y, Canvas canvas);

    void remoteDraw(Canvas canvas, ITCPoint start, ITCPoint end);

    void remoteDraw(Canvas canvas, List<ITCPoint> list);

}
