/*
 * Mutable holder for one application's cache entry: an icon drawable, a name, a size kept as
 * preformatted text and a package name, each read and written through plain getters and setters.
 */
package com.obvitra.javabean;

import android.graphics.drawable.Drawable;

public class CacheClean {
	private Drawable iv_icon;
	private String tv_name;
	// 大小
	private String tv_size;
	private String packname;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public Drawable getIv_icon() {
		return iv_icon;
	}

	public void setIv_icon(Drawable iv_icon) {
		this.iv_icon = iv_icon;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public String getTv_size() {
		return tv_size;
	}

	public void setTv_size(String tv_size) {
		this.tv_size = tv_size;
	}

	@Override
	public String toString() {
		// Only name and size are printed; the icon and package name are left out.
		return "CacheClean [tv_name=" + tv_name + ", tv_size=" + tv_size + "]";
	}
	
	
}
