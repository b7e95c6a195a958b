/*
 * Gson model of one image or video entry: an id, a type, an image url, a video url and an integer
 * weight, each bound to the JSON key of the same name. id and type are boxed and stay null when
 * absent; weight defaults to 0.
 */
package com.cyrania.android.teelishar.model;

import com.google.gson.annotations.SerializedName;

public class ImgListItem{

	@SerializedName("id")
	private Long id;

	@SerializedName("type")
	private Integer type;

	@SerializedName("url")
	private String url;

	@SerializedName("videoUrl")
	private String videoUrl;

	@SerializedName("weight")
	private int weight;

	public Long getId(){
		return id;
	}

	public String getVideoUrl(){
		return videoUrl;
	}

	public Integer getType(){
		return type;
	}

	public void setWeight(int weight){
		this.weight = weight;
	}

	public int getWeight(){
		return weight;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getUrl(){
		return url;
	}
}
