/*
 * Holds a named group of image items and their count as public fields.
 */
package com.quabelor.emmett.image;

import java.util.List;

/**
 * 照相图集
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
