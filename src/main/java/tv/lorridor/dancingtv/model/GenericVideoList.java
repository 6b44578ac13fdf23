/*
 * Video list response envelope: string code and message with a VideoList payload in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 视频项目列表
 */
public class GenericVideoList implements Serializable {
	private static final long serialVersionUID = 6;
	public String code;
	public String msg;
	public VideoList   data;

}
