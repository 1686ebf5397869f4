/*
 * Builds a push-message JSON payload, signs the request and sends it as a UTF-8 form POST to the
 * given interface URL. The three senders build jsonData in different ways: from entity beans, from
 * hand-assembled JSON with three selectable rows, or from caller JSON with appKey set. Each then
 * signs the same way: the "name=value" strings for appKey, jsonData and toPhone are sorted,
 * joined, followed by spid and spps, URL-encoded and MD5-hashed into a hex sig. The four form
 * fields go to doPost, which turns the HTTP outcome into a result string; no state is kept between
 * calls.
 */
package com.dalritra.pushInfo;

import com.dalritra.entity.AppPushInfoActionBean;
import com.dalritra.entity.AppPushInfoActionParmBean;
import com.dalritra.entity.AppPushInfoBean;
import com.dalritra.entity.AppPushInfoBodyBean;
import com.dalritra.entity.AppPushInfoBodyParmBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PushInfo {


	/**
	 * Prints OK only; no push request is made here.
	 */
	public static void main(String[] args) {

		HttpClient client = new DefaultHttpClient(); 

		System.out.println("OK");


	}



	/**
	 * @param appkey   ;appKey 标识
	 * @param title ;标题
	 * @param subtitle   ;子标题
	 * @param content ;内容
	 * @param toPhone   手机号码
	 * @param sendtype   发送类型 image   text   
	 * @param imgurl 图片地址
	 * @param aurl 跳转地址
	 * @param url 推送接口地址
	 * @param spid 应用id
	 * @param spps 密码
	 */
	public static String pushInfo_sms(String appkey,String title,String subtitle,String content,String toPhone,String sendtype,String imgurl,String aurl,String url,String spid,String spps){
		// Holds the doPost text on completion, or "system error" when anything in the try throws,
		// including appkey being null at the dakehu check.
		String info="";
		try {
			String body="";

			AppPushInfoBean ap = new AppPushInfoBean();// 消息整体对象

			ap.setAppKey(appkey);                   //appKey  标识
			// A millisecond timestamp serves as the ID, so two messages built in the same
			// millisecond share a msgId.
			ap.setMsgId(String.valueOf(System.currentTimeMillis()));// 消息ID
			ap.setMsgType("");                        //消息类型
			ap.setSubTitle(subtitle);                //消息子标题	
			ap.setTitle(title);

			// 点击之后传递参数
			AppPushInfoActionBean ab1=new AppPushInfoActionBean();
			List<AppPushInfoActionParmBean> apList=new ArrayList<AppPushInfoActionParmBean>();
			AppPushInfoActionParmBean ap1=new AppPushInfoActionParmBean();
			ab1.setActionType("newweb");      //点击事件处理方法

			ap1.setKey("url");               //点击事件需传递的参数
			ap1.setValue(aurl);              //点击事件需传递的参数
			//大客户渠道特殊订制参数
			if(appkey.equals("dakehu")){
				AppPushInfoActionParmBean ap2=new AppPushInfoActionParmBean();
				ap2.setKey("titleStyle");
				ap2.setValue("none");
				apList.add(ap2);
			}

			apList.add(ap1);

			ab1.setActionParam(apList);
			ap.setAction(ab1);

			//消息主体内容

			List<AppPushInfoBodyBean> bodyList=new ArrayList<AppPushInfoBodyBean>();


			AppPushInfoBodyBean bb1 = new AppPushInfoBodyBean();
			bb1.setType(sendtype);                          //推送消息类型

			List<AppPushInfoBodyParmBean> bp1=new ArrayList<AppPushInfoBodyParmBean>();
			AppPushInfoBodyParmBean bpb1 = new AppPushInfoBodyParmBean();
			// With sendtype "image" the first entry is {key "url", value imgurl} and a second text
			// entry carrying content follows below. Any other sendtype, e.g. "text", gives the
			// single entry {key "text", value content}.
			if ("image".equals(sendtype)) {
				bpb1.setKey("url");              //推送消息键值
				bpb1.setValue(imgurl);           //推送消息键对应的值
			}else{
				bpb1.setKey(sendtype);              //推送消息键值
				bpb1.setValue(content);           //推送消息键对应的值	
			}
			bp1.add(bpb1);

			bb1.setParams(bp1);
			bodyList.add(bb1);                 //推送图片/text/html 消息


			if ("image".equals(sendtype)) {
				AppPushInfoBodyBean bb2 = new AppPushInfoBodyBean();
				bb2.setType("text");
				List<AppPushInfoBodyParmBean> bp2=new ArrayList<AppPushInfoBodyParmBean>();
				AppPushInfoBodyParmBean bpb2 = new AppPushInfoBodyParmBean();
				bpb2.setKey("text");
				bpb2.setValue(content);
				bp2.add(bpb2);
				bb2.setParams(bp2);

				bodyList.add(bb2);//推送文字消息		
			}


			ap.setBody(bodyList);

			// json-lib serialises the bean through its getters, so the jsonData field names follow
			// the bean properties.
			body=JSONObject.fromObject(ap).toString();


			// 以上消息加密体
			List<String> paramList = new ArrayList<String>();


			paramList.add("appKey" + "=" + appkey);
			paramList.add("jsonData" + "=" + body);
			paramList.add("toPhone" + "=" + toPhone);//手机号码

			// Sorting whole strings always yields appKey, jsonData, toPhone because their first
			// letters a < j < t differ, whatever the values are.
			Collections.sort(paramList);// 排序
			StringBuffer bf = new StringBuffer();
			for (String param : paramList) {
				bf.append(param);
			}
			// Example: appkey "k", body "{}", toPhone "1", spid "s" and spps "p" give
			// "appKey=kjsonData={}toPhone=1sp". That string is URL-encoded as UTF-8 before MD5, so
			// the receiver must hash the same encoded form.
			bf.append(spid).append(spps);	                              //token ; password

			String sig = DigestUtils.md5Hex(URLEncoder.encode(bf.toString(),"UTF-8"));

			// The form fields carry the raw values in this fixed order; only sig depends on the
			// sorted, concatenated string.
			List<NameValuePair> params = new ArrayList<NameValuePair>();


			BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair("appKey", appkey);
			BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("jsonData", body);
			BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("toPhone", toPhone);
			BasicNameValuePair basicNameValuePair5 = new BasicNameValuePair("sig", sig);
			// 参数列表

			params.add(basicNameValuePair1);
			params.add(basicNameValuePair2);
			params.add(basicNameValuePair3);
			params.add(basicNameValuePair5);

			// doPost catches IOException itself and returns error text, so info holds either the
			// response body or a failure message.
			info=doPost(url, params);
		} catch (Exception e) {
			info="system error";
			e.printStackTrace();
		}	
		return  info;

	}

	/**
	 * Builds jsonData by concatenation: three "selectrow" body entries, each with a text parameter
	 * and its own newweb action URL. JSONUtils.quote quotes and escapes the values, while the keys
	 * are written without quotes.
	 */
	public static String pushInfo_smsTextRows(String appkey,String spid,String spps,String toPhone,String url,String title,String subtitle,String title1,String url1,String title2,String url2,String title3,String url3){
		String result="";
		String body="{appKey:"+JSONUtils.quote(appkey)+", "
				+"msgId:\""+System.currentTimeMillis()+"\","
				+"msgType:\"\",  "
				+"title:"+JSONUtils.quote(title)+","
				+"subTitle:"+JSONUtils.quote(subtitle)+","
				+"body:[{"
				+"type:\"selectrow\","
				+"params:[{key:\"text\",value:"+JSONUtils.quote(title1)+"}],"
				+"action:{"
				+"actionType:\"newweb\",  "
				+"actionParam:[{key:\"url\",value:"+JSONUtils.quote(url1)+"}]"
				+"}},{"
				+"type:\"selectrow\","
				+"params:[{key:\"text\",value:"+JSONUtils.quote(title2)+"}],"
				+"action:{"
				+"actionType:\"newweb\",  "
				+"actionParam:[{key:\"url\",value:"+JSONUtils.quote(url2)+"}]"
				+"}},{"
				+"type:\"selectrow\","
				+"params:[{key:\"text\",value:"+JSONUtils.quote(title3)+"}],"
				+"action:{"
				+"actionType:\"newweb\",  "
				+"actionParam:[{key:\"url\",value:"+JSONUtils.quote(url3)+"}]"
				+"}}"
				+"]"

				+"}";


		List<String> paramList = new ArrayList<String>();


		paramList.add("appKey" + "=" + appkey);
		paramList.add("jsonData" + "=" + body);
		paramList.add("toPhone" + "=" + toPhone);//手机号码


		// The signing steps repeat the first sender's, so both must change together if the
		// signature scheme changes.
		Collections.sort(paramList);// 排序
		StringBuffer bf = new StringBuffer();
		for (String param : paramList) {
			bf.append(param);
		}
		bf.append(spid).append(spps);	                              //token ; password

		String sig="";
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice and sig is set.
			sig = DigestUtils.md5Hex(URLEncoder.encode(bf.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();


		BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair("appKey", appkey);
		BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("jsonData", body);
		BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("toPhone", toPhone);
		BasicNameValuePair basicNameValuePair5 = new BasicNameValuePair("sig", sig);
		// 参数列表

		params.add(basicNameValuePair1);
		params.add(basicNameValuePair2);
		params.add(basicNameValuePair3);
		params.add(basicNameValuePair5);

		// This sender has no catch around its whole body, so a runtime exception reaches the
		// caller instead of becoming a result string.
		result=doPost(url, params);

		return result;

	}


	/**
	 * Sends caller-supplied JSON, setting appKey inside it so that the payload matches the signed
	 * appKey field.
	 */
	public static String pushInfo_smstest(String appkey,String spid,String spps,String toPhone,String url,String body){
		String result="";
		try {
			// Invalid JSON throws here; the outer catch returns "content error! " followed by the
			// exception text.
			JSONObject jsonObject=JSONObject.fromObject(body);
			jsonObject.put("appKey", appkey);
			// body is reassigned to the re-serialised JSON, and this new text is what gets signed
			// and sent.
			body=jsonObject.toString();

			List<String> paramList = new ArrayList<String>();


			paramList.add("appKey" + "=" + appkey);
			paramList.add("jsonData" + "=" + body);
			paramList.add("toPhone" + "=" + toPhone);//手机号码


			Collections.sort(paramList);// 排序
			StringBuffer bf = new StringBuffer();
			for (String param : paramList) {
				bf.append(param);
			}
			bf.append(spid).append(spps);	                              //token ; password

			String sig="";
			try {
				sig = DigestUtils.md5Hex(URLEncoder.encode(bf.toString(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();


			BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair("appKey", appkey);
			BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("jsonData", body);
			BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("toPhone", toPhone);
			BasicNameValuePair basicNameValuePair5 = new BasicNameValuePair("sig", sig);
			// 参数列表

			params.add(basicNameValuePair1);
			params.add(basicNameValuePair2);
			params.add(basicNameValuePair3);
			params.add(basicNameValuePair5);

			result=doPost(url, params);

		} catch (Exception e) {
			e.printStackTrace();
			result="content error! "+e;
		}


		return result;

	}



	/**
	 * Each call creates its own client and shuts it down in finally, so no connection is reused
	 * across calls.
	 */
	public static String doPost(String url,List<NameValuePair> params ){
		String result = "";
		HttpClient client = new DefaultHttpClient();
		HttpPost method = new HttpPost(url);
		try {
			// The form entity percent-encodes the fields as UTF-8, matching the charset used when
			// the sig was computed.
			method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(method);
			// Only status 200 yields the response body. 500 gets a fixed message, and any other
			// code is appended, so a 404 gives "信息,faild---404".
			if (response.getStatusLine().getStatusCode() == 200) {
				try{
					result = EntityUtils.toString(response.getEntity());
				}catch(Exception e){
					e.printStackTrace();
					result="post请求提交失败:" + url+e;
				}
			}else if(response.getStatusLine().getStatusCode() == 500){
				result="信息 error code 500";
			}else{				
				result="信息,faild---"+response.getStatusLine().getStatusCode();
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Network failures return the prefix followed by the url and the exception text, not a
			// thrown exception.
			result="post请求提交失败:" + url+e;
		} finally {
			// Runs whether or not execute throws, so the connection manager is always released.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

}
