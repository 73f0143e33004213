package com.obnorio.app.pulltorefresh.library;

/**
 * 下拉/上拉提示栏的文字。
 */
public interface ILoadingLayout {

	/** 刚开始拉动时的提示 */
	public void setPullLabel(CharSequence pullLabel);

	/** 正在刷新时的提示 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/** 拉过一定距离、松手即可刷新时的提示 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/** 提示下方的一行小字（如上次更新时间） */
	public void setLastUpdatedLabel(CharSequence label);
}
