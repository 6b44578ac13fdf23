/*
 * Version update response envelope: string code and message with an UpdateInfo payload in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 更新版本
 */
public class GenericUpdateInfo implements Serializable {
	private static final long serialVersionUID = 6;
	public String code;
	public String msg;
	public UpdateInfo   data;
}
