package com.pririto.parcels;

/**
 * One ad: its title, the image shown and the link a tap opens.
 */
public class AdParcel {

	private String title;
	private String image;
	private String url;

	public AdParcel(String title, String image, String url) {
		this.title = title;
		this.image = image;
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return url;
	}
}
