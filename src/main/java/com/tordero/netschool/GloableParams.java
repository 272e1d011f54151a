package com.tordero.netschool;

/**
 * 全局参数
 */
public class GloableParams {
	/** 当前验证码 */
	public static String checkNum;
}
