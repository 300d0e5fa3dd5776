/*
 * Streams one flat JSON object of user profile fields with Gson's JsonReader and copies fourteen
 * known names, userId through createTime, into a map of strings under the same keys. The map is an
 * instance field reused by every call on the instance.
 */
package jlu.ccst.bean;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;

public class UserinfoJsonUtils {
	private HashMap<String,String> map=new HashMap<String,String>();
	public  HashMap<String,String> parseJson(String jsonData){		
		//此步开始解析Json数组
		try{
			JsonReader reader=new JsonReader(new StringReader(jsonData));//通过Json流的方式读取数据
			reader.beginObject();
			while(reader.hasNext()){
			String tagName=reader.nextName();
           //userId 
            if(tagName.equals("userId")){
            	// Each recognised name is followed at once by nextString, which consumes its
            	// value; numbers come back as their text, while a JSON null or a nested value
            	// throws.
            	map.put("userId", reader.nextString());       	
            }
           else if(tagName.equals("userName")){
            	map.put("userName", reader.nextString());           	
            }
           else if(tagName.equals("userCode")){
	          	map.put("userCode", reader.nextString());	           	
	        }           
           else if(tagName.equals("email")){
            	map.put("email", reader.nextString()); 
            	
            }	           
           else if(tagName.equals("mobileNo")){
            	map.put("mobileNo", reader.nextString());            	
            } 
           else if(tagName.equals("phone")){
	          	map.put("phone", reader.nextString());           	
	        }           
           else if(tagName.equals("msn")){
	          	map.put("msn", reader.nextString());           	
	        }           
           else if(tagName.equals("intelNo")){
	          	map.put("intelNo", reader.nextString());           	
	        }           
           else if(tagName.equals("job")){
           	map.put("job", reader.nextString());
           }
           else if(tagName.equals("password")){
               	map.put("password", reader.nextString());           	
            }
           else if(tagName.equals("delFlag")){
           	map.put("delFlag", reader.nextString());           	
           }
           else if(tagName.equals("position")){
            	map.put("position", reader.nextString());            	
            }
           else if(tagName.equals("usertype")){
	          	map.put("usertype", reader.nextString());	           	
	        }           
           else if(tagName.equals("createTime")){
	          	map.put("createTime", reader.nextString());           	
	        }
			}
		// Reached only when every name was recognised; an unrecognised name leaves its value in
		// the stream, so the following nextName throws, the catch prints the trace, and the partly
		// filled map is returned.
		reader.endObject();			
		}catch (Exception e){
			e.printStackTrace();
		}		
		// The same map object is returned on every call, so a caller holding an earlier result
		// sees the values of later calls.
		return map;		
	}	
}
