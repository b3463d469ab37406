/*
 * Holds one group chat's details in public fields that the accessors also expose, so callers may
 * use either path. Values pass through unchanged.
 */
package com.obvitra.model;

public class IMYWTribeModel {
	/**
	 * AtFlag and MsgRecType are bare ints, and nothing here limits them to the codes listed.
	 */
	public int AtFlag; 				// @我的标识，1表示有人@你，0无人@你
	public int MasterId; 			// 群主ID
	public int MemberCount; 		// 群成员人数
	public int MsgRecType;			// 消息接收类型：0无需推送，1接收无提示，2接收有提示
	/**
	 * No code here turns null into an empty string, so an icon or notice that was never set reads
	 * as null.
	 */
	public String TribeIcon;		// 阿里云OSS群头像的地址，没有就为空字符串
	/**
	 * TribeId is the only long here; MasterId and the other numbers are ints.
	 */
	public long TribeId; 			// 群ID
	public String TribeName; 		// 群名称
	public String TribeNotice; 		// 群公告，不设公告就是空字符串
	public String SortBy; 			// 排序字符串
	
	public String getSortBy() {
		return SortBy;
	}
	public void setSortBy(String sortBy) {
		SortBy = sortBy;
	}
	public int getMasterId() {
		return MasterId;
	}
	public void setMasterId(int masterId) {
		MasterId = masterId;
	}
	public int getAtFlag() {
		return AtFlag;
	}
	public void setAtFlag(int atFlag) {
		AtFlag = atFlag;
	}
	public int getMemberCount() {
		return MemberCount;
	}
	public void setMemberCount(int memberCount) {
		MemberCount = memberCount;
	}
	public int getMsgRecType() {
		return MsgRecType;
	}
	public void setMsgRecType(int msgRecType) {
		MsgRecType = msgRecType;
	}
	public String getTribeIcon() {
		return TribeIcon;
	}
	public void setTribeIcon(String tribeIcon) {
		TribeIcon = tribeIcon;
	}
	public long getTribeId() {
		return TribeId;
	}
	public void setTribeId(long tribeId) {
		TribeId = tribeId;
	}
	public String getTribeName() {
		return TribeName;
	}
	public void setTribeName(String tribeName) {
		TribeName = tribeName;
	}
	public String getTribeNotice() {
		return TribeNotice;
	}
	public void setTribeNotice(String tribeNotice) {
		TribeNotice = tribeNotice;
	}
	
}
