/*
 * Response holding a list of GenericAlbum groups of the given element type, plus code, message,
 * update time, preload info and base_url.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import tv.lorridor.dancingtv.auth.DateUtils;

/**
 * 返回Item信息的object
 */

public class GenericSubjectItem<T> implements Serializable {
	private static final long serialVersionUID = 2;
	public long code;
	public String msg;
	public long update_time;

	public ArrayList<GenericAlbum<T>> data;

	public Preload preload;

	public String base_url;


	@Override
	public String toString(){

		// new Date(long) reads update_time as milliseconds since the epoch; only that time is
		// printed, while data and the other fields are left out.
		return "\n" + "GenericSubjectItem: " +
				"update_time="+ DateUtils.formatDate(new Date(update_time))
				+ "\n" ;
	}


}
