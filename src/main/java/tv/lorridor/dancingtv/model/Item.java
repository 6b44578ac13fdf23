/*
 * Video item type that declares nothing beyond DisplayItem except its own serialVersionUID.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 视频对象
 */
public class Item extends DisplayItem implements Serializable {
	private static final long serialVersionUID = 2;
}
