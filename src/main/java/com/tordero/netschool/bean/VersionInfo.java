/*
 * Serializable version record holding a version string and a path, both null until set.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：版本信息 */
public class VersionInfo implements Serializable {
	private String version;
	private String path;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
