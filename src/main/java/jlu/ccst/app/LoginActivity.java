/*
 * Logs the user in and keeps watching network availability while the login screen is up. A polling
 * thread started in onCreate posts "checkinfo" messages while flagchecknet is true. The login
 * button sends the trimmed user name and password on a worker thread, then decrypts and parses the
 * reply. It then either opens MainTabActivity or posts a "logininfo" code that myhandler turns
 * into a toast. MainTabActivity and KeywordActivity read the static user id, group and level
 * stored here after login.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.HttpDownloader;
import jlu.ccst.bean.LoginJsonUtils;

public class LoginActivity extends Activity{
	private EditText login_user_edit;
	private EditText login_passwd_edit;
	private Button loginButton;
	private Context context; // 上下文对象
	private String username;
	private String passwd;
	private String JsonData;
	public static String useridinfo;
	public static String usergroupinfo;
	/**
	 * Keeps its previous value (0 before any login) when the reply lacks a numeric level;
	 * MainTabActivity compares it with 4 to choose its tabs.
	 */
	public static int levelinfo;
	private HashMap<String, String> map = new HashMap<String, String>();

	private Dialog dialog;
	/**
	 * Loop flag for the polling thread; it is cleared on back press here and in NullActivity, and
	 * MainTabActivity sets it to true again.
	 */
	public static Boolean flagchecknet;
	// 调用HttpDownLoader类的对象，具体的方法的功能我们在HttpDownLoader类中会实现
	final HttpDownloader hd = new HttpDownloader();
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// 更新界面
				Bundle b = msg.getData();
				int checkinfo=b.getInt("checkinfo");
				// The default of -1 matters: network-check messages carry no logininfo, and a
				// default of 0 would also show "login failed" and re-enable the button.
				int logininfo=b.getInt("logininfo", -1);
				if(checkinfo==1){
					Toast.makeText(getApplicationContext(),"网络未连接，请检查网络",Toast.LENGTH_LONG).show();
				}
				if (logininfo == 0) {
					Toast.makeText(LoginActivity.this,
							"登录失败", Toast.LENGTH_SHORT).show();
					loginButton.setEnabled(true);
				}
				if (logininfo == 2) {
					Toast.makeText(LoginActivity.this,
							"用户名密码错误", Toast.LENGTH_SHORT).show();
					loginButton.setEnabled(true);
				}
				if (logininfo == 3) {
					Toast.makeText(LoginActivity.this, "用户余额不足",
							Toast.LENGTH_SHORT).show();
					loginButton.setEnabled(true);
				}
				
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the polling loop and then ends the whole process instead of only closing this
		// screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			flagchecknet=false;
			System.exit(0);
		}
		return false; 
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = getApplicationContext();
		
		login_user_edit = (EditText) findViewById(R.id.login_user_edit);
		login_passwd_edit = (EditText) findViewById(R.id.login_passwd_edit);
		loginButton = (Button) findViewById(R.id.loginButton);
		flagchecknet=true;
		new Thread(){
			public void run() {
				// Each pass waits 2 s, checks the active network, then waits 4 s, so a lost
				// connection is reported about every 6 s. An interrupt is only logged, and the
				// loop keeps running while the flag is true.
				while(flagchecknet){
				try {
					sleep(2000);
					ConnectivityManager cwjManager = (ConnectivityManager) LoginActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);  
			        NetworkInfo info = cwjManager.getActiveNetworkInfo();  
			        // No active network, or one that is not available, both count as disconnected.
			        if(info==null||!info.isAvailable())
			        {
			        	Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("checkinfo", 1);
						msg.setData(b);
						myhandler.sendMessage(msg);
			        	
			        }
					sleep(4000);
			        
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
			}
		
		}.start();
		
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only the user name is required; an empty password is still sent.
				if ("".equals(login_user_edit.getText().toString().trim())){
					Toast.makeText(LoginActivity.this, "请输入用户名",
							Toast.LENGTH_SHORT).show();
				} else {

					dialog = new MyDialog(LoginActivity.this, R.style.MyDialog);
					dialog.show();
					// 隐藏输入键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							LoginActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					new Thread() {
						public void run() {
							try {
								username = login_user_edit.getText().toString()
										.trim();
								passwd = login_passwd_edit.getText().toString()
										.trim();
								JsonData = hd.download(context, "http://www.service.example/jsonInterface.mx?m=longin"
										+ "&ucode=" + URLEncoder.encode(username, "UTF-8")
										+ "&passwd=" + URLEncoder.encode(passwd, "UTF-8")
										+ "&checkValue=" + DES.checkValue + "&keyValue=" + DES.Key);
								// When the downloader returns "connectionfails", only the dialog
								// is closed and no toast is shown.
								if(JsonData.equals("connectionfails"))
								{
									dialog.dismiss();
								}
								else{
								String JsonData2 = DES.decryptDES(JsonData);
								System.out.println(JsonData2);
								LoginJsonUtils jsonutils = new LoginJsonUtils();
								map = jsonutils.parseJson(JsonData2);
								String message = map.get("message");
								// User group and id are stored before the message code is checked,
								// so failed logins overwrite them too.
								usergroupinfo=map.get("usergroup");
								useridinfo=map.get("uid");
								
								try {
									// Integer.parseInt throws NumberFormatException for a null or
									// non-numeric level, so the previous value stays.
									levelinfo=Integer.parseInt(map.get("level"));
								} catch (NumberFormatException e) {
									// 等级缺失或无效时保留原值
								}
								System.out.println("levelinfo:"+levelinfo);
								
								// A missing "message" key makes these equals calls throw, and the
								// outer catch reports that as login failure.
								if (message.equals("0")) {
									dialog.dismiss();
									Message msg = new Message();
		    						Bundle b = new Bundle();
		    						b.putInt("logininfo", 0);
		    						msg.setData(b);
		    						myhandler.sendMessage(msg);
								}

								if (message.equals("1")) {
									dialog.dismiss();
									// Records in WelcomeActivity's shared editor that a login has
									// succeeded, before leaving this screen.
									WelcomeActivity.editor.putBoolean("flagfirst",false);
									WelcomeActivity.editor.commit();
									Intent mainIntent = new Intent(LoginActivity.this,MainTabActivity.class);			
									startActivity(mainIntent);
									// 加渐变动画
									overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
									// Finishing removes the login screen from the back stack; the
									// polling thread keeps running because flagchecknet stays
									// true.
									finish();
									
								}
								if (message.equals("2")) {
									dialog.dismiss();
									Message msg = new Message();
		    						Bundle b = new Bundle();
		    						b.putInt("logininfo", 2);
		    						msg.setData(b);
		    						myhandler.sendMessage(msg);
				                 }
								if (message.equals("3")) {
									dialog.dismiss();
									Message msg = new Message();
		    						Bundle b = new Bundle();
		    						b.putInt("logininfo", 3);
		    						msg.setData(b);
		    						myhandler.sendMessage(msg);
				                 }

							
									
									
								}
								

							} catch (Exception e) {
								e.printStackTrace();
								// 连接或应答出错，告诉用户登录失败
								dialog.dismiss();
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putInt("logininfo", 0);
								msg.setData(b);
								myhandler.sendMessage(msg);
							}
						}
					}.start();
				}
			}
		});
	}

	public void register(View v){
    	Intent intent=new Intent();
    	intent.setClass(getApplicationContext(),RegisterActivity.class);
    	startActivity(intent);
    }

	
}
