/*
 * Turns a JSON array of feed entries into the row maps that WeiboActivity's adapter reads.
 * parseJson copies each object's fields into a HashMap under the adapter's keys, cleans and trims
 * the summary, and reformats the fetch time with timeFormat. Rows are appended to the instance's
 * list field, so each call on the same instance adds to what earlier calls returned; the callers
 * here create a new instance for every parse.
 */
package jlu.ccst.bean;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownJsonUtils {
	private String title;
	private String title2;
	private String summary;
	private String summary2;
	private String time;
	private String time2;
	private String from;
	private String searchkey;
	private String url;
	int pno;
	LinkedList<HashMap<String,Object>>  list=new LinkedList<HashMap<String,Object>>();
	@SuppressWarnings("unchecked")
	public  LinkedList<HashMap<String,Object>> parseJson(String jsonData){
		HashMap<String,Object> map= null;
		// If an entry lacks a field or has the wrong type, the exception stops the loop and the
		// list is returned with only the rows before it.
		try{
			JSONArray jsonArray = new JSONArray(jsonData);
			for(int i=0;i<jsonArray.length();i++){
				map = new HashMap<String, Object>();
				 JSONObject jsonObject = jsonArray.getJSONObject(i);
				 
				 pno=jsonObject.getInt("pno");
				 url=jsonObject.getString("purl");
				 searchkey=jsonObject.getString("searchkey");
				 from=jsonObject.getString("webname");
				 title2=jsonObject.getString("title");			
				
				 //构造时间格式
				 time=jsonObject.getString("fetchdate");
				 time2=timeFormat(time);
				 //构造摘要
				 summary2=jsonObject.getString("summary");
				 summary2=summary2.replace("<span class=\"highlight\">", "");
				 summary2=summary2.replace("</span>", "");
				 summary2=summary2.replace("<span class=\"ellipsis\">", "");
				 summary2=summary2.replace("</span>", "");
				 summary2=summary2.replace("...", "");
				 // The markup spans and "..." are removed first, the text is cut to 70 characters,
				 // and "..." is always appended, even to short summaries.
				 if(summary2.length()>70){
					 summary=summary2.substring(0, 70);
				 }else{
					 summary=summary2;
				 }
				 
				 //哈希表内容更新
				 map.put("pno", pno+"");
				 map.put("url", url);
				 map.put("title", title2);
				 map.put("searchkey", "关键字:"+searchkey);
				 map.put("time", "时间:"+time2);
				 map.put("from", "来源:"+from);
				 map.put("summary", summary+"...");
				 // The button key holds a drawable resource id, not text.
				 map.put("button", R.drawable.btn_style_red);
				 list.add(map);
			}			 
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	// 转成时间格式
	public String timeFormat(String timeStamp) {
		// Expects five space-separated tokens such as "Mar 5, YYYY 3:07:09 PM"; fewer tokens
		// throw, and parseJson catches the exception.
		String[] subs = timeStamp.split(" ");
		String[] months = new String[] { "Jan", "Feb", "Mar", "Apr", "May",
				"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		String am_pm = subs[4];
		// The last six characters of the time token are ":MM:SS" and the rest is the hour, e.g.
		// "3:07:09" gives hour "3" and ":07:09".
		String min_sec = subs[3].substring(subs[3].length() - 6,
				subs[3].length());
		String hour = subs[3].substring(0, subs[3].length() - 6);
		String year = subs[2];
		String day = subs[1].substring(0, subs[1].length() - 1);
		String monthStr = "", month = subs[0];
		// A month name with no match leaves monthStr empty.
		for (int i = 0; i < months.length; i++) {
			if (months[i].equalsIgnoreCase(month)) {
				if (i + 1 < 10) {
					monthStr = "0" + String.valueOf(i + 1);
				} else {
					monthStr = String.valueOf(i + 1);
				}
			}
		}
		// PM adds 12 below noon, so 3 PM becomes 15 and 12 PM stays 12; 12 AM becomes 00, and AM
		// hours under 10 get a leading zero, e.g. 9 becomes 09.
		if (am_pm.equalsIgnoreCase("PM")) {
			if (Integer.parseInt(hour) < 12) {
				hour = String.valueOf(Integer.parseInt(hour) + 12);
			}
		} else if (Integer.parseInt(hour) == 12) {
			hour = "00";
		} else if (Integer.parseInt(hour) < 10) {
			hour = "0" + hour;
		}
		if (Integer.parseInt(day) < 10) {
			day = "0" + day;
		}
		return year + "-" + monthStr + "-" + day + " " + hour + min_sec;
	}
}
