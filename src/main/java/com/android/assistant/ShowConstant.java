/*
 * Holds the screen size filled in by BaseApp and maps a width to a font size.
 */
package com.android.assistant;

/**
 * 屏幕尺寸及字体大小
 */
public class ShowConstant {

	public static int displayWidth;
	public static int displayHeight;

	/** 按屏幕宽度取字体大小 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		// Steps by width alone: for example, 600 falls in the 481 to 720 band and gives 22, and
		// any width above 720 gives 26.
		if (screenWidth <= 240) {
			return 10;
		} else if (screenWidth <= 320) {
			return 14;
		} else if (screenWidth <= 480) {
			return 18;
		} else if (screenWidth <= 720) {
			return 22;
		}
		return 26;
	}
}
