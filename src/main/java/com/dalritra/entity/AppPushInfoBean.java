/*
 * Top-level push message that is serialized into the jsonData form field: app key, message id and
 * type, title and subtitle, one action and an ordered list of body parts. Nothing here checks or
 * fills in values, so any field left unset stays null. In the serialized form seen by the tests, a
 * message has title, subTitle and appKey as strings, action as a nested object and body as an
 * array.
 */
package com.dalritra.entity;

import java.util.List;

public class AppPushInfoBean {

	private String appKey;
	private String msgId;
	private String msgType;
	private String subTitle;
	private String title;
	private AppPushInfoActionBean action;
	/**
	 * Order is kept as given, and the tests depend on it: for an image message the image part
	 * comes before the text part.
	 */
	private List<AppPushInfoBodyBean> body;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AppPushInfoActionBean getAction() {
		return action;
	}

	public void setAction(AppPushInfoActionBean action) {
		this.action = action;
	}

	public List<AppPushInfoBodyBean> getBody() {
		return body;
	}

	public void setBody(List<AppPushInfoBodyBean> body) {
		this.body = body;
	}
}
