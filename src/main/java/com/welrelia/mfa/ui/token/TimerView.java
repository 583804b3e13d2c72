package com.welrelia.mfa.ui.token;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welrelia.mfa.MFAConstants;

/**
 * Shows the time left in the code's 30-second window as the remaining part of a circle.
 */
public class TimerView extends View {

	private static final float FULL_CIRCLE_DEGREES = 360f;
	private static final float TOP_DEGREES = -90f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/**
	 * The part of the window already gone: 0 shows the full circle, 1 shows nothing.
	 */
	private float gone;

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(MFAConstants.COLOR_FULL_CIRCLE);
	}

	/**
	 * Shows the circle with startPoint of it gone. It is called again each second, with timeLeft
	 * one less, so the circle empties a step a second.
	 */
	public void start(float startPoint, int timeLeft) {
		gone = startPoint;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bounds.set(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawArc(bounds, TOP_DEGREES + FULL_CIRCLE_DEGREES * gone,
				FULL_CIRCLE_DEGREES * (1 - gone), true, paint);
	}
}
