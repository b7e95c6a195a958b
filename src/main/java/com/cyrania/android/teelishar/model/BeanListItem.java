/*
 * A post parsed by Gson, each field filled from the JSON key in its annotation. There are only
 * getters, so a post can't be changed once parsed.
 */
package com.cyrania.android.teelishar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of the dynamic feed.
 */
public class BeanListItem {

	/**
	 * Boxed, so a post without an id keeps null instead of 0.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("content")
	private String content;

	/**
	 * Null when the JSON has no imgList key.
	 */
	@SerializedName("imgList")
	private List<ImgListItem> imgList;

	@SerializedName("headUrl")
	private String headUrl;

	@SerializedName("author")
	private String author;

	/** yyyy-MM-dd HH:mm */
	@SerializedName("pubTime")
	private String pubTime;

	public Long getId(){
		return id;
	}

	public String getContent(){
		return content;
	}

	public List<ImgListItem> getImgList(){
		return imgList;
	}

	public String getHeadUrl(){
		return headUrl;
	}

	public String getAuthor(){
		return author;
	}

	public String getPubTime(){
		return pubTime;
	}
}
