/*
 * Gathers what one theme's detail needs in a single object: the theme and its recipe, two
 * attachment lists, comments, listed drugs, a Page, two viewer flags and a head image. Every field
 * starts null and is filled only through its setter.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class DetailRecipe {

	private Theme theme;
	private Recipe recipe;
	/**
	 * images and notes share the ThemeAttachment type; which list an attachment lands in is
	 * decided by whoever fills this object, not by anything here.
	 */
	private ArrayList<ThemeAttachment> images;
	private ArrayList<ThemeAttachment> notes;
	private ArrayList<CommentItem> commentItems;
	private ArrayList<DrugInformation> drugInformations;
	private Page page;
	/**
	 * isFavorite and isPraise are strings rather than booleans, so callers compare them against
	 * the expected text and must allow for null when they were never set.
	 */
	private String isFavorite;
	private String isPraise;
	private String headImg;

	public Theme getTheme() {
		return theme;
	}

	public void setTheme(Theme theme) {
		this.theme = theme;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	public ArrayList<ThemeAttachment> getImages() {
		return images;
	}

	public void setImages(ArrayList<ThemeAttachment> images) {
		this.images = images;
	}

	public void setNotes(ArrayList<ThemeAttachment> notes) {
		this.notes = notes;
	}

	public ArrayList<CommentItem> getCommentItems() {
		return commentItems;
	}

	public void setCommentItems(ArrayList<CommentItem> commentItems) {
		this.commentItems = commentItems;
	}

	public ArrayList<DrugInformation> getDrugInformations() {
		return drugInformations;
	}

	public void setDrugInformations(ArrayList<DrugInformation> drugInformations) {
		this.drugInformations = drugInformations;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

}
