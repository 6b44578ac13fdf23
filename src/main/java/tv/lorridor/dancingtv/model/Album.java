/*
 * Binds GenericAlbum's item type to DisplayItem, giving a concrete serializable album class.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * A home album whose items are DisplayItems.
 */
public class Album extends GenericAlbum<DisplayItem> implements Serializable {
	private static final long serialVersionUID = 1;
}
