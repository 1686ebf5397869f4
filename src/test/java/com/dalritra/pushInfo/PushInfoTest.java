/*
 * Tests PushInfo's senders against an in-process HTTP server that is started fresh before each
 * test and stopped after it. The server's handler decodes each posted form into form and answers
 * with the current status and a fixed UTF-8 reply. Each test calls a PushInfo method with that
 * server's url, then recomputes the signature from the captured fields and parses jsonData to
 * check the message that was built.
 */
package com.dalritra.pushInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PushInfoTest {

	private HttpServer server;
	private String url;
	/**
	 * Written by the server's handler thread and read by the test thread, hence volatile. Tests
	 * set it to null before a call so that assertNull shows no request was sent.
	 */
	private volatile Map<String, String> form;
	/**
	 * Read on every request, so a test can change it between calls to reach PushInfo's error
	 * branches.
	 */
	private int status = 200;
	private final String reply = "已发送";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and the actual port is read back into url
		// once the server has started.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			form = new HashMap<String, String>();
			// The \A delimiter makes the Scanner return the whole body as a single token.
			String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			for (String pair : body.split("&")) {
				// The limit of 2 keeps any further '=' inside the value, as in a URL with a query.
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			// The reply is non-ASCII, so the tests comparing it to the result also check that
			// PushInfo reads the response as UTF-8.
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/push";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void assertSigned(String appkey, String toPhone) throws Exception {
		assertEquals(appkey, form.get("appKey"));
		assertEquals(toPhone, form.get("toPhone"));
		// Keys in sorted order, each as key=value with no separator, followed by SPID and SPPS.
		// This string is URL-encoded as UTF-8 and then hashed to lowercase MD5 hex.
		String signed = "appKey=" + appkey + "jsonData=" + form.get("jsonData") + "toPhone=" + toPhone + "SPID" + "SPPS";
		assertEquals(DigestUtils.md5Hex(URLEncoder.encode(signed, "UTF-8")), form.get("sig"));
		assertTrue(form.get("sig").matches("[0-9a-f]{32}"));
	}

	private static void assertJson(String expected, Object actual) {
		// The expected text may use single quotes and bare keys, and it is reparsed by json-lib.
		// Because the comparison is by string, key order and array order must match the actual
		// output.
		assertEquals(JSONSerializer.toJSON(expected).toString(), actual.toString());
	}

	@Test
	public void mainPrintsOk() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints, and the finally block restores the real stream even if main
		// throws.
		System.setOut(new PrintStream(printed));
		try {
			PushInfo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("OK", printed.toString().trim());
	}

	@Test
	public void smsSendsSignedTextMessage() throws Exception {
		// The content's space and '&', and the URL's '?' and '=', check that form encoding keeps
		// these characters inside their values.
		assertEquals("已发送", PushInfo.pushInfo_sms("shop", "标题", "子标题", "内容 a&b", "13800000000", "text", "img", "http://a/b?c=1", url, "SPID", "SPPS"));
		assertSigned("shop", "13800000000");
		JSONObject json = JSONObject.fromObject(form.get("jsonData"));
		assertEquals("标题", json.getString("title"));
		assertEquals("子标题", json.getString("subTitle"));
		assertJson("{actionParam:[{key:'url',value:'http://a/b?c=1'}],actionType:'newweb'}", json.get("action"));
		assertJson("[{params:[{key:'text',value:'内容 a&b'}],type:'text'}]", json.get("body"));
	}

	@Test
	public void smsImageForDakehuAndNullAppkey() throws Exception {
		// With appKey dakehu and type image, the action gets titleStyle none before url, and the
		// body gets an image part before the text part.
		PushInfo.pushInfo_sms("dakehu", "t", "s", "文字", "139", "image", "http://img/1.png", "http://go", url, "SPID", "SPPS");
		assertSigned("dakehu", "139");
		JSONObject json = JSONObject.fromObject(form.get("jsonData"));
		assertJson("[{key:'titleStyle',value:'none'},{key:'url',value:'http://go'}]", json.getJSONObject("action").get("actionParam"));
		assertJson("[{params:[{key:'url',value:'http://img/1.png'}],type:'image'},{params:[{key:'text',value:'文字'}],type:'text'}]", json.get("body"));

		form = null;
		// A null appKey gives "system error" and, as assertNull shows, no request reaches the
		// server.
		assertEquals("system error", PushInfo.pushInfo_sms(null, "t", "s", "c", "139", "text", "", "", url, "SPID", "SPPS"));
		assertNull(form);
	}

	@Test
	public void textRowsSendsThreeSignedRows() throws Exception {
		assertEquals("已发送", PushInfo.pushInfo_smsTextRows("shop", "SPID", "SPPS", "139", url, "t", "s", "一", "http://1", "二", "http://2", "三", "http://3"));
		assertSigned("shop", "139");
		String row = "{type:'selectrow',params:[{key:'text',value:'%s'}],action:{actionType:'newweb',actionParam:[{key:'url',value:'%s'}]}}";
		assertJson("[" + String.format(row, "一", "http://1") + "," + String.format(row, "二", "http://2") + "," + String.format(row, "三", "http://3") + "]",
				JSONObject.fromObject(form.get("jsonData")).get("body"));

		// A quote in the title and a backslash in the first row check that these come through JSON
		// escaping unchanged.
		PushInfo.pushInfo_smsTextRows("shop", "SPID", "SPPS", "139", url, "他说\"好\"", "s", "C:\\a", "http://1", "二", "http://2", "三", "http://3");
		JSONObject json = JSONObject.fromObject(form.get("jsonData"));
		assertEquals("他说\"好\"", json.getString("title"));
		assertEquals("C:\\a", json.getJSONArray("body").getJSONObject(0).getJSONArray("params").getJSONObject(0).getString("value"));
	}

	@Test
	public void smstestForcesAppKeyAndRejectsNonJson() throws Exception {
		// The given JSON carries appKey "other", but the posted jsonData has the appKey argument
		// instead.
		assertEquals("已发送", PushInfo.pushInfo_smstest("shop", "SPID", "SPPS", "139", url, "{\"appKey\":\"other\",\"title\":\"标题\"}"));
		assertSigned("shop", "139");
		JSONObject json = JSONObject.fromObject(form.get("jsonData"));
		assertEquals("shop", json.getString("appKey"));
		assertEquals("标题", json.getString("title"));

		form = null;
		assertTrue(PushInfo.pushInfo_smstest("shop", "SPID", "SPPS", "139", url, "not json").startsWith("content error! "));
		assertNull(form);
	}

	@Test
	public void doPostReportsFailures() throws Exception {
		status = 500;
		// 500 and 403 give different messages, so both branches are checked.
		assertEquals("信息 error code 500", PushInfo.pushInfo_smstest("shop", "SPID", "SPPS", "139", url, "{}"));
		status = 403;
		assertEquals("信息,faild---403", PushInfo.pushInfo_smstest("shop", "SPID", "SPPS", "139", url, "{}"));

		int port;
		// Binding to port 0 and then closing leaves a port with no listener, so the post fails to
		// connect and the result starts with the failure prefix and the URL.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String closed = "http://localhost:" + port + "/push";
		assertTrue(PushInfo.pushInfo_smstest("shop", "SPID", "SPPS", "139", closed, "{}").startsWith("post请求提交失败:" + closed));
	}
}
