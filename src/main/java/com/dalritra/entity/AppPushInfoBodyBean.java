/*
 * One part of a message body: a type such as text, image or selectrow, plus its key/value
 * parameters.
 */
package com.dalritra.entity;

import java.util.List;

public class AppPushInfoBodyBean {

	private String type;
	private List<AppPushInfoBodyParmBean> params;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<AppPushInfoBodyParmBean> getParams() {
		return params;
	}

	public void setParams(List<AppPushInfoBodyParmBean> params) {
		this.params = params;
	}
}
