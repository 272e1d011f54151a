/* Stand-in for the Baidu map/location SDK: not the real SDK; a layer of MapView.getOverlays(). */
package com.baidu.mapapi.map;

public class Overlay {
}
