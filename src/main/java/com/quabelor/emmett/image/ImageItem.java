/*
 * Describes one picture by id, thumbnail path and full path, plus a selection flag; serializable.
 */
package com.quabelor.emmett.image;

import java.io.Serializable;

/**
 * 照片类
 */
public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
