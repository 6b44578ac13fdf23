package tv.lorridor.dancingtv.playback.download;

import com.b.a.a.ae;
import com.b.a.a.at;
import com.b.a.a.au;
import com.b.a.a.av;
import com.b.a.a.bd;
import com.b.a.a.bf;
import com.b.a.a.bg;
import com.b.a.a.c.k;
import com.b.a.a.c.n;
import com.b.a.a.f_2;
import com.b.a.g;
import com.d.a.b.i;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取元信息
 *
 */
public class KeyFrameIndex {

    /**
     * Parallel arrays below share one index, the position of a keyframe in syncSamples.
     */
    i sampleStats = new i();
    long[] syncSamples;
    long[] sampleDeltas;
    long[] offsets;
    double[] times;
    double durationSeconds;

    public KeyFrameIndex(g movie) {
        bf videoTrack = null;

        // Cast before dividing so the fraction survives: 12345 / 1000 gives 12.345, not 12.
        durationSeconds = (double) movie.b().d().k() / movie.b().d().j();
        //读取媒体信息
        au stss = null;
        // Uses the first bf track whose stss.k() is non-null; if none has one, or there is no
        // track, the arrays stay null and nothing is indexed.
        for (bf bf : movie.b().a(bf.class)) {
            videoTrack = bf;
            stss = bf.d().a().a();
            if (stss.k() != null) {
                // Sample numbers here are 1-based and must be sorted ascending for the binary
                // searches below.
                syncSamples = stss.k().c();
                sampleDeltas = new long[syncSamples.length];
                offsets = new long[syncSamples.length];
                times = new double[syncSamples.length];
                break;
            }
        }
        if (syncSamples == null) return;
        at stsz = videoTrack.b().b();
        f_2 stco = videoTrack.b().i();
        av stsc = videoTrack.b().d();

        // Any missing or empty table returns early, leaving all offsets and times at 0.
        if (stsc == null || stsc.c().size() <= 0) return;
        if (stco == null || stco.a().length <= 0) return;
        if (stsz == null || stsz.i() <= 0) return;

        // One sample count per chunk, sized to the number of chunk offsets.
        long[] sampleCount = stsc.c(stco.a().length);
        // If c() is positive every sample uses that one size; otherwise sizes come per sample from
        // j().
        if (stsz.c() > 0) {
            long size = stsz.c();
            int sampleNumber = 0;
            for (int i = 0; i < sampleCount.length; i++) {
                long nSamplesPerChunk = sampleCount[i];
                long chunkOffset = stco.a()[i];
                // Samples in a chunk sit back to back: chunk at 1000 with size 200 puts samples at
                // 1000, 1200 and 1400.
                for (int j = 0; j < nSamplesPerChunk; j++) {
                    // Sample numbers are counted across all chunks; a hit stores offset and size
                    // at that keyframe's index.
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
            long[] sampleSizes = stsz.j();
            int sampleNumber = 0;
            for (int i = 0; i < sampleCount.length; i++) {
                long nSamplesPerChunk = sampleCount[i];
                long chunkOffset = stco.a()[i];
                for (int j = 0; j < nSamplesPerChunk; j++) {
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
        ae details = videoTrack.d().b();
        bg tkhdBox = videoTrack.a();

        sampleStats.b(tkhdBox.j());
        sampleStats.b(details.c());
        sampleStats.a(details.l());
        sampleStats.a(details.i());
        sampleStats.a(details.j());

        sampleStats.b(tkhdBox.q());
        sampleStats.a(tkhdBox.p());
        sampleStats.a(tkhdBox.l());
        //handle sample Duration.
        List<bd.a_2> entries = null;
        // Fragmented input: rebuilds the run list from every trun of matching traf boxes instead
        // of using the track's own table.
        if (videoTrack.e().a(com.b.a.a.c.a_2.class).size() > 0) {
            entries = new LinkedList<bd.a_2>();
            for (com.b.a.a.c.c moof : movie.a(com.b.a.a.c.c.class)) {
                for (k traf : moof.a(
                        k.class)) {
                    if (traf.a().m() == videoTrack.a().j()) {

                        for (n trun : traf.a(
                                n.class)) {
                            for (n.a_2 entry : trun.c()) {
                                // Consecutive equal entry.a() values are merged by raising the
                                // last run's a(); a new value starts a run with a() of 1.
                                if (trun.n()) {
                                    if (entries.size() == 0
                                            || entries.get(entries.size() - 1)
                                            .b() != entry
                                            .a()) {
                                        entries.add(new bd.a_2(1,
                                                entry.a()));
                                    } else {
                                        bd.a_2 old = entries.get(entries
                                                .size() - 1);
                                        old.a(entries
                                                .get(entries.size() - 1)
                                                .a() + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            bd ttsBox = stss.j();
            entries = ttsBox.c();
        }

        // Walks runs in sample order, so keyframe times come out in the order of syncSamples.
        long runningSampleNumber = 0;
        double time = 0.0;
        for (bd.a_2 e : entries) {
            for (int i = 0; i < e.a(); i++) {
                int keyframe = Arrays.binarySearch(syncSamples, runningSampleNumber + 1);
                if (keyframe >= 0) {
                    times[keyframe] = time;
                }
                //next sample
                time = time
                        + ((double) e.b() / (double) sampleStats
                        .b());
                runningSampleNumber++;
            }

        }


    }

    /**
     * Prints one line per keyframe: sample number, offset, size and time.
     */
    public void dump() {
        System.out.println("视频总时长(秒): " + durationSeconds);
        System.out.println("关键帧" + " \t " + "帧偏移" + " \t " + "帧大小" + " \t " + "帧对应的时间");
        for (int i = 0, n = syncSamples.length; i < n; i++) {
            System.out.println(syncSamples[i] + " " + offsets[i] + " " + sampleDeltas[i] + " " + times[i]);
        }
    }
}
