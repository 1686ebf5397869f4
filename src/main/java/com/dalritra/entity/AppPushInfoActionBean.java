/*
 * Holds the action of a push message: a type string, such as newweb in the tests, and an ordered
 * list of key/value parameters, serialized as actionType and actionParam.
 */
package com.dalritra.entity;

import java.util.List;

public class AppPushInfoActionBean {

	private String actionType;
	private List<AppPushInfoActionParmBean> actionParam;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public List<AppPushInfoActionParmBean> getActionParam() {
		return actionParam;
	}

	public void setActionParam(List<AppPushInfoActionParmBean> actionParam) {
		this.actionParam = actionParam;
	}
}
