/*
 * Startup screen data: year, month, day and weekday strings, a tip line and a startupImage string.
 * clone copies all six fields, and since they are strings the copy can share the same immutable
 * values.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class StartInit implements Serializable{
	public String date_y;//年
	public String date_d;//具体日
	public String date_m;//月
	public String date_w;//周
	public String tip;//小标题
	public String startupImage;
	
	@Override
	public StartInit clone() {
		StartInit init = new StartInit();
		init.startupImage = this.startupImage;
		init.date_y = this.date_y;
		init.date_d = this.date_d;
		init.date_m = this.date_m;
		init.date_w = this.date_w;
		init.tip = this.tip;
		return init;
	}

}
