package com.mobile.poojatelecom;

public class ListItem {
	private String url, code, headline, reporterName, date;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
