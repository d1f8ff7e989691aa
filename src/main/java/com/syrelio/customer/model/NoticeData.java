/*
 * Serializable holder for one notice response. It carries user identity fields (userId, nickname,
 * carNumber, orderNum), a page count and one NoticeBean, through plain getters and setters, and
 * toString prints every field.
 */
package com.syrelio.customer.model;

import java.io.Serializable;

public class NoticeData implements Serializable {
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so adding a field does not by itself change the stream identity.
	 */
	private static final long serialVersionUID = 5468583585393788241L;

	private String userId;
	private String nickname;
	private String carNumber;
	private String orderNum;
	/**
	 * Boxed Integer, so totalPages reads as null until set rather than defaulting to 0.
	 */
	private Integer totalPages;

	/**
	 * Holds a single NoticeBean object, not a collection, and toString embeds that bean's own
	 * toString.
	 */
	private NoticeBean noticeList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}

	public NoticeBean getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(NoticeBean noticeList) {
		this.noticeList = noticeList;
	}

	@Override
	public String toString() {
		return "NoticeData [userId=" + userId + ", nickname=" + nickname + ", carNumber=" + carNumber + ", orderNum=" + orderNum + ", totalPages=" + totalPages + ", noticeList=" + noticeList + "]";
	}
}
