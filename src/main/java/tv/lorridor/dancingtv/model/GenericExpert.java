/*
 * Response envelope pairing a string code and message with one ExpertDetails payload in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class GenericExpert implements Serializable {
	private static final long serialVersionUID = 6;
	public String    code;
	public String    msg;
	public ExpertDetails data;

}
