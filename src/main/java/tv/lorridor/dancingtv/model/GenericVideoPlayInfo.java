/*
 * Playback response envelope: string code and message with a VideoPlay payload in data.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

/**
 * 视频播放信息
 */
public class GenericVideoPlayInfo implements Serializable {
	private static final long serialVersionUID = 9;

	public String code;
	public String msg;
	public VideoPlay   data;

}
