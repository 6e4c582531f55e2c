/*
 * Draws a grey one-pixel line along the bottom edge of an auto-complete text field after its
 * normal content, so the field looks underlined.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class LineAutoCompleteTextView extends AutoCompleteTextView {
	
	private Paint mPaint = new Paint();
	
	public LineAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff888888);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Height minus one puts the line on the last visible pixel row.
		canvas.drawLine(0, this.getHeight() - 1,
				this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}
	
}
