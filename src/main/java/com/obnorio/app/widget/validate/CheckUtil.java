/*
 * Supplies random coordinates for drawing a verification-code image, all taken from one shared
 * Random.
 */
package com.obnorio.app.widget.validate;

import java.util.Random;

/**
 * 验证码图片的随机位置
 */
public class CheckUtil {
	private static final Random random = new Random();

	/**
	 * 文字基线的随机y坐标，让整行字落在高度之内
	 */
	public static int getPositon(int height) {
		// If TEXT_SIZE were 20 and height 50, the baseline would fall in 20..50 inclusive. A
		// height at or below TEXT_SIZE always returns height.
		int top = Math.min(Config.TEXT_SIZE, height);
		return top + random.nextInt(height - top + 1);
	}

	/**
	 * 干扰线：起点x,y 终点x,y
	 */
	public static int[] getLine(int height, int width) {
		int[] line = new int[4];
		for (int i = 0; i < 4; i += 2) {
			// Bounds are inclusive, so x runs 0..width and y runs 0..height. Entries i and i+1 are
			// the x and y of each endpoint.
			line[i] = random.nextInt(width + 1);
			line[i + 1] = random.nextInt(height + 1);
		}
		return line;
	}

	/**
	 * 干扰点：x,y
	 */
	public static int[] getPoint(int height, int width) {
		return new int[] { random.nextInt(width + 1), random.nextInt(height + 1) };
	}
}
