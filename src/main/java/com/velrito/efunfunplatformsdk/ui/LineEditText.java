/*
 * Draws a grey line along the bottom pixel row of a text field after the standard rendering, so
 * the field looks underlined; the stroke paint is set up once in the constructor.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	
	private Paint mPaint = new Paint();
	
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff888888);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(0, this.getHeight() - 1,
				this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}
	
}
