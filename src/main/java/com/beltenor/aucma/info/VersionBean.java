package com.beltenor.aucma.info;

/**
 * The upgrade server's reply, read by fastjson:
 * {"result":0,"status":"0","tip":"...","appversion":{"memo":"...","fileUrl":"..."}}.
 */
public class VersionBean {

	private int result;
	private String status;
	private String tip;
	private AppVersion appversion;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public AppVersion getAppversion() {
		return appversion;
	}
	public void setAppversion(AppVersion appversion) {
		this.appversion = appversion;
	}

	public static class AppVersion {
		private String memo;// 更新说明
		private String fileUrl;// 安装包地址

		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public String getFileUrl() {
			return fileUrl;
		}
		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}
	}
}
