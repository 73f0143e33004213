/*
 * Describes one project in a list, with its rate, amounts, term, status and label values mostly
 * kept as strings. It also holds two lists of Bitmaps for the activity and project logos. The
 * accessors only store and return values with no conversion. Some accessor pairs use names that
 * differ from their fields, as noted below.
 */
package com.obnorio.app.entity;

import android.graphics.Bitmap;

import java.util.List;

public class FiniancesData {
	 //优选列表
	    private String projectId;//标的id
	    private String projectName; //标的名称
	    private String  loanRate;//预期年化收益率
	    private String mobileAddType;//移动端加息类型
	    private String mobileAddRate;//移动端加息比例
	    private String addRate;//加息百分比
	    private String  loanAmount;//标的总额
	    private String canAmount;//可投金额
	    /**
	     * A primitive long, so it reads 0 until set; setPublishTime takes a Long and unboxes it,
	     * so passing null throws NullPointerException.
	     */
	    private long publishTime;//项目发布时间
	    private String systemTime;//系统时间
	    private String payPerson;//已投人数
	    private String projectTerm;//项目期限（还款周期）
	    private String termUnit;//计息方式（月1：日1）
	    /**
	     * Held as an int here, while IndexData keeps activityType as a String.
	     */
	    private int activityType;//活动类型
	    private String isEnable;//是否已投完(0:未投完，1：投完)
	    private String labelNo;//标签编号
	    private String labelPosition;//不同标签位置

	    //list图片Bitmap
	    private List<Bitmap> activityLogoList;
	    /**
	     * Both Bitmap lists are kept by reference; the setters store the caller's list itself.
	     */
	    private List<Bitmap> projectLogoList;

		public String getLabelNo() {
			return labelNo;
		}
		public void setLabelNo(String labelNo) {
			this.labelNo = labelNo;
		}
		public String getLabelPosition() {
			return labelPosition;
		}
		public void setLabelPosition(String labelPosition) {
			this.labelPosition = labelPosition;
		}
		public String getSystemTime() {
			return systemTime;
		}
		public void setSystemTime(String systemTime) {
			this.systemTime = systemTime;
		}
		public long getPublishTime() {
			return publishTime;
		}
		public void setPublishTime(Long publishTime) {
			this.publishTime = publishTime;
		}
		public String getAddRate() {
			return addRate;
		}
		public void setAddRate(String addRate) {
			this.addRate = addRate;
		}
		public String getProjectId() {
			return projectId;
		}
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		public String getProjectName() {
			return projectName;
		}
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		/**
		 * getReturnRate and setReturnRate read and write the loanRate field; no accessor is named
		 * after loanRate itself.
		 */
		public String getReturnRate() {
			return loanRate;
		}
		public void setReturnRate(String returnRate) {
			this.loanRate = returnRate;
		}
		public String getCanAmount() {
			return canAmount;
		}
		public void setCanAmount(String canAmount) {
			this.canAmount = canAmount;
		}
		public String getProjectTerm() {
			return projectTerm;
		}
		public void setProjectTerm(String projectTerm) {
			this.projectTerm = projectTerm;
		}
		public String getTermUnit() {
			return termUnit;
		}
		public void setTermUnit(String termUnit) {
			this.termUnit = termUnit;
		}
		public String getPayPerson() {
			return payPerson;
		}
		public void setPayPerson(String payPerson) {
			this.payPerson = payPerson;
		}
		public int getActivityType() {
			return activityType;
		}
		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}
		/**
		 * getStatus and setStatus read and write isEnable, which its field comment gives as "0"
		 * for not fully invested and "1" for fully invested.
		 */
		public String getStatus() {
			return isEnable;
		}
		public void setStatus(String isEnable) {
			this.isEnable = isEnable;
		}
		public String getLoanAmount() {
			return loanAmount;
		}
		public void setLoanAmount(String loanAmount) {
			this.loanAmount = loanAmount;
		}
		
		public String getMobileAddType() {
			return mobileAddType;
		}
		public void setMobileAddType(String mobileAddType) {
			this.mobileAddType = mobileAddType;
		}
		public String getMobileAddRate() {
			return mobileAddRate;
		}
		public void setMobileAddRate(String mobileAddRate) {
			this.mobileAddRate = mobileAddRate;
		}
		public List<Bitmap> getActivityLogoList() {
			return activityLogoList;
		}
		public void setActivityLogoList(List<Bitmap> activityLogoList) {
			this.activityLogoList = activityLogoList;
		}
		public List<Bitmap> getProjectLogoList() {
			return projectLogoList;
		}
		public void setProjectLogoList(List<Bitmap> projectLogoList) {
			this.projectLogoList = projectLogoList;
		}
}
