/*
 * Static factories for DigitsKeyListener input filters that limit an EditText to a fixed character
 * set; characters outside the set are rejected, not converted.
 */
package com.telmenex.base.helper;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;

import java.util.Locale;

public class EditTextFilter {
	/**
	 * 获得输入法键盘过滤器，只可以输入数字和大小写英文字符
	 * @return
	 */
	public static InputFilter getNumAndEngFilter(){
		return DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	
	/**
	 * 获得输入数字过滤器
	 * @return
	 */
	public static InputFilter getNumFilter(){
		return DigitsKeyListener.getInstance("0123456789");
	}
	
	/**
	 * 获得输入大写字母过滤器
	 * @return
	 */
	public static InputFilter getUpperCaseFilter(){
		// Locale.ROOT keeps the result plain A–Z whatever the device locale, so lowercase letters
		// typed by the user are rejected.
		return DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyz".toUpperCase(Locale.ROOT));
	}

	/**
	 * 获得输入大写数字和英文过滤器
	 * @return
	 */
	public static InputFilter getNumAndEngUpperFilter(){
		// Upper-casing leaves the digits unchanged, so the allowed set is 0–9 plus A–Z.
		return DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyz".toUpperCase(Locale.ROOT));
	}
}
