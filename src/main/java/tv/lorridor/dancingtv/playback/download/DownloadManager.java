/*
 * Downloads an MP4 from url into filePath in keyframe-aligned segments of about five seconds.
 * loadIndex runs an IndexLoader on the thread pool. That loader fills segments, sets indexed and
 * then calls downloadRemaining on the same pool thread, which fetches segments round-robin. seek
 * queues a SegmentDownloadTask for the segment holding a time, and isReady estimates whether that
 * time's bytes have arrived. Progress and completion reach the handler as MSG_PROGRESS and
 * MSG_FINISHED, and segments and their states are shared by these threads.
 */
package tv.lorridor.dancingtv.playback.download;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	/**
	 * MSG_PROGRESS carries in obj a Long file offset: the segment start plus the bytes downloaded
	 * so far.
	 */
	public final static int MSG_PROGRESS = 101;
	public final static int MSG_FINISHED = 102;
	
	String filePath;
	
	private String url;
	private static final int WINDOW = 5; // 按5秒分段落
	private Handler handler; // 进度更新通知
	
	boolean indexed = false; // 是否已取完索引
	final ArrayList<Segment> segments = new ArrayList<Segment>();
	/**
	 * Position of downloadRemaining's loop; seek moves it so the loop continues from the sought
	 * segment.
	 */
	private int currentIndex = 0; // 记录下载到分段索引位置
	
	private final ExecutorService executor = Executors.newFixedThreadPool(WINDOW);
	
	public DownloadManager(Handler handler, String url, String filePath) {
		this.handler = handler;
		this.url = url;
		this.filePath = filePath;
	}
	
	public void loadIndex(long startOffset, long fileLength) {
		if(!indexed) {
			executor.submit(new IndexLoader(this, fileLength, startOffset));
		}
	}
	
	public void shutdown() {
		executor.shutdown();
	}
	
	/**
	 * Finds the last segment starting at or before seconds: starts 0, 5.2 and 10.1 with seconds 7
	 * give index 1. A time before the first segment, or no segments yet, gives -1 and nothing
	 * happens.
	 */
	public synchronized void seek(long seconds) {
		int index = -1;
		for(Segment seg : segments) {
			if(seg.startTime > seconds) 
				break;
			index ++;
		}
		
		if(index < 0 || index >= segments.size()) { 
			return;
		}
		
		// 通知下载
		Segment seg = segments.get(index);
		// Only a NOTSTART segment is queued, so seeking into one already downloading or finished
		// starts no second download.
		if(seg.state == DownloadState.NOTSTART) {
			executor.submit(new SegmentDownloadTask(this, seg));
		}
		currentIndex = index;
	}
	
	public boolean isReady(long seconds) {
		int index = -1;
		for(Segment seg : segments) {
			if(seg.startTime > seconds) 
				break;
			index ++;
		}
		
		if(index < 0 || index >= segments.size()) { 
			return true;
		}
		Segment seg = segments.get(index);
		if(seg.state == DownloadState.FINISH) {
			return true;
		} else if(seg.state == DownloadState.NOTSTART) {
			return false;
		} else if(seg.state == DownloadState.DOWNLOADING) {
			// Compares the percent of bytes fetched with the percent of the 5-second window
			// elapsed: 600 of 1000 bytes is 60, and 2 seconds past startTime is 40, so the time
			// counts as ready.
			long ratio = (long) 100 * seg.downloadedBytes / (seg.endOffset - seg.startOffset); 
			
			double normal = (double) 100.0 * (seconds-seg.startTime) / WINDOW;
			
			return ratio > normal ;
		}
		return true;
	}
	
	private boolean allFinished() {
		for (Segment seg : segments) {
			if(seg.state != DownloadState.FINISH) 
				return false;
		}
		return true;
	}
	
	/**
	 * Segments ending at or before currentLocation are marked FINISH without downloading; the
	 * rest are fetched round-robin.
	 */
	final void downloadRemaining(long currentLocation) {
		currentIndex = 0;
		for (Segment seg : segments) {
			if(seg.endOffset > currentLocation) {
				break;
			}
			seg.state = DownloadState.FINISH;
			currentIndex++;
		}
		// Repeats passes until every segment is FINISH. A segment that fails with IOException
		// returns to NOTSTART and is retried on a later pass, and one another thread is
		// downloading is skipped but keeps the loop going.
		while(true) {
			if(allFinished()) 
				break;
			currentIndex = currentIndex % segments.size();
			Segment seg = segments.get(currentIndex);
			if(seg.state == DownloadState.NOTSTART) {
				try {
					seg.state = DownloadState.DOWNLOADING;
					// 下载
					downloadSegment(seg);
					seg.state = DownloadState.FINISH;
				} catch (IOException e) {
					e.printStackTrace();
					seg.state = DownloadState.NOTSTART;
				}
			}
			currentIndex++;
		}
		handler.sendEmptyMessage(MSG_FINISHED);
	}
	
	/**
	 * Requests the segment's byte range, writes it at the same offset in the local file, and sends
	 * a progress message after every read.
	 */
	final void downloadSegment(Segment seg) throws IOException {
		System.out.println("download -> " + seg.toString());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		conn.setRequestProperty("Range", "bytes=" + seg.startOffset + "-" + seg.endOffset);
		RandomAccessFile out = new RandomAccessFile(new File(filePath), "rws");
		InputStream is = null;
		try {
			out.seek(seg.startOffset);
			is = conn.getInputStream();
			byte[] buffer = new byte[10240];
			int len;
			
			// Reset before reading so a retried segment's progress, as read by isReady, restarts
			// from zero.
			seg.downloadedBytes = 0;
			while((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				seg.downloadedBytes += len;
				Message msg = handler.obtainMessage();
				msg.what = MSG_PROGRESS;
				msg.obj = seg.startOffset + seg.downloadedBytes;
				handler.sendMessage(msg);
			}
		} finally {
			if(is != null) {
				is.close();
			}
			out.close();
			conn.disconnect();
		}
	}
	
}
