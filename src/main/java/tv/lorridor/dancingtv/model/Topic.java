/*
 * Topic extends the page-element model with a total count kept as a string, an introduction and a
 * background image.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;

public class Topic extends DisplayItemSmall implements Serializable {
	public String totalNum;
	public String     introduce;
	public Image      backgroundImage;
	
	
	@Override
	public Topic clone () {
		// Unlike DisplayItemSmall.clone, this copy leaves use, isOrigin, tag and images unset and
		// shares backgroundImage with the original, while _ui and times get their own clones.
		Topic topic = new Topic();
		topic.ns = this.ns;
		topic.type = this.type;
		topic.subType = this.subType;
		topic.id = this.id;
		topic.name = this.name;
		topic.introduce = this.introduce;
		topic.totalNum = this.totalNum;
		topic.backgroundImage = this.backgroundImage;
		if (this._ui != null) {
			topic._ui = this._ui.clone();
		}
		if (this.times != null) {
			topic.times = this.times.clone();
		}
		return topic;
	}
	
}
