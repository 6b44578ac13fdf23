/*
 * Update notice: a force flag, the new version, a changelog and a download_url, filled either
 * field by field after the empty constructor or all at once through the four-argument one.
 */
package tv.lorridor.dancingtv.model;

public class UpdateInfo {
	public boolean force;//是否强制更新
	public String new_version;//待更新版本
	public String changelog;//更新描述
	public String download_url;

	public UpdateInfo() {
	}

	public UpdateInfo(boolean force, String new_version, String changelog, String download_url) {
		this.force = force;
		this.new_version = new_version;
		this.changelog = changelog;
		this.download_url = download_url;
	}

	@Override
	public UpdateInfo clone() {
		// The copy starts from the empty constructor and then takes all four fields; the strings
		// are shared, which needs no deeper copy since String is immutable.
		UpdateInfo info = new UpdateInfo();
		info.force = this.force;
		info.new_version = this.new_version;
		info.changelog = this.changelog;
		info.download_url = this.download_url;
		return info;
	}
}
