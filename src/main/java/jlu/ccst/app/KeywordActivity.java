/*
 * Lets the user edit a keyword and a limit and submit them to the server. The submit button checks
 * that both fields are filled, shows MyDialog, and sends the request on a worker thread. The
 * second character of the decrypted reply decides success, and the result goes back through
 * myhandler, which shows a toast on the UI thread. After a success, the static keyword1,
 * limitEdit1 and changekeyflag make later instances show the last submitted values instead of the
 * ones MainTabActivity loaded.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.HttpDownloader;

public class KeywordActivity extends Activity{
	private EditText keyword, limitEdit;
	private Button submitBtn;
	/**
	 * Static so the last submitted values outlive this activity; they are written on the worker
	 * thread before encoding and read by onCreate once changekeyflag is 1.
	 */
	static String keyword1;
	static String limitEdit1;
	private String JsonData;
	private Context context;
	private Dialog dialog;
	/**
	 * Stays 0 until the first successful save, then stays 1 for the life of the process.
	 */
	static int changekeyflag=0;
	
	final HttpDownloader hd = new HttpDownloader();
	
	/**
	 * Worker threads cannot touch views, so results arrive here as a "changeinfo" int: 0 for
	 * failure and 1 for success; a message without the key also reads as 0.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// 更新界面
				int changeinfo = msg.getData().getInt("changeinfo");
				if(changeinfo==0){
					Toast.makeText(KeywordActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
				}
				if(changeinfo==1){
					
					Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
					changekeyflag=1;
				}
				

			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyword);
		context = getApplicationContext();
		
		keyword = (EditText) findViewById(R.id.keyword1);
		limitEdit = (EditText) findViewById(R.id.limitEdit);
		submitBtn = (Button) findViewById(R.id.submit);
		// The first visit shows the values MainTabActivity fetched; after a save it shows what the
		// user last sent, because the server copy was loaded only once.
		if(changekeyflag==0)
		{
			keyword.setText(MainTabActivity.contentsinfo);
			limitEdit.setText(MainTabActivity.limitsinfo);
		}
		if(changekeyflag==1)
		{
			keyword.setText(keyword1);
			limitEdit.setText(limitEdit1);
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 如果没有输入则提示，如果输入了，提交服务器
				if ("".equals(keyword.getText().toString().trim())) {
					Toast.makeText(KeywordActivity.this, "您没有输入关键字！", Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(limitEdit.getText().toString().trim())) {
						Toast.makeText(KeywordActivity.this, "您没有输入限制范围！", Toast.LENGTH_SHORT).show();
					} else {

						 dialog = new MyDialog(KeywordActivity.this, R.style.MyDialog);
						dialog.show();
						
						new Thread() {
							public void run() {
								try {
									keyword1 = keyword.getText().toString().trim();
									limitEdit1 = limitEdit.getText().toString().trim();
									// Encoding keeps spaces, ampersands and non-ASCII text from
									// breaking the query string.
									String keywordencode = URLEncoder.encode(
											keyword1, "UTF-8");
									String limitEditencode = URLEncoder.encode(
											limitEdit1, "UTF-8");

									String url = "http://www.service.example/jsonInterface.mx?m=addcontents"
											+ "&contents=" + keywordencode
											+ "&limit=" + limitEditencode
											+ "&usergroup=" + LoginActivity.usergroupinfo
											+ "&seqno=" + MainTabActivity.seqnoinfo
											+ "&checkValue=" + DES.checkValue + "&keyValue=" + DES.Key;

									JsonData = hd.download(context,
											url);
									// Only the character at index 1 of the decrypted reply is
									// checked, and "1" means success; a reply shorter than two
									// characters throws into the catch and is reported as failure.
									String info=DES.decryptDES(JsonData).substring(1, 2);
									System.out.println("keyword:"+info);
									if (info.equals("1")) {
										Message msg = new Message();
										Bundle b = new Bundle();
										
										b.putInt("changeinfo", 1);
										msg.setData(b);
										myhandler.sendMessage(msg);
										
										dialog.dismiss();
										// The success toast uses the application context, so it
										// still shows after this activity finishes.
										finish();
									}
									if (!info.equals("1")) {
										dialog.dismiss();
										Message msg = new Message();
										Bundle b = new Bundle();
										
										b.putInt("changeinfo", 0);
										msg.setData(b);
										myhandler.sendMessage(msg);
										
									}

								} catch (Exception e) {
									e.printStackTrace();
									// 连接或应答出错，告诉用户修改失败
									dialog.dismiss();
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putInt("changeinfo", 0);
									msg.setData(b);
									myhandler.sendMessage(msg);
								}
							}
						}.start();
					}
				}
			}
		});


		

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	public void keywordback(View v){
    	finish();
    }

	

}
