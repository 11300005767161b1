/*
 * Holds the gallery thumbnail size string used by the waterfall screens.
 */
package com.pelmevex.life.constant;

public interface GalleryConstant {
	/**
	 * Thumbnail size of the gallery waterfall; loading and recycling must format URLs with it.
	 */
	public static final String RESOLUTION_200X200 = "200x200";
}
