/*
 * Map from string keys to Image objects with accessors for five fixed keys: bg, text, spirit, icon
 * and thumb; each accessor returns null when its key is absent.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 对Image组的简单封装
 */
public class ImageGroup extends HashMap<String, Image> implements Serializable {
	private static final long serialVersionUID = 5;

	public Image bg() {
		return this.get("bg");
	}

	public Image text() {
		return this.get("text");
	}

	public Image spirit() {
		return this.get("spirit");
	}

	public Image icon() {
		return this.get("icon");
	}

	public Image thumb() {
		return this.get("thumb");
	}


	@Override
	public ImageGroup clone() {
		ImageGroup ig = new ImageGroup();
		// Only these five keys are carried over, each with its Image cloned; any other key in the
		// map, or a key mapped to null, is absent from the copy, and toString below likewise shows
		// just these five.
		if (this.bg() != null) {
			ig.put("bg", this.bg().clone());
		}

		if (this.text() != null) {
			ig.put("text", this.text().clone());
		}

		if (this.spirit() != null) {
			ig.put("spirit", this.spirit().clone());
		}

		if (this.icon() != null) {
			ig.put("icon", this.icon().clone());
		}

		if (this.thumb() != null) {
			ig.put("thumb", this.thumb().clone());
		}
		return ig;
	}

	@Override
	public String toString() {
		return "ImageGroup: \tbg=" + bg() + " \ttext=" + text() + " \tspirit=" + spirit() + " \ticon=" + icon()
				+ " \tthumb=" + thumb();
	}
}
