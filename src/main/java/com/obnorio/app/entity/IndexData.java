/*
 * Describes one project on the home page: rate, bid limits, amounts, term, status, labels and a
 * progress percentage. Most values are kept as strings exactly as supplied. systemTime is a
 * nullable Long, and percentage is an int that reads 0 until set. toString joins every field into
 * one bracketed line for logging.
 */
package com.obnorio.app.entity;

public class IndexData {
	//首页
    private String projectId;//标的id
    private String projectName; //标的名称
    private String  returnRate;//预期年化收益率
    private String mobileAddType;//移动端加息类型
    private String mobileAddRate;//移动端加息比例
    private String addRate;//加息百分比
    private String  lowBidAmount;//最低投标金额
    private String higBidAmount;//最高投标金额
    private String  loanAmount;//标的总额
    private String canAmount;//可投金额
    /**
     * Kept as a String here, unlike FiniancesData, where publishTime is a long.
     */
    private String publishTime;//项目发布时间
    /**
     * A Long rather than a long, so an unset value stays null; code that unboxes getSystemTime
     * must check for null first.
     */
    private Long systemTime;//系统时间
    private String projectTerm;//项目期限（还款周期）
    private String termUnit;//计息方式（月1：日1）
    private String activityType;//活动类型
    private String isEnable;//是否已投完(0:未投完，1：投完)
    private String labelNo;//标签编号
    private String labelPosition;
    /**
     * Defaults to 0; this class only stores the value and never derives it from loanAmount or
     * canAmount.
     */
    private int percentage;//进度百分比
    @Override
	public String toString() {
		// Unset fields print as "null", so a new object gives "IndexData [projectId=null, ...
		// percentage=0]". The field order here differs from the declarations, so a new field has
		// to be added to this string by hand.
		return "IndexData [projectId=" + projectId + ", returnRate="
				+ returnRate + ", projectTerm=" + projectTerm + ", termUnit="
				+ termUnit + ", projectName=" + projectName + ", isEnable="
				+ isEnable + ", canAmount=" + canAmount + ", activityType="
				+ activityType + ", lowBidAmount=" + lowBidAmount
				+ ", higBidAmount=" + higBidAmount + ", loanAmount="
				+ loanAmount + ", addRate=" + addRate
				+ ", publishTime=" + publishTime + ", systemTime="+systemTime+", mobileAddType="+mobileAddType
				+", mobileAddRate="+mobileAddRate+", labelNo="+labelNo+", labelPosition="+labelPosition+", percentage="+percentage+"]";
	}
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
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getReturnRate() {
		return returnRate;
	}
	public void setReturnRate(String returnRate) {
		this.returnRate = returnRate;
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
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getIsEnable() {
		return isEnable;
	}
	public void setIsEnable(String isEnable) {
		this.isEnable = isEnable;
	}
	public String getCanAmount() {
		return canAmount;
	}
	public void setCanAmount(String canAmount) {
		this.canAmount = canAmount;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getLowBidAmount() {
		return lowBidAmount;
	}
	public void setLowBidAmount(String lowBidAmount) {
		this.lowBidAmount = lowBidAmount;
	}
	public String getHigBidAmount() {
		return higBidAmount;
	}
	public void setHigBidAmount(String higBidAmount) {
		this.higBidAmount = higBidAmount;
	}
	public String getLoanAmount() {
		return loanAmount;
	}
	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}
	public String getAddRate() {
		return addRate;
	}
	public void setAddRate(String addRate) {
		this.addRate = addRate;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public Long getSystemTime() {
		return systemTime;
	}
	public void setSystemTime(Long systemTime) {
		this.systemTime = systemTime;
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
	public int getPercentage() {
		return percentage;
	}
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
}
