/*
 * Lays out nine GesturePoint children in a centered square 3×3 grid and places a GestureDrawline
 * over them that shares the same point list. onLayout writes each point's center and touch radius,
 * which GestureDrawline reads for hit tests and lines. Those values are therefore valid only after
 * a layout pass.
 */
package com.obnorio.app.minimalLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 手势密码九宫格容器，九个点加上连线层
 */
public class GestureContentView extends ViewGroup {

	private List<GesturePoint> list;
	private GestureDrawline gestureDrawline;

	/**
	 * @param isVerify 是否验证手势密码
	 * @param passWord 用于验证的手势密码
	 * @param callBack 手势绘制完成的回调
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		list = new ArrayList<GesturePoint>();
		for (int i = 0; i < 9; i++) {
			// Points are numbered 1 to 9 row by row, and these numbers form the gesture code.
			GesturePoint point = new GesturePoint(context, i + 1);
			list.add(point);
			addView(point);
		}
		// 连线层在最上面，接收触摸事件
		gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With no height limit the view becomes square. Under AT_MOST it takes the smaller side,
		// so width 1080 with at-most 1600 gives 1080. EXACTLY keeps the given height.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = width;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// 九宫格取正方形，居中
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		// For example, 1080×1600 gives side 1080, left 0, top 260 and cell 360. Point 5 (i = 4)
		// then sits at (360, 620) with center (540, 800) and touch radius 120.
		int cell = side / 3;
		for (int i = 0; i < list.size(); i++) {
			int x = left + (i % 3) * cell;
			int y = top + (i / 3) * cell;
			GesturePoint point = list.get(i);
			point.layout(x, y, x + cell, y + cell);
			point.centerX = x + cell / 2f;
			point.centerY = y + cell / 2f;
			// A third of the cell keeps neighbouring touch circles apart, since centers are a full
			// cell apart: 2 × 120 is less than 360.
			point.touchRadius = cell / 3f;
		}
		gestureDrawline.layout(0, 0, width, height);
	}

	/**
	 * 设置手势解锁显示到哪个布局里面
	 */
	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 延时清除连线，恢复初始状态
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}

	/**
	 * 九宫格中的一个点
	 */
	public static class GesturePoint extends View {
		/** 点的编号 1~9 */
		public final int num;
		public float centerX, centerY, touchRadius;
		private int pointState = Constants.POINT_STATE_NORMAL;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GesturePoint(Context context, int num) {
			super(context);
			this.num = num;
		}

		public boolean contains(float x, float y) {
			float dx = x - centerX;
			float dy = y - centerY;
			// Compares squared distances to avoid a square root; a point exactly on the circle's
			// edge counts as inside.
			return dx * dx + dy * dy <= touchRadius * touchRadius;
		}

		public void setPointState(int state) {
			pointState = state;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// With a 360 cell, the ring radius is 90, its stroke is 7.5 (never below 2) and the
			// filled dot's radius is 30.
			float radius = Math.min(getWidth(), getHeight()) / 4f;
			int color;
			switch (pointState) {
			case Constants.POINT_STATE_SELECTED:
				color = 0xFF3D8BE8;
				break;
			case Constants.POINT_STATE_WRONG:
				color = 0xFFF35F45;
				break;
			default:
				color = 0xFFBBBBBB;
				break;
			}
			// 外圈
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(2f, radius / 12f));
			canvas.drawCircle(cx, cy, radius, paint);
			// 选中时画实心圆点
			if (pointState != Constants.POINT_STATE_NORMAL) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, radius / 3f, paint);
			}
		}
	}
}
