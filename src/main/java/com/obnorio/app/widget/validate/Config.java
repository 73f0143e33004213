/*
 * Static settings shared by the validation image widget.
 */
package com.obnorio.app.widget.validate;

public class Config {
	public static final int POINT_NUM = 100; // 点击点的个数
	public static final int PTEDE_TIME = 1200; // 点击提示动画显示时间，毫秒
	public static final int LINE_NUM = 6; // 随机线的数量
	/**
	 * Unlike the other settings, this is not final, so any code may change it at runtime for every
	 * later reader.
	 */
	public static int TEXT_SIZE = 60; // 验证字符的大小
	public static int TEXT_LENGTH = 4; // 验证字符的个数
	public static final int COLOR = 0xFFFFFFFF; // 验证图片的背景色
}
