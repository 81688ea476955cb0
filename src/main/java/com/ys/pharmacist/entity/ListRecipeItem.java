/*
 * Carries a list of recipe items with its Page info, plus two counts and a follow flag, all as
 * strings.
 */
package com.ys.pharmacist.entity;

import java.util.ArrayList;

public class ListRecipeItem {

	/**
	 * FindFragment's handler takes this list as its hot-topic list and hands the same reference to
	 * its adapter and click handler.
	 */
	private ArrayList<RecipeItem> recipeItems;
	private Page page;
	private String attentionCount;
	private String total;
	private String isFollowForum;

	public ArrayList<RecipeItem> getRecipeItems() {
		return recipeItems;
	}

	public void setRecipeItems(ArrayList<RecipeItem> recipeItems) {
		this.recipeItems = recipeItems;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setIsFollowForum(String isFollowForum) {
		this.isFollowForum = isFollowForum;
	}

}
