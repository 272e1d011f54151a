/* Stand-in for the Baidu map/location SDK: not the real SDK; the parts of a reverse-geocoded address. */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
	public String street;
	public String streetNumber;
}
