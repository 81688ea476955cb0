/*
 * Holds one entry of a dictionary table: the sheet code it belongs to, the detail code and name of
 * the entry, a sort key and record times and status.
 */
package com.ys.pharmacist.entity;

public class CostType {

	private String Id;
	private String DictSheetCode;
	private String DictDetailCode;
	private String DictDetailName;
	/**
	 * Sort is a string, so ordering by it compares text: "10" comes before "9" unless the caller
	 * parses both to numbers first.
	 */
	private String Sort;
	private String CreateTime;
	private String UpdateTime;
	private String DeleteStatus;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setDictSheetCode(String dictSheetCode) {
		DictSheetCode = dictSheetCode;
	}

	public String getDictDetailCode() {
		return DictDetailCode;
	}

	public void setDictDetailCode(String dictDetailCode) {
		DictDetailCode = dictDetailCode;
	}

	public String getDictDetailName() {
		return DictDetailName;
	}

	public void setDictDetailName(String dictDetailName) {
		DictDetailName = dictDetailName;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getDeleteStatus() {
		return DeleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		DeleteStatus = deleteStatus;
	}

}
