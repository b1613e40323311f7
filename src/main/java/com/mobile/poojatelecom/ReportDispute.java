/*
 * Reuses CheckDispute with the report-dispute layout, input field and button, plus its own
 * transaction type and SMS code.
 */
package com.mobile.poojatelecom;

public class ReportDispute extends CheckDispute {

	public ReportDispute() {
		layout = R.layout.reportdisp;
		etId = R.id.etRechargeId;
		bttnId = R.id.bttnRDispute;
		transType = "RD";
		smsCode = " D ";
	}
}
