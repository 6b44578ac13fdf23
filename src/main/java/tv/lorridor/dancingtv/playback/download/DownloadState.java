/*
 * Download lifecycle of a Segment; a failed download returns to NOTSTART.
 */
package tv.lorridor.dancingtv.playback.download;

enum DownloadState {
	NOTSTART, DOWNLOADING, FINISH
}
