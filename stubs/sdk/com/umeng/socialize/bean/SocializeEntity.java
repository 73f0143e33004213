// Stand-in for the Umeng social SDK's SocializeEntity: here it is the record of one share.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final SHARE_MEDIA platform;
	public final String title;
	public final String text;
	public final String url;

	public SocializeEntity(SHARE_MEDIA platform, String title, String text, String url) {
		this.platform = platform;
		this.title = title;
		this.text = text;
		this.url = url;
	}
}
