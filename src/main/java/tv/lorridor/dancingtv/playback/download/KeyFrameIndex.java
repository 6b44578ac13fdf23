/*
 * Reads an MP4's boxes to find each keyframe's byte offset, size and start time in the first track
 * that has a sync sample box. The results sit at matching indices of offsets, sampleDeltas and
 * times. Offsets come from walking chunks through the sample-to-chunk, chunk offset and sample
 * size boxes. Times come from summing sample durations, either from the time-to-sample box or,
 * when the movie has an extends box, from fragment track runs. sampleStats supplies the timescale
 * for those times, and dump prints the table.
 */
package tv.lorridor.dancingtv.playback.download;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.coremedia.iso.boxes.fragment.MovieExtendsBox;
import com.coremedia.iso.boxes.fragment.MovieFragmentBox;
import com.coremedia.iso.boxes.fragment.TrackFragmentBox;
import com.coremedia.iso.boxes.fragment.TrackRunBox;
import com.googlecode.mp4parser.authoring.TrackMetaData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取元信息
 *
 */
public class KeyFrameIndex {

    /**
     * Filled with the chosen track's id, times, language, timescale and size; only getTimescale is
     * read back here, to turn deltas into seconds.
     */
    TrackMetaData sampleStats = new TrackMetaData();
    /**
     * 1-based sample numbers of keyframes, ascending as the format stores them, which the binary
     * searches rely on; stays null when no track has a sync sample box.
     */
    long[] syncSamples;
    /**
     * Byte size of each keyframe sample, indexed like syncSamples.
     */
    long[] sampleDeltas;
    long[] offsets;
    /**
     * Start time in seconds of each keyframe, indexed like syncSamples.
     */
    double[] times;
    double durationSeconds;

