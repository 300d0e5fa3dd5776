/*
 * Collects a new user's registration fields and checks locally that a user name is given and that
 * both passwords match. It then sends all fields to the service on a background thread while a
 * waiting dialog shows. The thread takes the result character from the decrypted reply and posts
 * it to myhandler, which shows a success or failure Toast on the main thread; on success the
 * screen finishes. Any network error, decryption error or reply that is too short counts as a
 * failure.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.HttpDownloader;

public class RegisterActivity extends Activity {
	private EditText userid, password, password2, uname, position, job,
			phone, mobileno, email, intelNo, msn;
	private Button submitBtn;
	private String JsonData;
	private Context context;
	private Dialog dialog;

	final HttpDownloader hd = new HttpDownloader();

	/**
	 * Runs on the main thread; only the values 0 and 1 produce a Toast, and the worker only ever
	 * sends one of these two.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// 更新界面
				int registerinfo = msg.getData().getInt("registerinfo");
				if (registerinfo == 0) {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
				if (registerinfo == 1) {
					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerinfo);
		context = getApplicationContext();

		userid = (EditText) findViewById(R.id.useridregister);
		password = (EditText) findViewById(R.id.userpasswordregister);
		password2 = (EditText) findViewById(R.id.userpasswordregister2);
		uname = (EditText) findViewById(R.id.unameregister);
		position = (EditText) findViewById(R.id.positionregister);
		job = (EditText) findViewById(R.id.jobregister);
		phone = (EditText) findViewById(R.id.phoneregister);
		mobileno = (EditText) findViewById(R.id.mobilenoregister);
		email = (EditText) findViewById(R.id.emailregister);
		intelNo = (EditText) findViewById(R.id.intelNoregister);
		msn = (EditText) findViewById(R.id.msnregister);
		submitBtn = (Button) findViewById(R.id.usersubmitregister);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 用户名为空或两次密码不同则提示，否则提交服务器
				if ("".equals(userid.getText().toString().trim())) {
					Toast.makeText(RegisterActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (!password.getText().toString().equals(password2.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {

					dialog = new MyDialog(RegisterActivity.this, R.style.MyDialog);
					dialog.show();

					new Thread() {
						public void run() {
							String info = "0";// 连接或应答出错时为注册失败
							try {
								String url = "http://www.service.example/jsonInterface.mx?m=register"
										+ "&ucode=" + encode(userid) + "&passwd=" + encode(password)
										+ "&userName=" + encode(uname) + "&position=" + encode(position)
										+ "&job=" + encode(job) + "&phone=" + encode(phone)
										+ "&mobileNo=" + encode(mobileno) + "&email=" + encode(email)
										+ "&intelNo=" + encode(intelNo) + "&msn=" + encode(msn)
										+ "&checkValue=" + DES.checkValue + "&keyValue=" + DES.Key;

								JsonData = hd.download(context, url);
								// The second character of the decrypted text is the result: for
								// example, decrypted text "x1..." gives "1". A reply shorter than
								// two characters throws, which leaves info at "0".
								info = DES.decryptDES(JsonData).substring(1, 2);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							Bundle b = new Bundle();
							// Anything other than exactly "1" is reported as 0, so failure and
							// every unexpected reply look the same to the user.
							b.putInt("registerinfo", info.equals("1") ? 1 : 0);
							msg.setData(b);
							myhandler.sendMessage(msg);
							dialog.dismiss();
							// Only a successful registration closes the screen; after a failure
							// the entered fields stay for another try.
							if (info.equals("1")) {
								finish();
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Trims the field and percent-encodes it as UTF-8, so spaces, ampersands and Chinese text
	 * cannot break the query string; for example, "a b&c" becomes "a+b%26c".
	 */
	private static String encode(EditText edit) throws Exception {
		return URLEncoder.encode(edit.getText().toString().trim(), "UTF-8");
	}
}
