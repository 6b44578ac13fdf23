/*
 * Serializable container for a home-page album with public fields. The item type is left open, so
 * subclasses such as Album fix it.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album of the home page (a tab): its id, name and the items shown on it.
 */
public class GenericAlbum<T> implements Serializable {
	private static final long serialVersionUID = 1;
	public String id;
	public String name;
	/**
	 * May be null; toString then reports 0 items.
	 */
	public ArrayList<T> items;

	/**
	 * Names the album and counts its items; the items themselves are left out.
	 */
	@Override
	public String toString() {
		return "Album id:" + id + " name:" + name + " items:" + (items != null ? items.size() : 0);
	}
}
