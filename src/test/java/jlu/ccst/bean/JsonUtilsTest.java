package jlu.ccst.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void anItemBecomesTheRowsFields() {
		String summary = "<span class=\"highlight\">吉林大学</span>" + "很长的摘要".repeat(20) + "...";
		LinkedList<HashMap<String, Object>> list = new DownJsonUtils().parseJson("[{\"pno\":7,"
				+ "\"purl\":\"http://news.example/7.html\",\"searchkey\":\"吉林大学\",\"webname\":\"新华网\","
				+ "\"title\":\"标题\",\"fetchdate\":\"Jan 5, 2013 3:04:05 PM\",\"summary\":\"" + summary.replace("\"", "\\\"")
				+ "\"},{\"pno\":8,\"purl\":\"u\",\"searchkey\":\"k\",\"webname\":\"w\",\"title\":\"t\","
				+ "\"fetchdate\":\"Dec 25, 2012 10:00:00 AM\",\"summary\":\"短摘要\"}]");
		assertEquals(2, list.size());
		HashMap<String, Object> item = list.get(0);
		assertEquals("7", item.get("pno"));
		assertEquals("http://news.example/7.html", item.get("url"));
		assertEquals("标题", item.get("title"));
		assertEquals("关键字:吉林大学", item.get("searchkey"));
		assertEquals("来源:新华网", item.get("from"));
		assertEquals("时间:2013-01-05 15:04:05", item.get("time"));
		assertEquals(R.drawable.btn_style_red, item.get("button"));
		String cut = (String) item.get("summary");
		assertEquals(73, cut.length());
		assertTrue(cut.startsWith("吉林大学很长的摘要") && cut.endsWith("..."));
		assertEquals("短摘要...", list.get(1).get("summary"));
	}

	@Test
	public void aBrokenItemEndsTheListWithTheItemsBeforeIt() {
		LinkedList<HashMap<String, Object>> list = new DownJsonUtils().parseJson("[{\"pno\":1,\"purl\":\"u\","
				+ "\"searchkey\":\"k\",\"webname\":\"w\",\"title\":\"t\",\"fetchdate\":\"Jan 5, 2013 3:04:05 PM\","
				+ "\"summary\":\"s\"},{\"pno\":2}]");
		assertEquals(1, list.size());
		assertEquals(0, new DownJsonUtils().parseJson("not json").size());
	}

	@Test
	public void timeFormatTurnsTwelveHourTimeIntoTwentyFour() {
		DownJsonUtils utils = new DownJsonUtils();
		assertEquals("2013-02-12 09:15:00", utils.timeFormat("Feb 12, 2013 9:15:00 AM"));
		assertEquals("2013-11-30 23:59:59", utils.timeFormat("Nov 30, 2013 11:59:59 PM"));
		assertEquals("2013-03-01 12:30:45", utils.timeFormat("Mar 1, 2013 12:30:45 PM"));
		assertEquals("2013-04-20 00:05:10", utils.timeFormat("Apr 20, 2013 12:05:10 AM"));
		assertEquals("2013-10-10 10:00:00", utils.timeFormat("Oct 10, 2013 10:00:00 AM"));
	}

	@Test
	public void loginAnswerNumbersBecomeStrings() {
		HashMap<String, String> map = new LoginJsonUtils()
				.parseJson("{\"message\":1,\"usergroup\":3,\"uid\":12,\"level\":4}");
		assertEquals("1", map.get("message"));
		assertEquals("3", map.get("usergroup"));
		assertEquals("12", map.get("uid"));
		assertEquals("4", map.get("level"));
		assertEquals(null, new LoginJsonUtils().parseJson("{\"message\":\"x\"}").get("message"));
	}

	@Test
	public void keywordRecordAndUserInfoAreReadByName() {
		HashMap<String, String> keyword = new KeywordJsonUtils().parseJson(
				"{\"seqno\":\"101\",\"contents\":\"吉林大学 计算机\",\"limits\":\"新闻\",\"usergroup\":\"1\"}");
		assertEquals("101", keyword.get("seqno"));
		assertEquals("吉林大学 计算机", keyword.get("contents"));
		assertEquals("新闻", keyword.get("limits"));
		assertEquals("1", keyword.get("usergroup"));
		HashMap<String, String> user = new UserinfoJsonUtils().parseJson("{\"userId\":\"1\",\"userName\":\"张明\","
				+ "\"userCode\":\"admin\",\"email\":\"e\",\"mobileNo\":\"m\",\"phone\":\"p\",\"msn\":\"s\","
				+ "\"intelNo\":\"i\",\"job\":\"j\",\"position\":\"主任\",\"usertype\":\"1\"}");
		assertEquals("张明", user.get("userName"));
		assertEquals("admin", user.get("userCode"));
		assertEquals("主任", user.get("position"));
		assertEquals("i", user.get("intelNo"));
		assertEquals(11, user.size());
	}
}
