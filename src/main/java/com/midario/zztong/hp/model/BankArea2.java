package com.midario.zztong.hp.model;

/**
 * A banner of the fund index: the page it opens and its cover image.
 */
public class BankArea2 {
	private String contentUrl;
	private String imageUrl;

	public BankArea2(String contentUrl, String imageUrl) {
		this.contentUrl = contentUrl;
		this.imageUrl = imageUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
