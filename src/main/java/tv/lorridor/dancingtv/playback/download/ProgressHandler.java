/*
 * Runs on the handler's looper and applies DownloadManager messages to PlaybackState. MSG_PROGRESS
 * only ever moves position forward to the reported offset, and MSG_FINISHED sets position to
 * duration.
 */
package tv.lorridor.dancingtv.playback.download;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final PlaybackState state;
	
	ProgressHandler(PlaybackState state) {
		this.state = state;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case DownloadManager.MSG_PROGRESS:
			Long recentDownloadedPosition = (Long) msg.obj;
			if(recentDownloadedPosition > state.position) {
				state.position = recentDownloadedPosition;
			} 
			break;
		case DownloadManager.MSG_FINISHED:
			state.position = state.duration;
			break;
		}
		super.handleMessage(msg);
	}
}
