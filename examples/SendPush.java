import com.dalritra.pushInfo.PushInfo;

// Sends one text message through the push stand-in (stubs/PushServer.java) and prints its reply.
public class SendPush {

	public static void main(String[] args) {
		System.out.println(PushInfo.pushInfo_sms("demo", "标题", "子标题", "你好", "13800000000", "text", "", "http://localhost/page", "http://localhost:8080/push", "SPID", "SPPS"));
	}
}
