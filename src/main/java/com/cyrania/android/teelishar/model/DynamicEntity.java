/*
 * Gson model of one page of a paged list: the total page count, a flag set on the last page, and
 * the items of this page. @SerializedName binds each field to the JSON key of the same name.
 */
package com.cyrania.android.teelishar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicEntity {

	@SerializedName("pages")
	private int pages;

	@SerializedName("lastPage")
	private boolean lastPage;

	@SerializedName("beanList")
	private List<BeanListItem> beanList;

	public void setPages(int pages){
		this.pages = pages;
	}

	public int getPages(){
		return pages;
	}

	public void setLastPage(boolean lastPage){
		this.lastPage = lastPage;
	}

	public boolean isLastPage(){
		return lastPage;
	}

	public void setBeanList(List<BeanListItem> beanList){
		this.beanList = beanList;
	}

	public List<BeanListItem> getBeanList(){
		return beanList;
	}

}
