/*
 * Serializable data holder with public fields and no behaviour of its own. The loaders read its
 * type to choose an endpoint and its id as the request parameter.
 */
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

}
