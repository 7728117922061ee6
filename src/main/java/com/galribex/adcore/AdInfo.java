package com.galribex.adcore;

/**
 * The Class AdInfo.
 */
public final class AdInfo {
	
	/** The ad title. */
	private String adTitle = "";
	
	/** The ad text. */
	private String adText = "";
	
	/** The ad type. */
	private int adType;
	
	/** The image url. */
	private String imageUrl = "";
	
	/** The click url. */
	private String clickUrl = "";
	
	
	/**
	 * Sets the ad title.
	 *
	 * @param adTitle the new ad title
	 */
	public final void setAdTitle( String adTitle){
		// Fields start as empty strings rather than null. The setters store whatever they are
		// given, so a field is null only if null was passed in.
		this.adTitle = adTitle;
	}
	
	/**
	 * Gets the ad title.
	 *
	 * @return the ad title
	 */
	public final String getAdTitle(){
		return this.adTitle;
	}

	
	/**
	 * Sets the ad text.
	 *
	 * @param adText the new ad text
	 */
	public final void setAdText( String adText){
		this.adText = adText;
	}
	
	/**
	 * Gets the ad text.
	 *
	 * @return the ad text
	 */
	public final String getAdText(){
		return this.adText;
	}
	
	/**
	 * Sets the ad type.
	 *
	 * @param adType the new ad type
	 */
	public final void setAdType( int adType){
		this.adType = adType;
	}
	
	/**
	 * Sets the image url.
	 *
	 * @param imageUrl the new image url
	 */
	public final void setImageUrl( String imageUrl){
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Gets the ad type.
	 *
	 * @return the ad type
	 */
	public final int getAdType(){
		return this.adType;
	}

	
	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	public final String getImageUrl(){
		return this.imageUrl;
	}
	
	/**
	 * Sets the click url.
	 *
	 * @param clickUrl the new click url
	 */
	public final void setClickUrl( String clickUrl){
		this.clickUrl = clickUrl;
	}
	
	/**
	 * Gets the click url.
	 *
	 * @return the click url
	 */
	public final String getClickUrl(){
		// If the click URL is null or does not start with "http", AdClickListener ignores the
		// click.
		return this.clickUrl;
	}
	
}
