/*
 * Shows a bitmap through a matrix that placeImage first sets to a centred cover fit and touch
 * gestures then rewrite. Each gesture, or each phase of one, copies the live matrix into
 * startMatrix, and every move rebuilds imageMatrix from that copy plus the offset, scale or turn
 * measured since then, so rounding errors do not pile up. A new bitmap or a new view size refits
 * the picture and drops any gesture edits. Touch events move mode between NONE, DRAG and ZOOM, and
 * lifting one of two fingers hands the gesture back to a drag.
 */
package com.elnovia.android.ui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of a DIY poster: starts centred so that it covers the view, then one finger moves
 * it and two fingers zoom and turn it. What the view shows is what the poster bitmap captures.
 */
public class RotateZoomImageView extends AppCompatImageView {

    /**
     * imageMatrix is the live transform passed to setImageMatrix; startMatrix is the snapshot that
     * each move is measured against.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * Lets placeImage fit the picture only once per bitmap and size; setImageBitmap and
     * onSizeChanged clear it.
     */
    private boolean placed;

    private int mode;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private float startX, startY;
    private float startDistance;
    private float startAngle;
    private float midX, midY;

    public RotateZoomImageView(Context context) {
        this(context, null);
    }

    public RotateZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the ImageView would apply its own fitting and ignore
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // If the view has no size yet, placeImage returns early and onSizeChanged places the
        // picture later.
        placed = false;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placed = false;
        placeImage();
    }

    /** Scales the picture to cover the view and centres it. */
    private void placeImage() {
        if (placed || getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // Taking the larger ratio makes the picture cover the view. A 1000x500 bitmap in a 400x400
        // view gets max(0.4, 0.8) = 0.8, so it becomes 800x400 and is shifted by (400-800)/2 =
        // -200, cropping both sides evenly.
        float scale = Math.max(getWidth() / dw, getHeight() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(imageMatrix);
        placed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while a finger is down;
                // ACTION_UP and ACTION_CANCEL release it.
                getParent().requestDisallowInterceptTouchEvent(true);
                startMatrix.set(imageMatrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    // Fingers closer than 10 px do not start a zoom, which keeps the scale ratio's
                    // divisor away from zero; the drag goes on instead.
                    if (startDistance > 10f) {
                        startMatrix.set(imageMatrix);
                        startAngle = angle(event);
                        // The pivot is fixed where the second finger lands, so scaling and turning
                        // stay centred there even as the fingers slide.
                        midX = (event.getX(0) + event.getX(1)) / 2f;
                        midY = (event.getY(0) + event.getY(1)) / 2f;
                        mode = ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    imageMatrix.set(startMatrix);
                    imageMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
                    setImageMatrix(imageMatrix);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // The scale is the current finger distance over the starting one, so 100 px
                    // growing to 150 px gives 1.5. The picture then turns by the change in angle
                    // of the line between the fingers, and both are applied to the start snapshot.
                    float scale = distance(event) / startDistance;
                    imageMatrix.set(startMatrix);
                    imageMatrix.postScale(scale, scale, midX, midY);
                    imageMatrix.postRotate(angle(event) - startAngle, midX, midY);
                    setImageMatrix(imageMatrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the picture from where it is now.
                int up = event.getActionIndex();
                int left = up == 0 ? 1 : 0;
                // Taking a new snapshot and anchoring it at the remaining finger lets the drag
                // continue without a jump.
                startMatrix.set(imageMatrix);
                startX = event.getX(left);
                startY = event.getY(left);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event once a drawable exists keeps the later MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // atan2 gives the direction from pointer 0 to pointer 1 in degrees. Because screen y grows
        // downward, a rising angle means a clockwise turn, the same way postRotate turns. A
        // 360-degree jump at the ±180 boundary leaves the picture looking the same.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
