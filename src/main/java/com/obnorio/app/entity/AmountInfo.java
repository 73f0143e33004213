/*
 * Holds a user's asset summary as plain strings: account totals, and for each of three product
 * groups an invested amount, an amount still to be collected and two links to the matching project
 * lists. Every field has a simple accessor pair with no parsing, rounding or validation. Amounts
 * therefore stay in whatever text form the producer supplied, and a field never set reads as null.
 * Summing, comparing or formatting the amounts is left to callers.
 */
package com.obnorio.app.entity;

public class AmountInfo {
	//我的资产
	private String frozenAmount;			//投资中资产=冻结金额(Double,小数点两位)
	private String noviceAmount;			//回款中资产=新手代收本息+彩票代收本息+优选理财代收本息(Double,小数点两位) 
	private String yueAmount;           //账户余额
	
	//新手理财详情
	private String noviceInvestAmount; //已投项目金额 
	private String noviceBackingAmount;    //待收金额
	private String  noviceInvestUrl ;//已投项目url
	private String  noviceBackingUrl ;//待收项目url
	
	//彩票理财详情
	private String ticketInvestAmount; //已投项目金额 
	private String ticketBackingAmount;    //待收金额
	private String  ticketInvestUrl ;//已投项目url
	private String  ticketBackingUrl ;//待收项目url
	
	//优选理财详情
	private String stockInvestAmount; //已投项目金额 
	private String stockBackingAmount;    //待收金额
	private String  stockInvestUrl ;//已投项目url
	private String  stockBackingUrl ;//待收项目url
	
	/**
	 * Getters return the stored string as is; an unset amount gives null, not "0", so display code
	 * must check before showing it.
	 */
	public String getYueAmount() {
		return yueAmount;
	}
	public void setYueAmount(String yueAmount) {
		this.yueAmount = yueAmount;
	}
	public String getFrozenAmount() {
		return frozenAmount;
	}
	public void setFrozenAmount(String frozenAmount) {
		this.frozenAmount = frozenAmount;
	}
	public String getNoviceAmount() {
		return noviceAmount;
	}
	public void setNoviceAmount(String noviceAmount) {
		this.noviceAmount = noviceAmount;
	}

	/**
	 * Declared after the first accessors but part of the same summary; these are also text, so
	 * adding or comparing them needs parsing first.
	 */
	private String ticketAmount;				//彩票代收本息(Double,小数点两位)
	private String stockAmount;			//优选理财代收本息(Double,小数点两位)
	
	public String getTicketAmount() {
		return ticketAmount;
	}
	public void setTicketAmount(String ticketAmount) {
		this.ticketAmount = ticketAmount;
	}
	public String getStockAmount() {
		return stockAmount;
	}
	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}
	public String getNoviceBackingAmount() {
		return noviceBackingAmount;
	}
	public void setNoviceBackingAmount(String noviceBackingAmount) {
		this.noviceBackingAmount = noviceBackingAmount;
	}
	public String getNoviceInvestAmount() {
		return noviceInvestAmount;
	}
	public void setNoviceInvestAmount(String noviceInvestAmount) {
		this.noviceInvestAmount = noviceInvestAmount;
	}
	public String getTicketBackingAmount() {
		return ticketBackingAmount;
	}
	public void setTicketBackingAmount(String ticketBackingAmount) {
		this.ticketBackingAmount = ticketBackingAmount;
	}
	public String getTicketInvestAmount() {
		return ticketInvestAmount;
	}
	public void setTicketInvestAmount(String ticketInvestAmount) {
		this.ticketInvestAmount = ticketInvestAmount;
	}
	public String getStockBackingAmount() {
		return stockBackingAmount;
	}
	public void setStockBackingAmount(String stockBackingAmount) {
		this.stockBackingAmount = stockBackingAmount;
	}
	public String getStockInvestAmount() {
		return stockInvestAmount;
	}
	public void setStockInvestAmount(String stockInvestAmount) {
		this.stockInvestAmount = stockInvestAmount;
	}
	
	
	/**
	 * The URL accessors mirror the amount accessors for the same three groups and do not check the
	 * address format.
	 */
	public String getNoviceInvestUrl() {
		return noviceInvestUrl;
	}
	public void setNoviceInvestUrl(String noviceInvestUrl) {
		this.noviceInvestUrl = noviceInvestUrl;
	}
	public String getTicketInvestUrl() {
		return ticketInvestUrl;
	}
	public void setTicketInvestUrl(String ticketInvestUrl) {
		this.ticketInvestUrl = ticketInvestUrl;
	}
	public String getStockInvestUrl() {
		return stockInvestUrl;
	}
	public void setStockInvestUrl(String stockInvestUrl) {
		this.stockInvestUrl = stockInvestUrl;
	}
	public String getNoviceBackingUrl() {
		return noviceBackingUrl;
	}
	public void setNoviceBackingUrl(String noviceBackingUrl) {
		this.noviceBackingUrl = noviceBackingUrl;
	}
	public String getTicketBackingUrl() {
		return ticketBackingUrl;
	}
	public void setTicketBackingUrl(String ticketBackingUrl) {
		this.ticketBackingUrl = ticketBackingUrl;
	}
	public String getStockBackingUrl() {
		return stockBackingUrl;
	}
	public void setStockBackingUrl(String stockBackingUrl) {
		this.stockBackingUrl = stockBackingUrl;
	}

}