    public KeyFrameIndex(IsoFile movie) {
        TrackBox videoTrack = null;

        // Movie header duration over its timescale, e.g. 90000 / 1000 = 90.0 seconds.
        durationSeconds = (double) movie.getMovieBox().getMovieHeaderBox().getDuration()
                / movie.getMovieBox().getMovieHeaderBox().getTimescale();
        //读取媒体信息
        SampleTableBox stbl = null;
        // Uses the first track whose stbl.getSyncSampleBox() is non-null; if none has one, or there
        // is no track, the arrays stay null and nothing is indexed.
        for (TrackBox track : movie.getMovieBox().getBoxes(TrackBox.class)) {
            videoTrack = track;
            stbl = track.getMediaBox().getMediaInformationBox().getSampleTableBox();
            if (stbl.getSyncSampleBox() != null) {
                syncSamples = stbl.getSyncSampleBox().getSampleNumber();
                sampleDeltas = new long[syncSamples.length];
                offsets = new long[syncSamples.length];
                times = new double[syncSamples.length];
                break;
            }
        }
        if (syncSamples == null) return;
        SampleSizeBox stsz = videoTrack.getSampleTableBox().getSampleSizeBox();
        ChunkOffsetBox stco = videoTrack.getSampleTableBox().getChunkOffsetBox();
        SampleToChunkBox stsc = videoTrack.getSampleTableBox().getSampleToChunkBox();

        // If a sample table is missing or empty, the constructor ends with syncSamples set but
        // offsets and times left at zero.
        if (stsc == null || stsc.getEntries().size() <= 0) return;
        if (stco == null || stco.getChunkOffsets().length <= 0) return;
        if (stsz == null || stsz.getSampleCount() <= 0) return;

        // blowup expands the run-length sample-to-chunk entries into one sample count per chunk:
        // entries (chunk 1, 3 samples) and (chunk 3, 2 samples) over 4 chunks give 3, 3, 2, 2.
        long[] sampleCount = stsc.blowup(stco.getChunkOffsets().length);
        // If getSampleSize() is positive every sample uses that one size; otherwise sizes come per
        // sample from getSampleSizes().
        if (stsz.getSampleSize() > 0) {
            long size = stsz.getSampleSize();
            int sampleNumber = 0;
            for (int i = 0; i < sampleCount.length; i++) {
                long nSamplesPerChunk = sampleCount[i];
                long chunkOffset = stco.getChunkOffsets()[i];
                for (int j = 0; j < nSamplesPerChunk; j++) {
                    // Samples in a chunk are contiguous, so each offset is the chunk offset plus
                    // the sizes of earlier samples in it. With size 100 and a chunk at 5000
                    // holding samples 1 to 3, keyframe 3 gets 5200.
                    int keyframe = Arrays.binarySearch(syncSamples, sampleNumber + 1);
                    if (keyframe >= 0) {
                        offsets[keyframe] = chunkOffset;
                        sampleDeltas[keyframe] = size;
                    }
                    chunkOffset += size;
                    sampleNumber++;
                }
            }
        } else {
            long[] sampleSizes = stsz.getSampleSizes();
            int sampleNumber = 0;
            for (int i = 0; i < sampleCount.length; i++) {
                long nSamplesPerChunk = sampleCount[i];
                long chunkOffset = stco.getChunkOffsets()[i];
                for (int j = 0; j < nSamplesPerChunk; j++) {
                    // sampleNumber indexes the 0-based size array, while sampleNumber + 1 is the
                    // 1-based number searched in syncSamples.
                    long size = sampleSizes[sampleNumber];
                    int keyframe = Arrays.binarySearch(syncSamples, sampleNumber + 1);
                    if (keyframe >= 0) {
                        offsets[keyframe] = chunkOffset;
                        sampleDeltas[keyframe] = size;
                    }
                    chunkOffset += size;
                    sampleNumber++;
                }
            }
        }
        //set values to sampleStats.
        MediaHeaderBox details = videoTrack.getMediaBox().getMediaHeaderBox();
        TrackHeaderBox tkhdBox = videoTrack.getTrackHeaderBox();

        sampleStats.setTrackId(tkhdBox.getTrackId());
        sampleStats.setCreationTime(details.getCreationTime());
        sampleStats.setLanguage(details.getLanguage());
        sampleStats.setModificationTime(details.getModificationTime());
        sampleStats.setTimescale(details.getTimescale());

        sampleStats.setHeight(tkhdBox.getHeight());
        sampleStats.setWidth(tkhdBox.getWidth());
        sampleStats.setLayer(tkhdBox.getLayer());
        //handle sample Duration.
        List<TimeToSampleBox.Entry> entries = null;
        // An extends box under the track's parent marks a fragmented file, whose durations live in
        // moof track runs instead of the sample table.
        if (videoTrack.getParent().getBoxes(MovieExtendsBox.class).size() > 0) {
            entries = new LinkedList<TimeToSampleBox.Entry>();
            for (MovieFragmentBox moof : movie.getBoxes(MovieFragmentBox.class)) {
                for (TrackFragmentBox traf : moof.getBoxes(
                        TrackFragmentBox.class)) {
                    // Only fragments whose track id matches the chosen track contribute durations.
                    if (traf.getTrackFragmentHeaderBox().getTrackId() == videoTrack.getTrackHeaderBox().getTrackId()) {

                        for (TrackRunBox trun : traf.getBoxes(
                                TrackRunBox.class)) {
                            for (TrackRunBox.Entry entry : trun.getEntries()) {
                                // Consecutive equal getSampleDuration() values are merged by raising
                                // the last run's getCount(); a new value starts a run with a count of 1.
                                if (trun.isSampleDurationPresent()) {
                                    if (entries.size() == 0
                                            || entries.get(entries.size() - 1)
                                            .getDelta() != entry
                                            .getSampleDuration()) {
                                        entries.add(new TimeToSampleBox.Entry(1,
                                                entry.getSampleDuration()));
                                    } else {
                                        TimeToSampleBox.Entry old = entries.get(entries
                                                .size() - 1);
                                        old.setCount(entries
                                                .get(entries.size() - 1)
                                                .getCount() + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            TimeToSampleBox ttsBox = stbl.getTimeToSampleBox();
            entries = ttsBox.getEntries();
        }

        // Walks every sample accumulating time, and a keyframe records the time before its own
        // delta is added, which is its start. With timescale 1000 and each delta 40, sample 26
        // gets 25 × 40 / 1000 = 1.0 seconds.
        long runningSampleNumber = 0;
        double time = 0.0;
        for (TimeToSampleBox.Entry e : entries) {
            for (int i = 0; i < e.getCount(); i++) {
                int keyframe = Arrays.binarySearch(syncSamples, runningSampleNumber + 1);
                if (keyframe >= 0) {
                    times[keyframe] = time;
                }
                //next sample
                time = time
                        + ((double) e.getDelta() / (double) sampleStats
                        .getTimescale());
                runningSampleNumber++;
            }

        }


    }

    /**
     * Prints one row per keyframe: sample number, offset, size and time. IndexLoader calls it only
     * after checking that syncSamples is non-null.
     */
    public void dump() {
        System.out.println("视频总时长(秒): " + durationSeconds);
        System.out.println("关键帧" + " \t " + "帧偏移" + " \t " + "帧大小" + " \t " + "帧对应的时间");
        for (int i = 0, n = syncSamples.length; i < n; i++) {
            System.out.println(syncSamples[i] + " " + offsets[i] + " " + sampleDeltas[i] + " " + times[i]);
        }
    }
}
