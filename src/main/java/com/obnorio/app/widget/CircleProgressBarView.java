/*
 * Draws a ring-shaped percentage gauge sized to the view's smaller side. setProgress stores the
 * value and invalidates the view, and onDraw recomputes every size from the current bounds.
 */
package com.obnorio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上从 12 点方向顺时针画出 progress%（0-100），中间写百分数。
 */
public class CircleProgressBarView extends View {

	private int progress;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.rgb(255, 106, 0));
	}

	/**
	 * The value is not clamped, and the label shows it as given.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// Example: for a 240x300 view, size is 240, stroke is 20 and r is 100. The stroke is
		// centred on r, so its outer edge sits at 110, which is 10px inside the bounds.
		float stroke = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2 - stroke;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		ringPaint.setStrokeWidth(stroke);
		// 底环
		ringPaint.setColor(Color.rgb(224, 224, 224));
		canvas.drawCircle(cx, cy, r, ringPaint);
		// 进度
		ringPaint.setColor(Color.rgb(255, 106, 0));
		// A start angle of -90 is 12 o'clock. A progress of 25 sweeps 90 degrees clockwise, and
		// the float literal keeps fractional degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
		textPaint.setTextSize(size / 5);
		// Ascent is negative, so subtracting half of descent+ascent centres the glyphs vertically
		// on cy rather than placing the baseline there.
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
