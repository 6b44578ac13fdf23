/*
 * Startup response envelope holding a string code, a message and a StartInit payload.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class GenericStartInit implements Serializable {
	private static final long serialVersionUID = 2;

	public String code;
	public String msg;
	public StartInit   data;

}
