/*
 * Holds one rating of a Goods item: a grade, description text, photo strings and a rated flag. The
 * photo list starts empty and the description starts as "", so both getters return non-null values
 * until a setter passes null.
 */
package com.brasaza.app.maintenance.model;

import java.util.ArrayList;

public class GoodsComment {
	
	private Goods goods;
	private int grades;
	private ArrayList<String> photos = new ArrayList<String>();
	private boolean isRated;
	private String des = "";
	
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}	
	public boolean isRated() {
		return isRated;
	}
	public void setIsRated(boolean isRated) {
		this.isRated = isRated;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public int getGrades() {
		return grades;
	}
	public void setGrades(int grades) {
		this.grades = grades;
	}
	public ArrayList<String> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}
	

}
