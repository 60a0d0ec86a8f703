/*
 * Plain mutable holder for one place: an area string, a city name, and longitude and latitude as
 * doubles, each read and written through its getter and setter with no checks.
 */
package com.galdarix.uhome.shared;

public class City {
	private String ereaString;
	
	private String cityNameString;
	
	/**
	 * Both coordinates read 0.0 until set.
	 */
	private double longitidue;    //经度
	
	private double latitidue;    //纬度

	public String getEreaString() {
		return ereaString;
	}

	public void setEreaString(String ereaString) {
		this.ereaString = ereaString;
	}

	public String getCityNameString() {
		return cityNameString;
	}

	public void setCityNameString(String cityNameString) {
		this.cityNameString = cityNameString;
	}

	public double getLongitidue() {
		return longitidue;
	}

	public void setLongitidue(double longitidue) {
		this.longitidue = longitidue;
	}

	public double getLatitidue() {
		return latitidue;
	}

	public void setLatitidue(double latitidue) {
		this.latitidue = latitidue;
	}
	
}
