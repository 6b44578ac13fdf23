/*
 * Runs on the manager's pool. It parses the local file with IsoFile, builds a KeyFrameIndex and
 * replaces the manager's segments with keyframe-aligned spans, then sets indexed and starts
 * downloadRemaining from startOffset. A parse failure or missing sync samples returns early with
 * indexed still false.
 */
package tv.lorridor.dancingtv.playback.download;

import com.coremedia.iso.IsoFile;

/**
 * 视频索引加载
 *
 */
class IndexLoader implements Runnable {

    final long fileLength; // 文件总长度

    final DownloadManager manager;
    
    final long startOffset; // 当前播放位置
    
    IndexLoader(DownloadManager manager, long fileLength, long startOffset) {
        this.manager = manager;
        this.fileLength = fileLength;
        this.startOffset = startOffset;
    }
    
    @Override
    public void run() {
        IsoFile movie;
        try {
            movie = new IsoFile(manager.filePath);
        } catch (Exception e) {
            movie = null;
            e.printStackTrace();
        }

        if (movie == null) return;

        KeyFrameIndex kf = new KeyFrameIndex(movie);
        // Without keyframes the index stays unbuilt too.
        if (kf.syncSamples == null) return;
        kf.dump();

        manager.segments.clear();

        Segment state = null;
        for (int i = 0; i < kf.syncSamples.length; i++) {
            if (state == null) {
                state = new Segment();
                state.startTime = kf.times[i];
                state.startOffset = kf.offsets[i];
            }

            // 每段5秒
            if (kf.times[i] < (manager.segments.size() + 1) * 5) {
            } else {
                // A keyframe at or past the next 5-second mark closes the open segment at its
                // offset; i steps back so that keyframe opens the next segment. Keyframes at 0, 2,
                // 4 and 6 close segment 0 at 6's offset.
                state.endOffset = kf.offsets[i];
                manager.segments.add(state);
                state = null;
                i --;
            }
        }

        // 最后一片到文件末尾
        if(state != null) {
            state.endOffset = fileLength; // 更新分段endoffset
            manager.segments.add(state);
        }

        manager.indexed = true;
        manager.downloadRemaining(startOffset);
    }
}
