/*
 * The matrix maps bitmap coordinates to view coordinates and holds the sticker's whole position,
 * size and angle; drawing, corner lookup and hit tests all go through it. ACTION_DOWN picks a mode
 * from where the finger lands and copies the matrix into savedMatrix. Each move then rebuilds the
 * matrix from that copy, so small steps do not add up. Delete, flip, select and deselect are not
 * carried out here; they are reported to the OperationListener, which owns the sticker layer.
 */
package galsavio.photo_album_maker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the sticker layer: a bitmap placed by a matrix, first at the centre. In edit
 * mode it shows a border and three corner controls: delete (top left), flip (top right) and a
 * handle (bottom right) whose drag scales and rotates the sticker about its centre. Dragging the
 * body moves it. Touches outside the sticker are not consumed, so the views below get them.
 */
public class StickerView extends View {

	/**
	 * All calls come from onTouchEvent; onFlip receives the current bitmap, and setFlipBitmap
	 * takes the replacement without moving the sticker.
	 */
	public interface OperationListener {
		void onDelete();

		void onDeselect(StickerView sticker);

		void onEdit(StickerView sticker);

		void onFlip(Bitmap bitmap);
	}

	/**
	 * A mode is chosen on ACTION_DOWN and cleared on up or cancel; ACTION_MOVE acts only while it
	 * is not MODE_NONE.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_SCALE_ROTATE = 2;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * The matrix as it was at ACTION_DOWN, which each move starts from again.
	 */
	private final Matrix savedMatrix = new Matrix();
	private boolean inEdit;
	// false until the bitmap has been centred in a view that has a size
	private boolean placed;
	private OperationListener operationListener;

	private int mode = MODE_NONE;
	/**
	 * Finger position at ACTION_DOWN, used as the drag origin.
	 */
	private float downX, downY;
	/**
	 * Bitmap centre in view coordinates, fixed at ACTION_DOWN and used as the pivot for scaling
	 * and rotation.
	 */
	private float centreX, centreY;
	/**
	 * Finger distance and angle, in degrees, from the centre at ACTION_DOWN; moves are measured
	 * against these.
	 */
	private float startDistance, startAngle;

	private final float controlRadius;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path borderPath = new Path();
	// corners of the placed bitmap: top left, top right, bottom right, bottom left (x, y pairs)
	private final float[] corners = new float[8];

