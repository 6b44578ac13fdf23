/*
 * Advertisement model on top of DisplayItem that adds an id, a name and an image list; clone
 * copies the inherited ns, type and subType and gives the copy its own cloned images.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告对象
 */
public class Advertisement extends DisplayItem implements Serializable {
	private static final long serialVersionUID = 2;
	/**
	 * 标识
	 */
	public String        id;
	/**
	 * 名字
	 */
	public String        name;
	/**
	 * 图片集合
	 */
	public ArrayList<Image> image;

	@Override
	public Advertisement clone() {
		Advertisement entity = new Advertisement();
		entity.ns = this.ns;
		entity.type = this.type;
		entity.subType = this.subType;
		entity.id = this.id;
		entity.name = this.name;
		entity.image = new ArrayList<Image>();
		// image must be non-null, since the loop has no null check; each Image is cloned, so the
		// copy owns both its list and its images.
		for (Image i : this.image) {
			entity.image.add(i.clone());
		}
		return entity;
	}

	@Override
	public String toString() {
		return "Ad id:" + id + " name:" + name + " image=" + image;
	}

}
