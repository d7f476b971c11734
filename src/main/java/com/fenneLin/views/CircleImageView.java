/*
 * Draws in three layers: a filled back circle when backColor is not zero, then the image clipped
 * to the largest centred circle, then a stroked border inside that circle's edge. Each setter
 * stores its value and invalidates, so the next draw uses it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image in a circle, over an optional back colour and under an optional border. */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderWidth, borderColor, backColor;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBackColor(int color) {
		backColor = color;
		invalidate();
	}

	public int getBackColor() {
		return backColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius fits the shorter side; a 100x60 view gives radius 30, centred at (50, 30).
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		if(backColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backColor);
			canvas.drawCircle(cx, cy, radius, paint);
		}
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore confine the clip to the image, so the border drawn afterwards is not
		// cut.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if(borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			// Drawing the stroke half its width inside keeps it within the circle; width 4 on
			// radius 30 draws at 28 and covers 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
		}
	}
}
