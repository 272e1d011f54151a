/* Stand-in for the Baidu map/location SDK: not the real SDK; the answer of MKSearch.reverseGeocode. */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
