/*
 * Draws a ring chart: each entry of arrPer is a percentage, turned into a coloured pie wedge laid
 * end to end from angle 0, and a white circle over the centre hollows the pie into a ring.
 * ScrWidth and ScrHeight must be set before drawing, because the geometry comes only from them and
 * both start at 0.
 */
package com.obnorio.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("ResourceAsColor")
public class CircleChart extends View {

	/**
	 * Percentages meant to total 100; entry i takes colour row i, so more than five entries
	 * overrun arrColorRgb.
	 */
	public float[] arrPer = {20, 30, 10, 30, 10};
	public int ScrWidth;
	public int ScrHeight;
	private final int[][] arrColorRgb = {
			{213, 143, 255},
			{255, 149, 47},
			{0, 195, 238},
			{255, 199, 92},
			{220, 220, 220},
	};
	
	public CircleChart(Context context) {
		super(context);
	}
	
	public CircleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CircleChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		float cirX = ScrWidth;
		// Integer division runs before widening: ScrHeight 900 gives centre y and radius 300.
		float cirY = ScrHeight / 3;
		float radius = ScrHeight / 3;
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;
		RectF arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);
		Paint PaintArc = new Paint();
		Paint PaintLabel = new Paint();
		PaintLabel.setColor(Color.WHITE);
		PaintLabel.setTextSize(16);
		
		float startAngle = 0;
		for(int i = 0; i < arrPer.length; i++) {
			// sweep angle in degrees, rounded to two decimals
			float sweepAngle = 360 * (arrPer[i]/100);
			// Keeps two decimals, for example 7 percent gives 25.2 degrees.
			sweepAngle = (float)Math.round((sweepAngle*100))/100;			
			PaintArc.setARGB(0xFF, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
			canvas.drawArc(arcRect, startAngle, sweepAngle, true, PaintArc);
			
			startAngle += sweepAngle;
		}
		
		// white inner circle turns the pie into a ring
		PaintArc.setColor(Color.WHITE);
		// The radius times four fifths leaves a band one fifth of the radius wide.
		canvas.drawCircle(cirX, cirY, radius * 4 / 5, PaintArc);
		
	}
	
	
}
