/*
 * Holds one row of a member list that is either an enterprise or an enterprise member, with type
 * telling which of the two it is.
 */
package com.branevia.model;

import com.branevia.api.model.ITCEnterprise;
import com.branevia.api.model.ITCEnterpriseMember;

public class VcsMember {
	public static final int TYPE_ENTERPRISE = 0;
	public static final int TYPE_MEMBER = 1;
	/** 成员集合类 **/
	private ITCEnterprise enterprise;
	private ITCEnterpriseMember member;
	/**
	 * Expected to be TYPE_ENTERPRISE or TYPE_MEMBER; nothing here checks it against which of
	 * enterprise and member is set.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ITCEnterprise getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(ITCEnterprise enterprise) {
		this.enterprise = enterprise;
	}

	public ITCEnterpriseMember getMember() {
		return member;
	}

	public void setMember(ITCEnterpriseMember member) {
		this.member = member;
	}
}
