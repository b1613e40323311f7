/*
 * Carries five strings describing one list entry. Only code and name can be read back, and
 * CustomListAdapter displays name.
 */
package com.mobile.poojatelecom;

public class ListItem {
	private String image, code, name, serviceType, date;

	public void setImage(String image) {
		this.image = image;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
