package com.taltaria.zhaofang.bean;

/**
 * Describes one loan option: method, bank name, interest, repay method, line, tips, condition and
 * two time strings.
 */
public class DaiKuan {
	public String method; // 贷款万式,商贷,公积金，组合贷
	public String name; // 银行名称
	public String interest; // 利率
	public String repay_method; // 还款万式,等额本息
	public String line;
	public String tips;
	public String condition;
	public String step_time;
	public String verify_time;
}
