/*
 * Holds a title, a URL and a drawable. Each setter returns this, so calls can be chained, as in
 * new Nous().setTitle(t).setUrl(u).
 */
package com.brasaza.app.maintenance.model;

import android.graphics.drawable.Drawable;

public class Nous {
	private String title;
	private String url;
	private Drawable img;
	public Drawable getImg() {
		return img;
	}
	public Nous setImg(Drawable img) {
		this.img = img;
		return this;
	}
	public String getTitle() {
		return title;
	}
	public Nous setTitle(String title) {
		this.title = title;
		return this;
	}
	public String getUrl() {
		return url;
	}
	public Nous setUrl(String url) {
		this.url = url;
		return this;
	}
	

}
