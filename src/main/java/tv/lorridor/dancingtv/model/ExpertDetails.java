/*
 * Expert profile that extends the page-element model with leader fields, summary, city, signature,
 * follow state and count, avatar and cover images and a verified flag. Its clone builds a new
 * instance field by field, and the nested Count class holds video and follow counts as strings and
 * can clone itself.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专家详情
 */
public class ExpertDetails extends DisplayItemSmall implements Serializable {
	private static final long serialVersionUID = 2;

	public String        leaderId;
	public String        leaderName;
	public String        summary;
	public String        city;
	public String        signature;
	public boolean       followed;//是否关注
	public int           totalNum; //专家对应专辑总数目
	public long          followCount; //粉丝人数
	public Image         userAvatar; //头像
	public Image         ottCover; //海报
	public Count         counts; //计数
	public boolean       isVerified;//是否为v账号

	@Override
	public String toString() {
		// Prints only the inherited fields; none of the expert fields appear.
		return " ns:" + this.ns + " type:" + this.type + " subtype=" + this.subType + " id:" + id + " name:" + name + "images:" + images + " _ui:" + _ui;
	}

	/**
	 * The copy gets new images, tag, _ui, times and counts, but userAvatar and ottCover are the
	 * same Image objects as this one's. images must be non-null.
	 */
	@Override
	public ExpertDetails clone() {
		// The copy is built field by field rather than with super.clone(), so any field added here
		// or in DisplayItemSmall stays at its default in the copy until a line for it is added.
		ExpertDetails entity = new ExpertDetails();
		entity.ns = this.ns;
		entity.type = this.type;
		entity.subType = this.subType;
		entity.id = this.id;
		entity.name = this.name;
		entity.use = this.use;
		entity.isOrigin = this.isOrigin;
		entity.totalNum = this.totalNum;
		entity.images = new ArrayList<Image>();
		for (Image i : this.images) {
			entity.images.add(i.clone());
		}

		entity.signature = this.signature;
		entity.city = this.city;
		entity.followed = this.followed;
		entity.followCount = this.followCount;
		entity.leaderId = this.leaderId;
		entity.leaderName = this.leaderName;
		entity.summary = this.summary;
		entity.userAvatar = this.userAvatar;
		entity.ottCover = this.ottCover;
		entity.isVerified = this.isVerified;
		
		// tag gets a new list only when non-null, so a null tag stays null here, whereas
		// DisplayItemSmall.clone needs a non-null tag.
		if (this.tag != null) {
			entity.tag = new ArrayList<String>(this.tag);
		}
		if (this._ui != null) {
			entity._ui = this._ui.clone();
		}
		if (this.times != null) {
			entity.times = this.times.clone();
		}
		if (this.counts != null) {
			entity.counts = this.counts.clone();
		}

		return entity;
	}

	public static class Count implements Serializable {
		private static final long serialVersionUID = 1;
		public String video;
		public String follow;

		@Override
		public Count clone() {
			Count ci = new Count();
			ci.video = this.video;
			ci.follow = this.follow;
			return ci;
		}

		@Override
		public String toString() {
			return " video:" + this.video + "  follow:" + this.follow;
		}
	}
}
