/*
 * Callback whose onClick reports one of four drawable positions.
 */
package com.quabelor.widget;

public interface DrawableClickListener {

	public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };

    public void onClick(DrawablePosition target);

}
