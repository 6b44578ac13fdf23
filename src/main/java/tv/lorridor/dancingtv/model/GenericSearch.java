/*
 * Search response envelope: string code and message with a VideoSearch payload in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 视频搜索
 */
public class GenericSearch implements Serializable {
	private static final long serialVersionUID = 2;

	public String code;
	public String msg;
	public VideoSearch   data;

}
