package com.quabelor.emmett.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures chosen for upload, shared between the album grid and the tip-off page.
 */
public class BitmapContainer {
	/**
	 * Paths of the chosen pictures.
	 */
	public static List<String> drr = new ArrayList<String>();
}
