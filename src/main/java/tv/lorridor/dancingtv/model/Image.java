/*
 * Serializable holder for one image URL; clone copies that url into a fresh Image.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 图片对象
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1;
	public String url;

	@Override
	public Image clone() {
		Image image = new Image();
		image.url = this.url;
		return image;
	}

	@Override
	public String toString() {
		return "Image url:" + url;
	}
}
