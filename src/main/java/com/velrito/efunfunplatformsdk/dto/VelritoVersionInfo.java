/*
 * Holds a version-check result as plain mutable fields, each with a getter and setter that store
 * and return the value unchanged, with no validation.
 */
package com.velrito.efunfunplatformsdk.dto;

public class VelritoVersionInfo {

	private String code;
	
	private String updateContent;
	
	private String addContent;
	
	/**
	 * The only numeric field; every other value, flags included, is kept as text.
	 */
	private long updateTime;
	
	private String version;
	
	/**
	 * A String rather than a boolean, so callers compare its text instead of testing a flag.
	 */
	private String isForce;
	
	private String message;
	
	/**
	 * Kept separate from version; the setters store both without relating one to the other.
	 */
	private String realVersion;
	
	private String gamePackage;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getAddContent() {
		return addContent;
	}

	public void setAddContent(String addContent) {
		this.addContent = addContent;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRealVersion() {
		return realVersion;
	}

	public void setRealVersion(String realVersion) {
		this.realVersion = realVersion;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}

	
}
