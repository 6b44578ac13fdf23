/*
 * Response envelope with a string code and message and a single Topic in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class GenericTopic implements Serializable {
	private static final long serialVersionUID = 6;
	public String code;
	public String msg;
	public Topic   data;
}
