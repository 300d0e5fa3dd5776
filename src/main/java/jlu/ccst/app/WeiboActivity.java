/*
 * Shows a paged list of feed items. onCreate builds the list with a load-more footer and a
 * pull-to-refresh wrapper, then getData fetches page 1 on a worker thread and passes the parsed
 * rows to the main thread through a Handler, which builds the adapter over the static tostweibo
 * list. Each load-more click raises page and calls addData, whose handler appends the new rows to
 * that same list. Pull-to-refresh runs GetDataTask, which reloads page 1 and closes the indicator
 * after a fixed wait. The MainWeibo.proBar3 spinner is shown before each load and hidden when rows
 * arrive.
 */
package jlu.ccst.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.DownJsonUtils;
import jlu.ccst.bean.HttpDownloader;
import jlu.ccst.bean.lvButtonAdapterWeibo;

public class WeiboActivity extends ListActivity {
	final HttpDownloader hd = new HttpDownloader();
	/**
	 * Backs the adapter: replaced with a new list on every page-1 load, and extended in place by
	 * addData.
	 */
	public static LinkedList<HashMap<String, Object>> tostweibo;
	public LinkedList<HashMap<String, Object>> tostadd;
	// tost2用于存放添加的数据
	public LinkedList<HashMap<String, Object>> tost2;
	private String JsonData;
	private Handler myhandler;
	private int waitinfo = 0;// 数据加载完成的标记，为1时隐藏等待的progressbar
	private lvButtonAdapterWeibo adapter;
	/**
	 * Last page requested. getData resets it to 1, each load-more click adds one before addData
	 * reads it on the worker thread, and a failed load subtracts it back.
	 */
	private int page = 1;
	private ListView listView;
	private View loadMoreView;// 底部加载更多内容
	private ProgressBar waitload;
	private ProgressBar proBar;
	private Button loadmore;
	private Context context;

	// Pull to refresh
	private PullToRefreshListView mPullRefreshListView;
	private ImageView mTopImageView;

