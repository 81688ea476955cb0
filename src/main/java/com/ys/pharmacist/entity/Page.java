/*
 * Holds paging state as two ints, both 0 until set, so a Page that was never filled reads as page
 * 0 of 0.
 */
package com.ys.pharmacist.entity;

public class Page {

	private int CurrentPage;
	private int TotalPages;

	public int getCurrentPage() {
		return CurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}

	public int getTotalPages() {
		return TotalPages;
	}

	public void setTotalPages(int totalPages) {
		TotalPages = totalPages;
	}

}
