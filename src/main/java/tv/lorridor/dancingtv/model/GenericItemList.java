/*
 * Generic list response: a numeric code and message, an update time, a data list of any element
 * type, and preload info.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 返回Item信息的object
 */

public class GenericItemList<T> implements Serializable {
	private static final long serialVersionUID = 1;
	public long code;
	public String msg;
	public long update_time;
	public ArrayList<T> data;

	public Preload preload;
}
