/*
 * Clips an ImageView's content to a rounded rectangle with 8dp corners covering the full view
 * bounds.
 */
package com.obnorio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按圆角矩形裁剪后再画图片。
 */
public class XCRoundRectImageView extends ImageView {

	/** 圆角半径，dp */
	private static final float RADIUS_DP = 8;

	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converted from dp on every draw: at density 2, the radius is 16px.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore bracket the clip so it does not affect later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		// Only what super.onDraw paints is clipped; the view background is drawn before onDraw and
		// stays square.
		super.onDraw(canvas);
		canvas.restore();
	}
}
