/*
 * Reads one flat JSON object with Gson's streaming JsonReader and copies nine known string fields,
 * seqno through usergroup, into a map under the same names. The map is an instance field, so
 * repeated calls on one instance overwrite matching keys, keep the rest, and return the same map
 * object.
 */
package jlu.ccst.bean;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;

public class KeywordJsonUtils {	
	private HashMap<String,String> map=new HashMap<String,String>();
	public  HashMap<String,String> parseJson(String jsonData){		
		//此步开始解析Json数组
		try{
			JsonReader reader=new JsonReader(new StringReader(jsonData));//通过Json流的方式读取数据
			reader.beginObject();
			while(reader.hasNext()){
			// A name outside this list leaves its value unread, so the next nextName call throws
			// and parsing stops with the fields gathered so far. nextString also accepts numbers
			// and returns them as text.
			String tagName=reader.nextName();
           //seqno 
            if(tagName.equals("seqno")){
            	map.put("seqno", reader.nextString());       	
            }
           else if(tagName.equals("limits")){
            	map.put("limits", reader.nextString());           	
            }
           else if(tagName.equals("contents")){
	          	map.put("contents", reader.nextString());	           	
	        }           
           else if(tagName.equals("typeName")){
            	map.put("typeName", reader.nextString()); 
            	
            }	           
           else if(tagName.equals("typeyn")){
            	map.put("typeyn", reader.nextString());            	
            } 
           else if(tagName.equals("displayyn")){
	          	map.put("displayyn", reader.nextString());           	
	        }           
           else if(tagName.equals("infotype")){
	          	map.put("infotype", reader.nextString());           	
	        }           
           else if(tagName.equals("specific")){
	          	map.put("specific", reader.nextString());           	
	        }           
           else if(tagName.equals("usergroup")){
           	map.put("usergroup", reader.nextString());
           }            
			}
		reader.endObject();			
		}catch (Exception e){
			e.printStackTrace();
		}		
		return map;		
	}	
}
