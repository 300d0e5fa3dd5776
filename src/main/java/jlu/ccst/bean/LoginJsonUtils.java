/*
 * Streams one flat JSON object and stores message, usergroup, uid and level in a map as decimal
 * strings, each read with nextInt and joined with an empty string.
 */
package jlu.ccst.bean;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;

public class LoginJsonUtils {	
	private HashMap<String,String> map=new HashMap<String,String>();
	public  HashMap<String,String> parseJson(String jsonData){
		// 此步开始解析Json数组
		try{
			JsonReader reader=new JsonReader(new StringReader(jsonData));//通过Json流的方式读取数据
			reader.beginObject();
			while(reader.hasNext()){
			String tagName=reader.nextName();
           //message 
            if(tagName.equals("message")){
            	// A non-integer value or an unlisted name makes the reader throw; the catch prints
            	// the trace and the map keeps what was read before.
            	map.put("message", reader.nextInt()+"");             	
            }
           else if(tagName.equals("usergroup")){
            	map.put("usergroup", reader.nextInt()+"");            	
            }
           else if(tagName.equals("uid")){
	          	map.put("uid", reader.nextInt()+"");	           	
	        }           
           else if(tagName.equals("level")){
            	map.put("level", reader.nextInt()+""); 
            	
            }
			}
		reader.endObject();			
		}catch (Exception e){
			e.printStackTrace();
		}		
		return map;		
	}	
}
