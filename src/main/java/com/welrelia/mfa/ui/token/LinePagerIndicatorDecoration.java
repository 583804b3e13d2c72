/*
 * Every item is given a strip of INDICATOR_HEIGHT at its bottom, and onDrawOver draws one line per
 * adapter item, centred across the list, marking the first visible position.
 */
package com.welrelia.mfa.ui.token;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.MFAConstants;

/**
 * Draws a row of short lines below the horizontal token list, one per token, the one shown marked.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

	private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	private static final int INDICATOR_HEIGHT = (int) (DENSITY * 16);
	private static final float LINE_LENGTH = DENSITY * 16;
	private static final float LINE_GAP = DENSITY * 4;
	private static final int COLOR_INACTIVE = Color.parseColor("#66000000");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinePagerIndicatorDecoration() {
		paint.setStrokeWidth(DENSITY * 2);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Reserves the strip the lines are drawn in.
		outRect.bottom = INDICATOR_HEIGHT;
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(canvas, parent, state);
		int itemCount = parent.getAdapter().getItemCount();
		// If no item is visible this is -1, and no line is marked.
		int shown = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

		// Example: 3 items give 3 × 16 + 2 × 4 = 56 dp, centred by the next line.
		float rowLength = LINE_LENGTH * itemCount + LINE_GAP * Math.max(0, itemCount - 1);
		float x = (parent.getWidth() - rowLength) / 2f;
		// The middle of the strip reserved at the bottom.
		float y = parent.getHeight() - INDICATOR_HEIGHT / 2f;
		for (int i = 0; i < itemCount; i++) {
			paint.setColor(i == shown ? MFAConstants.COLOR_FULL_CIRCLE : COLOR_INACTIVE);
			canvas.drawLine(x, y, x + LINE_LENGTH, y, paint);
			x += LINE_LENGTH + LINE_GAP;
		}
	}
}