	// title
	private TextView title;
	private ImageButton refreshImgBtn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击手机的back键监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginActivity.flagchecknet = false;
			startService(new Intent(this, ServiceDemo.class));
		}
		// Returning false leaves the key unconsumed, so the default back handling still runs after
		// ServiceDemo is started.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		context = this.getApplicationContext();

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new GetDataTask().execute();

					}

				});

		mTopImageView = (ImageView) this.findViewById(R.id.lv_backtotop);
		// Here we give the ImageView to PullRefreshListView
		mPullRefreshListView.setBackToTopView(mTopImageView);

		listView = (ListView) findViewById(android.R.id.list);

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		

		loadmore = (Button) loadMoreView.findViewById(R.id.loadmore);
		waitload = (ProgressBar) loadMoreView.findViewById(R.id.waitload);
		// The footer is added before any adapter is set, which ListView requires on older platform
		// versions; the adapter is only installed later, in getData's handler.
		listView.addFooterView(loadMoreView);// 添加底部视图

		// 将底部视图设置为不可见
		loadMoreView.setVisibility(View.INVISIBLE);
		// The footer stays hidden until the first page's handler shows it, so load more cannot be
		// clicked before tostweibo and the adapter exist.
		visible();
		getData();
		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is hidden while a page loads, so a second click cannot start another
				// request; addData's handler restores it on both success and failure.
				waitload.setVisibility(View.VISIBLE);
				loadmore.setVisibility(View.INVISIBLE);
				visible();
				// For example, after the first load a click sets page to 2; if that request
				// throws, page goes back to 1 and the next click asks for page 2 again.
				page++;
				addData();
			}
		});
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// The back-to-top image is shown only when scrolling settles away from the
					// first row.
					if (view.getFirstVisiblePosition() == 0) {
						mTopImageView.setVisibility(View.INVISIBLE);
					} else {
						mTopImageView.setVisibility(View.VISIBLE);
					}
					break;
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 当登陆后，在其他Activity 中按back键时，关闭后台提示service
		stopService(new Intent(this, ServiceDemo.class));
		// Set to 1 every time this screen returns to the front, after the service is stopped.
		ServiceDemo.exitinfo = 1;
	}

	// getData 用于获取第一页的数据，并初始化页面
	private void getData() {
		page = 1;
		// Created on the main thread, since getData runs from onCreate and from
		// GetDataTask.onPreExecute, so handleMessage also runs there and may touch views.
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					tostweibo = (LinkedList<HashMap<String, Object>>) msg
							.getData().getSerializable("data");
					adapter = new lvButtonAdapterWeibo(
							WeiboActivity.this.getApplicationContext(),
							tostweibo, R.layout.unreadlist, new String[] {
									"title", "summary", "time", "from",
									"searchkey", "url", "button", "pno" },
							new int[] { R.id.title, R.id.summary, R.id.time,
									R.id.from, R.id.searchkey, R.id.imagebutton,
									R.id.fullbutton });
					listView.setAdapter(adapter);
					// 获取数据后，去掉加载的图片，显示主页面，以及底部的载入更多
					invisible();
					loadMoreView.setVisibility(View.VISIBLE);
				}
				super.handleMessage(msg);
			}
		};
		// The worker captures this handler instead of reading myhandler later, so a subsequent
		// addData that replaces myhandler does not redirect this page-1 reply.
		final Handler handler = myhandler;
		new Thread() {
			@Override
			public void run() {
				try {
					LinkedList<HashMap<String, Object>> tost1;
					// If any step throws, the catch only prints the trace and sends nothing, so
					// the spinner stays shown and the footer stays hidden.
					JsonData = hd
							.download(
									context,
									"http://www.newsfeed.example/jsonInterface.mx?m=weibo&isprocess=0&isvalid=0&usergroup="
											+ LoginActivity.usergroupinfo
											+ "&page=1&pagesize=10"
											+ "&checkValue="
											+ DES.checkValue
											+ "&keyValue="
											+ DES.Key);
					String JsonData2 = DES.decryptDES(JsonData);
					DownJsonUtils jsonUtils = new DownJsonUtils();
					tost1 = jsonUtils.parseJson(JsonData2);
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putSerializable("data", tost1);
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// addData 用于点击底部更多按钮来获取并添加数据
	private void addData() {
		// Each reply is copied row by row into tostweibo under the same eight keys the adapter was
		// built with, and the adapter is told to redraw.
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					Bundle b = msg.getData(); // 读取消息中的数据
					tost2 = (LinkedList<HashMap<String, Object>>) b
							.getSerializable("data");
					waitinfo = b.getInt("waitinfo");
					// Both messages sent below carry waitinfo 1, so this branch runs on every
					// reply, hiding both spinners and restoring the button.
					if (waitinfo == 1) {
						invisible();
						// 获取数据后，将等待的progressbar 设为不可见,loadmore显示出来
						waitload.setVisibility(View.INVISIBLE);
						loadmore.setVisibility(View.VISIBLE);
						waitinfo = 0;
					}
					// On the failure message tost2 is empty, so nothing is appended.
					for (int k = 0; k < tost2.size(); k++) {
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("title", tost2.get(k).get("title"));
						map2.put("summary", tost2.get(k).get("summary"));
						map2.put("time", tost2.get(k).get("time"));
						map2.put("from", tost2.get(k).get("from"));
						map2.put("searchkey", tost2.get(k).get("searchkey"));
						map2.put("url", tost2.get(k).get("url"));
						map2.put("button", tost2.get(k).get("button"));
						map2.put("pno", tost2.get(k).get("pno"));
						tostweibo.add(map2);
						adapter.notifyDataSetChanged();
					}
				}
				super.handleMessage(msg);
			}
		};
		final Handler handler = myhandler;
		new Thread() {
			@Override
			public void run() {
				try {
					LinkedList<HashMap<String, Object>> tostadd;
					// page is read here on the worker thread, after the click handler has already
					// incremented it.
					JsonData = hd
							.download(
									context,
									"http://www.newsfeed.example/jsonInterface.mx?m=weibo&isprocess=0&isvalid=0&usergroup="
											+ LoginActivity.usergroupinfo
											+ "&page=" + page
											+ "&pagesize=10&checkValue="
											+ DES.checkValue + "&keyValue="
											+ DES.Key);
					String JsonData2 = DES.decryptDES(JsonData);
					DownJsonUtils jsonUtils = new DownJsonUtils();
					tostadd = jsonUtils.parseJson(JsonData2);
					Message msg = new Message();
					Bundle b2 = new Bundle();
					b2.putSerializable("data", tostadd);
					b2.putInt("waitinfo", 1);
					msg.setData(b2);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败：恢复"加载更多"按钮，下次仍加载这一页
					page--;
					Message msg = new Message();
					Bundle b2 = new Bundle();
					b2.putSerializable("data", new LinkedList<HashMap<String, Object>>());
					b2.putInt("waitinfo", 1);
					msg.setData(b2);
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	// 用于显示加载等待图片
	private void visible() {
		// proBar3 is a static field of MainWeibo, not a view of this layout.
		MainWeibo.proBar3.setVisibility(View.VISIBLE);

	}

	// 用于显示加载等待图片消失
	private void invisible() {
		MainWeibo.proBar3.setVisibility(View.INVISIBLE);
	}

	/**
	 * 刷新数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// Simulates a background job.
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Only waits two seconds and returns null; the real reload is the thread that
				// getData starts in onPreExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] strs) {
			invisible();
			// Call onRefreshComplete when the list has been refreshed.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The indicator closes after that fixed wait whether or not getData's reply has
			// arrived; when the reply arrives, its handler installs a new adapter.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(strs);

		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread, so getData's Handler is bound to it.
			getData();
			visible();
		}
	}

}
