/*
 * Stand-in for the CircleProgressBar library view, which no registry serves here: a progress bar
 * (0 to 100) drawn as a ring that fills clockwise from the top as setProgress raises it.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		float right = getWidth() - inset, bottom = getHeight() - inset;
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(inset, inset, right, bottom, paint);
		paint.setColor(Color.rgb(30, 160, 60));
		canvas.drawArc(inset, inset, right, bottom, -90, 360f * getProgress() / getMax(), false, paint);
	}
}
