package com.rallerel.englishradiotv.data;

/**
 * Row data for ApplicationFragmentAdapter, which reads icon URL, name and info. The Firebase client
 * fills the fields from appList; a missing one stays null.
 */
public class Application {
	private String iconURL;
	private String appName;
	private String packageInfo;
	private String other;
	private String version;
	private String info;
	
	public Application() {
		super();
	}

	public String getAppName() {
		return this.appName;
	}

	public String getIconURL() {
		return this.iconURL;
	}

	public String getPackageInfo() {
		return this.packageInfo;
	}

	public String getOther() {
		return this.other;
	}

	public String getVersion() {
		return this.version;
	}
	
	public String getInfo(){
		return this.info;
	}
}
