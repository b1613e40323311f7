/*
 * Reuses the Electricity screen with the postpaid layout, recharge type "3" and service type
 * "Postpaid".
 */
package com.mobile.poojatelecom;

public class Postpaid extends Electricity {

	public Postpaid() {
		layout = R.layout.postpaid;
		rechargeType = "3";
		ServiceType = "Postpaid";
	}
}