	public StickerView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 12 dp, for example 36 px at density 3.
		controlRadius = 12 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(2 * density);
		markPaint.setColor(Color.WHITE);
	}

	public void setImageResource(int resId) {
		setBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Clearing placed lets a new bitmap be centred again, now or at the next size change if
		// the view has no size yet.
		placed = false;
		placeAtCentre();
		invalidate();
	}

	/**
	 * Replaces the bitmap with its mirrored copy, keeping the sticker's place, size and angle.
	 */
	public void setFlipBitmap(Bitmap bitmap) {
		// The matrix and placed flag are left alone, so the new bitmap takes the old one's place,
		// size and angle.
		this.bitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Covers a bitmap set before layout; once placed, later size changes do not move the
		// sticker.
		placeAtCentre();
	}

	/**
	 * Centres the bitmap once the view has a size; a bitmap larger than the view is scaled down
	 * to fit.
	 */
	private void placeAtCentre() {
		if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.reset();
		// Only shrinks, never enlarges: a 2160×1080 bitmap in a 1080×1920 view gives scale min(1,
		// 0.5, 1.78) = 0.5, or 1080×540.
		float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight()));
		matrix.postScale(scale, scale);
		// Centres the scaled size: in that example the translation is (0, (1920 − 540) / 2) = (0,
		// 690).
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
		placed = true;
	}

	private void mapCorners() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = w;
		corners[3] = 0;
		corners[4] = w;
		corners[5] = h;
		corners[6] = 0;
		corners[7] = h;
		// Maps in place, so corners then holds view coordinates that follow any scale, rotation or
		// move.
		matrix.mapPoints(corners);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// The bitmap is always drawn; the border and controls only in edit mode.
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (!inEdit) {
			return;
		}
		// Corners are mapped again on each draw so the border and controls follow the current
		// matrix.
		mapCorners();
		borderPath.reset();
		borderPath.moveTo(corners[0], corners[1]);
		borderPath.lineTo(corners[2], corners[3]);
		borderPath.lineTo(corners[4], corners[5]);
		borderPath.lineTo(corners[6], corners[7]);
		borderPath.close();
		canvas.drawPath(borderPath, borderPaint);

		float r = controlRadius;
		// The marks inside the discs span half the disc radius in each direction from the centre.
		float m = r / 2;
		// delete: red disc with a cross
		controlPaint.setColor(0xFFE53935);
		canvas.drawCircle(corners[0], corners[1], r, controlPaint);
		canvas.drawLine(corners[0] - m, corners[1] - m, corners[0] + m, corners[1] + m, markPaint);
		canvas.drawLine(corners[0] - m, corners[1] + m, corners[0] + m, corners[1] - m, markPaint);
		// flip: blue disc with a two-headed arrow
		controlPaint.setColor(0xFF1E88E5);
		canvas.drawCircle(corners[2], corners[3], r, controlPaint);
		canvas.drawLine(corners[2] - m, corners[3], corners[2] + m, corners[3], markPaint);
		canvas.drawLine(corners[2] - m, corners[3], corners[2] - m / 2, corners[3] - m / 2, markPaint);
		canvas.drawLine(corners[2] + m, corners[3], corners[2] + m / 2, corners[3] - m / 2, markPaint);
		// handle: green disc with a ring
		controlPaint.setColor(0xFF43A047);
		canvas.drawCircle(corners[4], corners[5], r, controlPaint);
		canvas.drawCircle(corners[4], corners[5], m, markPaint);
	}

	private boolean onControl(float x, float y, float controlX, float controlY) {
		// Hit area is 1.5 times the drawn disc: at 36 px radius a tap counts within 54 px of the
		// corner, compared as squared distances to avoid a square root.
		float touchRadius = controlRadius * 1.5f;
		float dx = x - controlX;
		float dy = y - controlY;
		return dx * dx + dy * dy <= touchRadius * touchRadius;
	}

	/**
	 * Tests the touch in bitmap space by applying the inverse matrix, so a rotated or scaled
	 * sticker gets an exact hit test.
	 */
	private boolean onBody(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix scaled to zero cannot be inverted; such a sticker never counts as hit.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = {x, y};
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			// Not consuming the touch lets views below handle it.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts with no mode, so a touch that misses everything leaves moves
				// with nothing to do.
				mode = MODE_NONE;
				if (inEdit) {
					// Controls are checked before the body, and they sit centred on the corners
					// partly over the body, so there they take priority over a drag.
					mapCorners();
					if (onControl(x, y, corners[0], corners[1])) {
						if (operationListener != null) {
							operationListener.onDelete();
						}
						// Returns at once without choosing a mode, so the rest of that gesture
						// does nothing.
						return true;
					}
					if (onControl(x, y, corners[2], corners[3])) {
						if (operationListener != null) {
							operationListener.onFlip(bitmap);
						}
						return true;
					}
					if (onControl(x, y, corners[4], corners[5])) {
						// Pivot is the bitmap centre mapped into view space as it is at this
						// moment.
						float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
						matrix.mapPoints(centre);
						centreX = centre[0];
						centreY = centre[1];
						startDistance = (float) Math.hypot(x - centreX, y - centreY);
						startAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
						savedMatrix.set(matrix);
						mode = MODE_SCALE_ROTATE;
						return true;
					}
				}
				// Works in edit mode and out of it: a sticker not in edit mode can be dragged
				// straight away.
				if (onBody(x, y)) {
					// A sticker not in edit mode asks the listener to select it; the same touch
					// goes on to drag it.
					if (!inEdit && operationListener != null) {
						operationListener.onEdit(this);
					}
					downX = x;
					downY = y;
					savedMatrix.set(matrix);
					mode = MODE_DRAG;
					return true;
				}
				// A touch off a sticker in edit mode reports a deselect, for the listener to
				// handle.
				if (inEdit && operationListener != null) {
					operationListener.onDeselect(this);
				}
				// Returning false on ACTION_DOWN means this view gets no more events of the
				// gesture, and the touch goes to the views below.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					// Starting from the saved matrix applies the total offset from the down point
					// once instead of adding each small step.
					matrix.set(savedMatrix);
					matrix.postTranslate(x - downX, y - downY);
					invalidate();
				} else if (mode == MODE_SCALE_ROTATE) {
					float distance = (float) Math.hypot(x - centreX, y - centreY);
					// a handle dragged onto the centre would shrink the sticker to nothing
					if (distance >= controlRadius) {
						float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
						// Scale is relative to the start: dragging the handle from 100 px to 150
						// px from the centre gives 1.5, and a further 30 degrees around it rotates
						// by 30.
						float scale = distance / startDistance;
						matrix.set(savedMatrix);
						// Both the scale and the rotation use the same pivot, so the sticker's
						// centre stays where it was.
						matrix.postScale(scale, scale, centreX, centreY);
						matrix.postRotate(angle - startAngle, centreX, centreY);
						invalidate();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up or cancel ends the gesture; the matrix keeps its last state.
				mode = MODE_NONE;
				return true;
		}
		// Other actions, such as a second pointer, are consumed without changing the mode.
		return true;
	}
}
