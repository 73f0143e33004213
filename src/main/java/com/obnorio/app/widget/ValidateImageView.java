/*
 * Draws a four-character verification image: white background, the characters of CheckNum spaced
 * across the view, then six noise lines and 100 dots from CheckUtil. Text size and vertical
 * offsets depend on ObnorioApplication.densityDpi.
 */
package com.obnorio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.widget.validate.CheckUtil;

public class ValidateImageView extends View{
	char [] CheckNum = {'1','2','3','4'};
	Context mContext;
	 Paint mTempPaint  = new Paint(); 

	public ValidateImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mTempPaint.setAntiAlias(true); 
		if(ObnorioApplication.densityDpi<=320){ 
			mTempPaint.setTextSize(50); 
		}else if(ObnorioApplication.densityDpi>320){
			
			mTempPaint.setTextSize(65); 
		}
		mTempPaint.setStrokeWidth(3);  
	}
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		int H = this.getHeight();
		int W = this.getWidth();
		
		 int x = 20;
		 for(int i=0;i<4;i++){
			 // The rotations add up, with no save and restore, so the last character is drawn
			 // under 6 degrees of rotation.
			 canvas.rotate(i);
			 if(ObnorioApplication.densityDpi<=320){
				 // Steps x by a sixth of the width: with W 600, characters sit at 20, 120, 220 and
				 // 320.
				 canvas.drawText(""+CheckNum[i], x, CheckUtil.getPositon(H), mTempPaint); 
				 x=x+W/6;
			 }else if(ObnorioApplication.densityDpi>320){
				 if(i%2==0){
					 // Even positions drop lower by i*4 pixels, 0 then 8.
					 canvas.drawText(""+CheckNum[i], x, CheckUtil.getPositon(H)+i*4, mTempPaint); 
				 }else{
					 canvas.drawText(""+CheckNum[i], x, CheckUtil.getPositon(H), mTempPaint); 
				 }
				 x=x+W/6;
			 }
			
			 
			
		 }
		
		 
		 // noise lines and dots
		 for(int i=0;i<6;i++){
			 int[] line = CheckUtil.getLine(H, W);
			 canvas.drawLine(line[0] , line[1], line[2], line[3], mTempPaint);
		 }
		 for(int i=0;i<100;i++){
			 int pos[] = CheckUtil.getPoint(H,W);
			 canvas.drawCircle(pos[0],pos[1], 1, mTempPaint);
		 }
	}
	/**
	 * Keeps the caller's array; the loop reads four entries, so it needs at least four.
	 */
	public void setCheckNum(char[] s){
		CheckNum= s;
	}
	public char[] getCheckNum(){
		return CheckNum;
	}

	public void invaliChenkNum(){
		invalidate();
	}
}
