/*
 * Builds the main screen shown after login as a TabHost driven by a bottom RadioGroup. onCreate
 * starts two worker threads that fetch the user's keyword settings and profile into static fields
 * that other screens read. It then adds four tabs, and the content of the weibo and Search tabs
 * depends on LoginActivity.levelinfo. onCheckedChanged maps radio buttons to tab tags, and
 * onResume stops ServiceDemo when returning after NullActivity started it.
 */
package jlu.ccst.app;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.HashMap;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.HttpDownloader;
import jlu.ccst.bean.KeywordJsonUtils;
import jlu.ccst.bean.UserinfoJsonUtils;

/**
 * 主框架底部菜单处理，显示相应的框架内容
 */
public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mainTab; // 底部切换按钮
	private Intent info, weibo, Search, More; // Intent
	private TabHost tabhost; // 标签切换
	private Context context;
	private HashMap<String, String> map = new HashMap<String, String>();
	private String JsonData;
	static String userNameinfo;
	static String mobileNoinfo;
	static String emailinfo;
	static String phoneinfo;
	static String msninfo;
	static String intelNoinfo;
	static String jobinfo;
	static String positioninfo;
	/**
	 * Sent back as seqno when KeywordActivity submits changes.
	 */
	static String seqnoinfo;
	static String usertypeinfo;
	/**
	 * Filled by the getContents thread; KeywordActivity shows these until its first successful
	 * save.
	 */
	static String contentsinfo;
	static String limitsinfo;
	static String usergroupinfo;
	static String userCodeinfo;
	/**
	 * Set in onCreate so other code can reach the current main screen.
	 */
	public static MainTabActivity instance = null;// 静态单例对象
	final HttpDownloader hd = new HttpDownloader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab);
		instance = this;
		context = getApplicationContext();

		// Keeps the polling thread started in LoginActivity running, since that loop ends once the
		// flag is false.
		LoginActivity.flagchecknet = true;
		
		// Both fetches run in the background and are not awaited. The static fields stay null, or
		// keep older values, until each reply arrives, and a failed request only logs its
		// exception.
		new Thread() {
			public void run() {
				try {

					String JsonData = hd
							.download(
									context,
									"http://www.service.example/jsonInterface.mx?m=getContents"
											+ "&seqno=" + LoginActivity.useridinfo
											+ "&usergroup=" + LoginActivity.usergroupinfo
											+ "&checkValue=" + DES.checkValue
											+ "&keyValue=" + DES.Key);

					String JsonData2 = DES.decryptDES(JsonData);

					KeywordJsonUtils jsonutils = new KeywordJsonUtils();
					HashMap<String, String> map = jsonutils.parseJson(JsonData2);
					System.out.println("map"+map);
					contentsinfo=map.get("contents");
					limitsinfo=map.get("limits");
					seqnoinfo=map.get("seqno");
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		

		new Thread() {
			public void run() {
				try {

					String JsonData = hd
							.download(
									context,
									"http://www.service.example/jsonInterface.mx?m=getUserinfo"
											+ "&userId=" + LoginActivity.useridinfo
											+ "&checkValue=" + DES.checkValue
											+ "&keyValue=" + DES.Key);
					System.out.println(LoginActivity.useridinfo);

					String JsonData2 = DES.decryptDES(JsonData);
					System.out.println("&&&&" + JsonData);
					UserinfoJsonUtils jsonutils = new UserinfoJsonUtils();
					HashMap<String, String> map = jsonutils.parseJson(JsonData2);
					userNameinfo = map.get("userName");
					mobileNoinfo = map.get("mobileNo");
					emailinfo = map.get("email");
					phoneinfo = map.get("phone");
					msninfo = map.get("msn");
					intelNoinfo = map.get("intelNo");
					jobinfo = map.get("job");
					positioninfo = map.get("position");
					usertypeinfo = map.get("usertype");
					userCodeinfo=map.get("userCode");
					System.out.println("usertypeinfo" + usertypeinfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		tabhost = getTabHost();

		info = new Intent(this, MainInfo.class);
		tabhost.addTab(tabhost
				.newTabSpec("info")
				.setIndicator(getResources().getString(R.string.main_info),
						getResources().getDrawable(R.drawable.icon_1_n))
				.setContent(info));

		// Level 4 or higher gets the real weibo and search screens; below that, for example at
		// level 3 or the default 0, both tabs open MainNullActivity. The tag strings are the same
		// either way, so onCheckedChanged works at every level.
		if (LoginActivity.levelinfo >= 4) {
			weibo = new Intent(this, MainWeibo.class);
			tabhost.addTab(tabhost
					.newTabSpec("weibo")
					.setIndicator(getResources().getString(R.string.main_weibo),
							getResources().getDrawable(R.drawable.icon_3_n))
					.setContent(weibo));

			Search = new Intent(this, MainSearch.class);
			tabhost.addTab(tabhost
					.newTabSpec("Search")
					.setIndicator(getResources().getString(R.string.main_search),
							getResources().getDrawable(R.drawable.icon_4_n))
					.setContent(Search));
		}

		else {
			weibo = new Intent(this, MainNullActivity.class);
			tabhost.addTab(tabhost
					.newTabSpec("weibo")
					.setIndicator(getResources().getString(R.string.main_weibo),
							getResources().getDrawable(R.drawable.icon_3_n))
					.setContent(weibo));

			Search = new Intent(this, MainNullActivity.class);
			tabhost.addTab(tabhost
					.newTabSpec("Search")
					.setIndicator(getResources().getString(R.string.main_search),
							getResources().getDrawable(R.drawable.icon_4_n))
					.setContent(Search));
		}
		More = new Intent(this, SettingActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("More")
				.setIndicator(getResources().getString(R.string.settings),
						getResources().getDrawable(R.drawable.icon_5_n))
				.setContent(More));
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println(ServiceDemo.exitinfo+"MainTabActvity onResume");
		// exitinfo is 0 only after NullActivity's back press has started ServiceDemo. Coming back
		// cancels notification 0, stops the service and sets exitinfo to 1, so this runs once per
		// start.
		if(ServiceDemo.exitinfo==0)
		{
			ServiceDemo.mNotificationManager.cancel(0);
			System.out.println("stopService");
			Intent stopintent=new Intent(this, ServiceDemo.class);
		  	stopService(stopintent);
		  	ServiceDemo.exitinfo=1;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tags are case-sensitive and must match those given to newTabSpec; an unmatched id leaves
		// the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_button0:
			this.tabhost.setCurrentTabByTag("info");
			break;
		case R.id.radio_button3:
			this.tabhost.setCurrentTabByTag("Search");
			break;
		case R.id.radio_button2:
			this.tabhost.setCurrentTabByTag("weibo");
			break;
		case R.id.radio_button4:
			this.tabhost.setCurrentTabByTag("More");
			break;

		}
	}

}
