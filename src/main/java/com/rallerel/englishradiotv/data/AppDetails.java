package com.rallerel.englishradiotv.data;

/**
 * One config record under app. The Firebase client fills the fields; a missing one stays null.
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
