/*
 * Holds one notice with its date, title, content, type code, read flag and number.
 */
package com.obvitra.model;

public class NoticeMessageModel {
	
	/**
	 * The date is kept as a String, so no parsing or time-zone handling happens here.
	 */
	private String  NoticeDate;         
	
	private boolean  IfRead;
	
	private String  NoticeContent;         
	
	private String  NoticeTitle;       
	
	private int NoticeType;  
	
	public String getNoticeDate() {
		return NoticeDate;
	}
	public void setNoticeDate(String noticeDate) {
		NoticeDate = noticeDate;
	}
	public boolean isIfRead() {
		return IfRead;
	}
	public void setIfRead(boolean ifRead) {
		IfRead = ifRead;
	}
	public String getNoticeContent() {
		return NoticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}
	public String getNoticeTitle() {
		return NoticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		NoticeTitle = noticeTitle;
	}
	public int getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}
	/**
	 * Declared after the other accessors but treated like any other field. Its accessors are
	 * getSysno and setSysno, with a lower-case n.
	 */
	private int Sysno;            

	public int getSysno() {
		return Sysno;
	}
	public void setSysno(int sysno) {
		Sysno = sysno;
	}
}
