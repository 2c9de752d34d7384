/*
 * A lazily made process-wide singleton that in turn makes and keeps one ColorringOpener; both
 * getters are synchronized so concurrent first calls get the same objects.
 */
package com.iflytek.ui.bussness;

/**
 * The business helpers shared by the screens.
 */
public class BusinessFactory {
	private static BusinessFactory instance;
	private ColorringOpener colorringOpener;

	public static synchronized BusinessFactory getInstance() {
		if (instance == null) {
			instance = new BusinessFactory();
		}
		return instance;
	}

	/**
	 * The one colour-ring opener; made on first use (on the main thread, as it posts there).
	 */
	public synchronized ColorringOpener getColorringOpener() {
		if (colorringOpener == null) {
			colorringOpener = new ColorringOpener();
		}
		return colorringOpener;
	}
}
