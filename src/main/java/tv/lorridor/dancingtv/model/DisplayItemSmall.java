/*
 * Serializable description of one page element: id, name, type fields, a use value, tags, images,
 * timestamps and a UI block whose Layout holds x, y, w and h. clone gives the copy its own UI,
 * Layout, Times, tag list and cloned images, so edits to the copy's nested objects leave the
 * original alone. Items sort by layout x, then y, and count as equal when their ids match.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面UI详细描述
 */
public class DisplayItemSmall implements Serializable, Comparable<DisplayItemSmall> {
	private static final long serialVersionUID = 5;
	public String        id;
	public String        name;
	public String        ns;
	public String        type;
	public String        subType;
	public int use;

	public ArrayList<String> tag;

	public UI _ui;

	public int isOrigin;//是否原创 是 1 否 0

	/**
	 * 图片集合
	 */
	public ArrayList<Image> images;

	public static class UI implements Serializable {
		private static final long serialVersionUID = 1;
		public String type;
		public Layout layout;

		public static class Layout implements Serializable {
			private static final long serialVersionUID = 1;
			public int x;
			public int y;
			public int w;
			public int h;
			public String type;

			@Override
			public Layout clone() {
				Layout ll = new Layout();
				ll.x = x;
				ll.y = y;
				ll.w = w;
				ll.h = h;
				ll.type = type;
				return ll;
			}

			@Override
			public String toString() {
				return "x: " + this.x + " y:" + this.y + " w:" + this.w + " h:" + this.h + " type:" + this.type;
			}
		}

		@Override
		public UI clone() {
			UI us = new UI();
			us.type = this.type;
			// A missing layout stays null in the copy instead of failing.
			if (this.layout != null) {
				us.layout = this.layout.clone();
			}
			return us;
		}

		@Override
		public String toString() {
			return " type:" + this.type + "  layout:" + this.layout;
		}
	}


	/**
	 * 时间信息
	 */
	public Times times;

	public static class Times implements Serializable {
		private static final long serialVersionUID = 1;
		public long created;
		public long updated;


		@Override
		public Times clone() {
			Times ts = new Times();
			ts.created = this.created;
			ts.updated = this.updated;
			return ts;
		}
	}

	@Override
	public DisplayItemSmall clone() {
		DisplayItemSmall copy = new DisplayItemSmall();
		copy.ns = this.ns;
		copy.type = this.type;
		copy.subType = this.subType;
		copy.id = this.id;
		copy.name = this.name;
		copy.use = this.use;
		copy.images = new ArrayList<Image>();
		copy.isOrigin = this.isOrigin;
		// images and tag must both be non-null, since both loops run without a null check; each
		// Image is cloned, but the tag strings themselves are reused.
		for (Image i : this.images) {
			copy.images.add(i.clone());
		}

		copy.tag = new ArrayList<String>();
		for (String s : tag) {
			copy.tag.add(s);
		}

		if (this._ui != null) {
			copy._ui = this._ui.clone();
		}
		if (this.times != null) {
			copy.times = this.times.clone();
		}

		return copy;
	}

	@Override
	public String toString() {
		return
				" ns:" + ns
						+ " type:" + type
						+ " subType=" + subType
						+ " id:" + id
						+ " name:" + name
						+ "images:" + images
						+ " _ui:" + _ui;
	}


	/**
	 * 重写CompareTo方法
	 */
	@Override
	public int compareTo(DisplayItemSmall another) {
		//先按x排序，x相同时按y排序
		if (_ui == null || another._ui == null || _ui.layout == null || another._ui.layout == null)
			return 0;

		// Elements without a UI or layout compare equal to any other. Otherwise x decides first;
		// on equal x the y difference is returned, e.g. y 200 against y 80 gives 120, placing this
		// item after the other.
		if (_ui.layout.x > another._ui.layout.x)
			return 1;
		else if (_ui.layout.x < another._ui.layout.x)
			return -1;
		return _ui.layout.y - another._ui.layout.y;
	}


	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof DisplayItemSmall))
			return false;
		// Only id decides equality, so two items with the same id but different layouts are equal;
		// hashCode below hashes id alone to match.
		return ((DisplayItemSmall) o).id.equals(this.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
