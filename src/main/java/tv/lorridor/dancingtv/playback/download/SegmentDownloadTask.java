/*
 * Downloads one segment on the manager's pool for seek, marking it DOWNLOADING, then FINISH, or
 * NOTSTART after an IOException so it can be queued again.
 */
package tv.lorridor.dancingtv.playback.download;

import java.io.IOException;

class SegmentDownloadTask implements Runnable {

	final DownloadManager manager;
	final Segment segment;
	
	SegmentDownloadTask(DownloadManager manager, Segment segment) {
		this.manager = manager;
		this.segment = segment;
	}
	
	@Override
	public void run() {
		try {
			segment.state = DownloadState.DOWNLOADING;
			// 下载
			manager.downloadSegment(segment);
			segment.state = DownloadState.FINISH;
		} catch (IOException e) {
			segment.state = DownloadState.NOTSTART;
			e.printStackTrace();
		}
	}
}
