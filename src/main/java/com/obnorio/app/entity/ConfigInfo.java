/*
 * Groups one BtfButton and one GuideConfig with lists of BannersConfig and MenusConfig entries.
 * The list setters keep the list object passed in rather than a copy, so later changes to that
 * list show through the getters.
 */
package com.obnorio.app.entity;

import java.util.List;

public class ConfigInfo {
	private BtfButton btfButton;
	private List<BannersConfig> bannerList;
	private GuideConfig guideConfig;
	private List<MenusConfig> menusList;
	public BtfButton getBtfButton() {
		return btfButton;
	}
	public void setBtfButton(BtfButton btfButton) {
		this.btfButton = btfButton;
	}
	public List<BannersConfig> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BannersConfig> bannerList) {
		this.bannerList = bannerList;
	}
	public GuideConfig getGuideConfig() {
		return guideConfig;
	}
	public void setGuideConfig(GuideConfig guideConfig) {
		this.guideConfig = guideConfig;
	}
	public List<MenusConfig> getMenusList() {
		return menusList;
	}
	public void setMenusList(List<MenusConfig> menusList) {
		this.menusList = menusList;
	}
	
	
}
