/*
 * Tab menu wrapper: an update time, a list of Album entries and preload info, with a toString that
 * prints the update time followed by one line per album.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import tv.lorridor.dancingtv.auth.DateUtils;

/**
 * Tab菜单包装对象
 */
public class Tabs implements Serializable {
	private static final long serialVersionUID = 4;

	public long update_time;
	public ArrayList<Album> data;

	public Preload preload;

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();

		builder.append("\n" + "tabs:"+ " update_time="+ DateUtils.formatDate(new Date(update_time)) + "\n") ;

		// data must be non-null here, as the for-each loop would throw NullPointerException on a
		// null list; each album's toString goes on its own line.
		for (Album item : data)
			builder.append(item.toString()+"\n");


		return builder.toString();
	}


}
