package com.iflytek.phoneshow.domain;

import com.iflytek.phoneshow.db.annotation.Id;
import com.iflytek.phoneshow.db.annotation.Table;

/**
 * A row of the number-location table: number prefix, city and carrier (1 mobile, 2 telecom, 3 unicom).
 */
@Table(name = "TelNo")
public class TelNoItem {

	@Id
	private int id;
	private String telNo;
	private String telCity;
	private int telType;

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getTelCity() {
		return telCity;
	}

	public void setTelCity(String telCity) {
		this.telCity = telCity;
	}

	public int getTelType() {
		return telType;
	}

	public void setTelType(int telType) {
		this.telType = telType;
	}
}
