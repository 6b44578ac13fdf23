/*
 * Serializable playback record for one video. It adds duration, file size, hash, quality and a
 * nested list of URL lists to the small display item, plus an inner PlayMark record. clone copies
 * the scalar fields and rebuilds both levels of videoUrls, so the copy's lists are independent
 * while the URL strings themselves are shared.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPlay extends DisplayItemSmall implements Serializable {

	private static final long serialVersionUID = 2L;

	public long duration;
	public long fileSize;
	public String fileHash;
	public String quality;

	public ArrayList<ArrayList<String>> videoUrls;

	public class PlayMark implements Serializable {
		private static final long serialVersionUID = 1L;

		public String segment;
		public long timestamp;
		public String description;

        public PlayMark clone() {
            PlayMark playMark = new PlayMark();
            playMark.segment = this.segment;
            playMark.timestamp = this.timestamp;
            playMark.description = this.description;
            
            return playMark;
        }
	}

	public VideoPlay clone() {
        VideoPlay videoplay = new VideoPlay();
        videoplay.ns = this.ns;
        videoplay.type = this.type;
        videoplay.subType = this.subType;
        videoplay.id = this.id;
        videoplay.name = this.name;
        videoplay.duration = this.duration;
        videoplay.fileSize = this.fileSize;
        videoplay.fileHash = this.fileHash;
        videoplay.quality = this.quality;

        // videoUrls must be non-null. For example, a source of [[a, b], [c]] becomes two new lists
        // holding the same strings.
        videoplay.videoUrls = new ArrayList<ArrayList<String>>();
        for (ArrayList<String> sourceUrls : this.videoUrls) {
            ArrayList<String> urls = new ArrayList<String>();
            for (String url : sourceUrls) {
                urls.add(url);
            }
            videoplay.videoUrls.add(urls);
        }
        return videoplay;
    }

}
