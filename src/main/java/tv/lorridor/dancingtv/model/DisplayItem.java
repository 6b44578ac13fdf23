package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * One item shown on a page, such as a home tile: where it links (ns/type/subType/id), its
 * name, its place on the page (_ui) and its pictures by role (images: bg, text, icon, ...).
 */
public class DisplayItem implements Serializable {
	private static final long serialVersionUID = 1;
	public String ns;
	public String type;
	public String subType;
	public String id;
	public String name;
	public int use;

	public DisplayItemSmall.UI _ui;

	public DisplayItemSmall.Times times;

	/**
	 * 图片集合
	 */
	public ImageGroup images;

	/**
	 * Deep copy; _ui, times and images may be null and stay null in the copy.
	 */
	@Override
	public DisplayItem clone() {
		DisplayItem item = new DisplayItem();
		item.ns = this.ns;
		item.type = this.type;
		item.subType = this.subType;
		item.id = this.id;
		item.name = this.name;
		item.use = this.use;
		if (this._ui != null) {
			item._ui = this._ui.clone();
		}
		if (this.times != null) {
			item.times = this.times.clone();
		}
		if (this.images != null) {
			item.images = this.images.clone();
		}
		return item;
	}

	@Override
	public String toString() {
		return " ns:" + ns + " type:" + type + " subType=" + subType + " id:" + id + " name:" + name
				+ " images:" + images + " _ui:" + _ui;
	}
}
