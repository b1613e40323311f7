/*
 * Holds a name, an operator code and an image number for one item through plain getters and
 * setters.
 */
package com.mobile.poojatelecom;

public class ItemDetails {
	private String name,Descrption,opcode;
	
	private int imageNumber;

	public String getName() {
		return name;
	}
	
	public String getOpCode() {
		return opcode;
	}	
	public void setName(String name) {
		this.name = name;		
	}
	
	public void setOpCode(String opCode) {
		this.opcode = opCode;
	}
	

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
