package com.galribex.adapters;

import android.graphics.drawable.Drawable;

/**
 * Holds one fetched ad: its type, placement, link text, image URL with its loaded Drawable, and
 * the target URL. Every field starts as null or 0 and is filled only through the setters. No link
 * is kept between imgUrl and adImg, so the caller must set both.
 */
class InmobiAD {
    
	private int adsType;
    private String placement;
    private String linkText;
    private String imgUrl;
    private Drawable adImg;
    private String adUrl;

    public InmobiAD() {
    }
    
    public Drawable getAdImg() {
        return adImg;
    }
    
    public String getAdUrl() {
        return adUrl;
    }
    
    public int getAdsType() {
        return adsType;
    }
    
    public String getImgUrl() {
        return imgUrl;
    }    
    
    public String getLinkText() {
        return linkText;
    }
    
    public String getPlacement() {
        return placement;
    }

    public void setAdImg(Drawable adImg) {
        this.adImg = adImg; 
    }    
    
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }    
    
    public void setAdsType(int type) {
        adsType = type;
    }    
    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }    
    
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }    

    public void setPlacement(String placement) {
        this.placement = placement;
    }    
}
