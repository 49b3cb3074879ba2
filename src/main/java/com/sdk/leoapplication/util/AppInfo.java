/*
 * Plain holder pairing an app's package name with its display label; the no-argument constructor
 * leaves both null until the setters fill them.
 */
package com.sdk.leoapplication.util;

public class AppInfo {

	//包名
	private String pkgname;
	//程序名称
	private String pkglabel;

	public AppInfo(String pkgname, String pkglabel) {
		this.pkgname = pkgname;
		this.pkglabel = pkglabel;
	}

	public AppInfo() {
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getPkglabel() {
		return pkglabel;
	}

	public void setPkglabel(String pkglabel) {
		this.pkglabel = pkglabel;
	}

	@Override
	public String toString() {
		return "AppInfo [pkgname=" + pkgname + ", pkglabel=" + pkglabel + "]";
	}

	
}
