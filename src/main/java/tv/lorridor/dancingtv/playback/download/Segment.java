/*
 * One keyframe-aligned span of the file: start time in seconds, byte range, bytes fetched so far,
 * and a state that begins at NOTSTART.
 */
package tv.lorridor.dancingtv.playback.download;

public  class Segment {
	double startTime;
	long startOffset;
	long endOffset;
	long downloadedBytes; // 已下载字节数
	DownloadState state;

	public Segment() {
		state = DownloadState.NOTSTART;
	}
	
	@Override
	public String toString() {
		return "beginTime: <" + startTime + ">, " + "fileoffset(" + startOffset
				+ " -> " + endOffset + "), isfinish: " + state;
	}
}
