package com.rallerel.englishradiotv.data;

/**
 * Read-only holder with no setters or constructor arguments; every getter returns null unless the
 * fields are set elsewhere.
 */
public class AppDetails {

	private String appDown;
	private String updateInfo;
	private String packageInfo;
	private String other;
	private String version;
	private String info;
	
	public AppDetails() {
		super();
	}

	public String getAppDown() {
		return appDown;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public String getOther() {
		return other;
	}

	public String getVersion() {
		return this.version;
	}
	
	public String getInfo(){
		return this.info;
	}
}
