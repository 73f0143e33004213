/*
 * Turns a drag over the grid into a gesture code. onTouchEvent adds each point the finger enters
 * to lineList through touchAt. onDraw joins those points in order, plus a trailing segment to the
 * finger while drawing. On lift, checkCode reports the code and, in verify mode, the result. The
 * selected or wrong look stays until clearDrawlineState's delayed run or the next touch down
 * clears it.
 */
package com.obnorio.app.minimalLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 手势密码路径绘制，连接九宫格中的点并输出手势编码
 */
public class GestureDrawline extends View {

	private static final int COLOR_SELECTED = 0xFF3D8BE8;
	private static final int COLOR_WRONG = 0xFFF35F45;

	/** 九宫格的点，由GestureContentView布局后传入 */
	private List<GestureContentView.GesturePoint> list;
	/** 已连接的点 */
	private List<GestureContentView.GesturePoint> lineList = new ArrayList<GestureContentView.GesturePoint>();
	private boolean isVerify;
	private String passWord;
	private GestureCallBack callBack;
	private Paint paint;
	/** 手指当前位置 */
	private float moveX, moveY;
	private boolean isDrawing = false;
	private boolean isWrong = false;

	/** 清除连线 */
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearState();
		}
	};

	public GestureDrawline(Context context, List<GestureContentView.GesturePoint> list,
			boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A 1080×1600 view gets an 18-pixel line; small views never go below 4.
		paint.setStrokeWidth(Math.max(4f, Math.min(w, h) / 60f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A new touch first cancels any pending delayed clear, so it can't wipe the new gesture
		// partway through, and then resets all state.
		case MotionEvent.ACTION_DOWN:
			// 重新开始绘制
			removeCallbacks(clearRunnable);
			clearState();
			isDrawing = true;
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDrawing) {
				touchAt(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDrawing) {
				isDrawing = false;
				// A tap that never entered a point ends with an empty list, so no callback fires.
				if (lineList.size() > 0) {
					moveX = lineList.get(lineList.size() - 1).centerX;
					moveY = lineList.get(lineList.size() - 1).centerY;
					invalidate();
					checkCode();
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every event, including the first down, keeps the move and up events
		// coming to this view.
		return true;
	}

	/** 手指经过的点加入连线，每个点只连一次 */
	private void touchAt(float x, float y) {
		moveX = x;
		moveY = y;
		for (GestureContentView.GesturePoint p : list) {
			// At most one point is added per event, and a point already in lineList is skipped, so
			// revisiting it adds nothing.
			if (p.contains(x, y) && !lineList.contains(p)) {
				p.setPointState(Constants.POINT_STATE_SELECTED);
				lineList.add(p);
				break;
			}
		}
		invalidate();
	}

	/** 松开手指：输出手势编码，验证模式下比对密码 */
	private void checkCode() {
		StringBuilder sb = new StringBuilder();
		for (GestureContentView.GesturePoint p : lineList) {
			// Numbers are joined in touch order, so 1, 2, 3, 6, 9 gives "12369".
			sb.append(p.num);
		}
		String code = sb.toString();
		// onGestureCodeInput runs for every finished gesture in both modes, before any verify
		// result.
		callBack.onGestureCodeInput(code);
		if (isVerify) {
			if (code.equals(passWord)) {
				callBack.checkedSuccess();
			} else {
				showWrong();
				callBack.checkedFail();
			}
		}
	}

	/** 连线和点显示为错误颜色，直到clearDrawlineState */
	private void showWrong() {
		isWrong = true;
		for (GestureContentView.GesturePoint p : lineList) {
			p.setPointState(Constants.POINT_STATE_WRONG);
		}
		invalidate();
	}

	private void clearState() {
		isWrong = false;
		isDrawing = false;
		for (GestureContentView.GesturePoint p : list) {
			p.setPointState(Constants.POINT_STATE_NORMAL);
		}
		lineList.clear();
		invalidate();
	}

	/** 延时清除连线 */
	public void clearDrawlineState(long delayTime) {
		removeCallbacks(clearRunnable);
		// Replaces any earlier pending clear, so only the latest delay takes effect.
		postDelayed(clearRunnable, delayTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lineList.size() == 0) {
			return;
		}
		paint.setColor(isWrong ? COLOR_WRONG : COLOR_SELECTED);
		for (int i = 1; i < lineList.size(); i++) {
			GestureContentView.GesturePoint a = lineList.get(i - 1);
			GestureContentView.GesturePoint b = lineList.get(i);
			canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, paint);
		}
		if (isDrawing) {
			GestureContentView.GesturePoint last = lineList.get(lineList.size() - 1);
			canvas.drawLine(last.centerX, last.centerY, moveX, moveY, paint);
		}
	}

	/**
	 * 手势回调
	 */
	public interface GestureCallBack {
		/** 用户绘制完成，返回手势编码 */
		void onGestureCodeInput(String inputCode);

		/** 验证通过 */
		void checkedSuccess();

		/** 验证失败 */
		void checkedFail();
	}
}
