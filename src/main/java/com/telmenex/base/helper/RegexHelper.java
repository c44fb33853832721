/*
 * Static regex checks for form input. Pattern.matches must match the whole string, so each check
 * tests the full value, not a substring. The ID-card check runs in two stages: a format regex
 * first, then a range check on the embedded birth date.
 */
package com.telmenex.base.helper;

import java.util.regex.Pattern;

public class RegexHelper {
	// 仅能输入中文
	public final static String REGEX_CHINESE = "^[\u4e00-\u9FA5]*$";
	
	// 仅能输入数字
	public static final String REGEX_DIATAL = "^\\d+$";
	
	// 手机号码
	public static final String REGEX_PHONE_NUM = "^\\d{11}$";
	
	// 身份证号码
	public static final String REGEX_ID_CARD = "^\\d{17}([0-9]|X)$";

	/**
	 * 判断是不是仅有汉字构成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isChinese(String str) {
		// Because the pattern uses *, an empty string counts as Chinese here.
		return Pattern.matches(REGEX_CHINESE, str);
	}
	
	/**
	 * 判断是不是仅有数字字符构成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isDigital(String str) {
		// The + means an empty string fails.
		return Pattern.matches(REGEX_DIATAL, str);
	}
	
	/**
	 * 判断是不是合法的手机号码
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPhoneNum(String str) {
		// Any 11 digits pass; the leading digits are not checked.
		return Pattern.matches(REGEX_PHONE_NUM, str);
	}
	
	/**
	 * 判断是不是合法的身份证号码
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIDCardNum(String str) {
		// The format check runs first, which guarantees at least 18 characters before the birth
		// check takes substrings up to index 14.
		if(!isIDCardNumSimple(str))
			return false;
		return isIDCardNumBirth(str);
	}
	
	public static boolean isIDCardNumSimple(String str) {
		return Pattern.matches(REGEX_ID_CARD, str);
	}
	
	public static boolean isIDCardNumBirth(String str) {
		// Characters 6–13 hold yyyyMMdd; for "11010119900307123X" this gives 1990, 03, 07.
		String year = str.substring(6, 10);
		String month = str.substring(10, 12);
		String day = str.substring(12, 14);
		try{
			int y = Integer.parseInt(year);
			if(y < 1900 || y > 2020)
				return false;
			int m = Integer.parseInt(month);
			if(m < 1 || m > 12)
				return false;
			int d = Integer.parseInt(day);
			// The day is checked only against 1–31, whatever the month.
			if(d < 1 || d > 31)
				return false;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 仅由大小写字母和数字构成
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEngAndDigital(String str){
		return Pattern.matches("^[0-9A-Za-z]+$", str);
	}
}
