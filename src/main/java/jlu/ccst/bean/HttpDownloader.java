/*
 * Fetches a URL with a GET request and returns the whole body as one string, or a marker or null
 * on failure.
 */
package jlu.ccst.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	
	private URL url=null;
	public String download(final Context context,String urlStr)
	{   
		//context 用于Toast.makeText，他标志者当前程序所在的状态，以此弹出的提示信息就会在当前状态的坐标位置显示
		//urlStr 包含了提交给服务器请求的数据
		try{
			StringBuffer sb=new StringBuffer();
			URL url=new URL(urlStr);//每次下载用自己的url，多个线程可共用一个HttpDownloader
			HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
			// The 10000 ms limit applies to opening the connection only.
			urlConn.setConnectTimeout(10000);
			urlConn.setRequestMethod("GET");
			System.out.println("连接验证"+urlConn.getResponseCode());
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_OK){//如果连接成功，则从服务器读取数据
				BufferedReader buffer=new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			    //读取需要数据
				String line=null; 
				// readLine drops line endings, so a multi-line body comes back joined with no
				// separators.
				while((line=buffer.readLine())!=null){
				sb.append(line);
				}
				buffer.close();
				urlConn.disconnect();
				return sb.toString();
			}else{
				//download在工作线程中调用，提示交给主线程显示
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "连接请求失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				// A non-200 reply returns this fixed marker, not null; an exception anywhere
				// returns null below.
				return "connectionfails";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
