/*
 * Lets the user move a displayed image with one finger and scale and turn it with two, by
 * rebuilding a Matrix from a saved snapshot on every move. Touch-down and second-finger-down
 * record savedMatrix with the start point, spacing, midpoint and angle. Later moves apply the
 * total change measured from that point. Two touch-downs within 300 ms set the static doubleTapped
 * flag and show PhotoFramesActivity's static alertDialog. Touch is honoured only after
 * setImageBitmap and until setImageResource.
 */
package galsavio.photo_album_maker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import galsavio.photo_album_maker.activity.PhotoFramesActivity;

public class MyImageView3 extends AppCompatImageView {

    /**
     * setImageBitmap sets it true and setImageResource false; this class does not read it.
     */
    public boolean hasImage = false;
    /**
     * Defaults to false, so touches do nothing until a bitmap is loaded.
     */
    public boolean touchEnabled;

    public MyImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView3(Context context) {
        super(context);
    }

    public MyImageView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Static, one value for every MyImageView3; set true on a double tap and never reset here.
     */
    public static boolean doubleTapped = false;

    long firstTapTime = 0;
    long secondTapTime = 0;

    /**
     * Alternates 0 and 1 per touch-down, telling whether a tap opens or closes a pair.
     */
    int tapCount = 0;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * 0 none, 1 one-finger drag, 2 two-finger zoom and rotate.
     */
    int touchMode = 0;
    float startRotation = 0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Distance between fingers at the second touch-down; the base for the zoom ratio.
     */
    float startSpacing = 1f;
    /**
     * Both fingers' start coordinates; move handling checks only that it is not null before
     * rotating.
     */
    float startPointers[] = null;
    float rotate = 0f;

    /**
     * Angle in degrees of pointer 0 relative to pointer 1, in -180 to 180; (200,100) against
     * (100,0) gives 45. Requires two pointers.
     */
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Puts the average of pointers 0 and 1 into point; (100,200) and (300,400) give (200,300).
     */
    private void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Builds a textual description of the event; the result is not used.
    private void logEvent(MotionEvent event) {
        @SuppressWarnings("unused")
        String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder builder = new StringBuilder();
        int action = event.getAction();
        // Masked code selects the matching entry of actionNames.
        int actionCode = action & MotionEvent.ACTION_MASK;
        builder.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down or up, these bits name the pointer concerned.
            builder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            builder.append(")");
        }
        builder.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            builder.append("#").append(i);
            builder.append("(pid ").append(event.getPointerId(i));
            builder.append(")=").append((int) event.getX(i));
            builder.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                builder.append(";");
        }
        builder.append("]");
    }

    /**
     * Straight-line distance between pointers 0 and 1, 50 for (0,0) and (30,40); two pointers
     * needed.
     */
    @SuppressLint("FloatMath")
    private float calcSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class processes the event first, and returning true while disabled still keeps
        // this view as the gesture's target.
        super.onTouchEvent(event);
        if (!touchEnabled) {
            return true;
        }
        logEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each move restarts from this copy, so translations are absolute rather than
                // summed.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                startPointers = null;

                // Trace: tap at 1000 ms sets firstTapTime; tap at 1200 ms sets secondTapTime and
                // wraps tapCount to 0; the 200 ms gap is under 300, so it is a double tap. The
                // very first tap sees secondTapTime 0 and cannot qualify.
                if (tapCount == 0) {
                    firstTapTime = System.currentTimeMillis();
                }

                if (tapCount == 1) {
                    secondTapTime = System.currentTimeMillis();
                }

                tapCount++;

                if (tapCount > 1) {
                    tapCount = 0;
                }

                // two taps within 300 ms count as a double tap
                if (Math.abs(secondTapTime - firstTapTime) < 300) {
                    // Resetting both times makes the next tap start a new pair.
                    secondTapTime = 0L;
                    firstTapTime = 0L;
                    tapCount = 0;

                    doubleTapped = true;

                    // Static dialog on the activity, which must be set up before a double tap
                    // here.
                    PhotoFramesActivity.alertDialog.show();
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a finger left down does nothing until a new
                // touch-down.
                touchMode = 0;
                startPointers = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new snapshot lets zoom and rotation continue from the transform now shown.
                startSpacing = calcSpacing(event);
                savedMatrix.set(matrix);
                setMidpoint(midPoint, event);
                touchMode = 2;
                startPointers = new float[4];
                startPointers[0] = event.getX(0);
                startPointers[1] = event.getX(1);
                startPointers[2] = event.getY(0);
                startPointers[3] = event.getY(1);
                startRotation = angleBetween(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    // Touch-down at (100,100) and a move to (130,90) shift the image by (30,-10)
                    // from the snapshot.
                    matrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    // Handles only exactly two pointers; any other count keeps the matrix
                    // unchanged.
                    float scale = calcSpacing(event);
                    matrix.set(savedMatrix);
                    // Scaling is skipped when the fingers are 10 px apart or less.
                    if (scale > 10f) {
                        // The ratio to the start spacing is the scale: 300 over 200 gives 1.5,
                        // about the saved midpoint.
                        float temp = scale / startSpacing;
                        matrix.postScale(temp, temp, midPoint.x, midPoint.y);
                    }
                    if (startPointers != null) {
                        rotate = angleBetween(event);
                        // Angle gained since the second touch-down, applied around the view
                        // centre; from 10° to 40° rotates 30°.
                        float r = rotate - startRotation;
                        matrix.postRotate(r, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    }
                }
                break;
        }

        // Reapplied after each handled event, including down and up.
        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // New bitmaps enable gestures; the previous transform stays in matrix.
        hasImage = true;
        touchEnabled = true;
    }

    @Override
    public void setImageResource(int resourceId) {
        super.setImageResource(resourceId);
        // Resource images disable gestures and leave the matrix as it was.
        hasImage = false;
        touchEnabled = false;
    }
}
