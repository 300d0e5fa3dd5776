/*
 * Shows a paged list of entries fetched from a remote JSON interface. getData fetches page 1 on a
 * background thread, decrypts the body with DES.decryptDES and parses it with DownJsonUtils into a
 * list of maps. It hands the result through a Handler to the main thread, which builds an
 * lvButtonAdapterRead over the static tostread list. The footer button advances page and calls
 * addData, whose handler appends the new rows to that same list so the existing adapter shows
 * them. Pull-to-refresh runs GetDataTask, which reloads page 1, and ServiceDemo is stopped on
 * resume and started on the back key.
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
import jlu.ccst.bean.lvButtonAdapterRead;

// 接收以读内容，正文主页面，可刷新，可load more，ListView的item可收起，显示全文等操作

public class ReadActivity extends ListActivity {
	private ProgressBar proBar;
	/**
	 * Shared by both fetch threads; download(context, urlStr) returns the raw body that is then
	 * decrypted.
	 */
	final HttpDownloader hd = new HttpDownloader();

	private lvButtonAdapterRead adapter;
	private TextView title;
	private Context context;
	private String JsonData;
	private ListView listView;
	/**
	 * Holds the page most recently received by addData; its rows are copied into tostread.
	 */
	public LinkedList<HashMap<String, Object>> tost2;
    public LinkedList<HashMap<String, Object>> tostadd;
	private Handler myhandler;
	private ProgressBar waitload;
	/**
	 * Read from the message bundle: 1 means a load-more reply arrived, whether it succeeded or
	 * failed, and the footer button should come back.
	 */
	private int waitinfo = 0;
	/**
	 * Number of the last page requested. getData resets it to 1, a footer click raises it, and a
	 * failed fetch lowers it again, so after page 1 a click asks for 2 and, if that throws, the
	 * next click asks for 2 again.
	 */
	private int page = 1;
	private Button loadmore;
	/**
	 * The list the adapter is built over; addData appends to it, so getData's handler must have
	 * set it before any load-more reply is handled.
	 */
	public static LinkedList<HashMap<String, Object>> tostread;
	private ImageButton refreshImgBtn;
	private View loadMoreView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView mTopImageView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key returns false, so none is reported as handled here; back also clears
		// LoginActivity.flagchecknet and starts ServiceDemo.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			LoginActivity.flagchecknet = false;
			Intent intent = new Intent(this, ServiceDemo.class);

			startService(intent);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		context = getApplicationContext();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);

		mPullRefreshListView.setBackToTopView(mTopImageView);

		title = (TextView) findViewById(R.id.titletext);
		listView = (ListView) findViewById(android.R.id.list);
		// 列表底部添加"加载更多"的footerview

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);

		loadmore = (Button) loadMoreView.findViewById(R.id.loadmore);
		waitload = (ProgressBar) loadMoreView.findViewById(R.id.waitload);

		// Added before any adapter is set, which ListView on releases before API 19 requires for
		// footers.
		listView.addFooterView(loadMoreView);
		loadMoreView.setVisibility(View.INVISIBLE);

		visible();
		getData();

		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the button for the spinner while the page loads; addData's handler swaps
				// them back.
				waitload.setVisibility(View.VISIBLE);
				loadmore.setVisibility(View.INVISIBLE);
				visible();
				page = page + 1;
				addData();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2000);
			}
		});

		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops, the back-to-top image shows only if the first row is
					// out of view.
					if (view.getFirstVisiblePosition() == 0) {
						mTopImageView.setVisibility(View.INVISIBLE);
					} else {
						mTopImageView.setVisibility(View.VISIBLE);
					}

					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, undoing the service start done by the back key.
		Intent intent = new Intent(this, ServiceDemo.class);

		stopService(intent);
		ServiceDemo.exitinfo = 1;
	}

	private void getData() {
		page = 1;
		// Created on the main thread, so handleMessage runs there. Each call builds a new adapter
		// over the new list, so a refresh replaces any pages appended earlier.
		myhandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					tostread = (LinkedList<HashMap<String, Object>>) msg
							.getData().getSerializable("data");
					adapter = new lvButtonAdapterRead(
							ReadActivity.this.getApplicationContext(),
							tostread, R.layout.readlist, new String[] {
									"title", "summary", "time", "from",
									"searchkey", "url", "button", "pno" },
							new int[] { R.id.title, R.id.summary, R.id.time,
									R.id.from, R.id.searchkey,
									R.id.fullbutton });
					listView.setAdapter(adapter);
					invisible();
					loadMoreView.setVisibility(View.VISIBLE);
				}
				super.handleMessage(msg);
			}
		};
		// Final copy captured by the thread, since a later addData may reassign myhandler before
		// this thread sends.
		final Handler handler = myhandler;
		new Thread() {
			public void run() {
				try {

					// Local variable hiding the static field; the static is only assigned in the
					// handler on the main thread.
					LinkedList<HashMap<String, Object>> tostread; // 读取数据后数据对应的list，单位时listmap

					String urlStr = "http://www.opinion-service.example/jsonInterface.mx?m=Publicopinion"
							+ "&isprocess=1&isvalid=0&usergroup="
							+ LoginActivity.usergroupinfo
							+ "&page=1&pagesize=10&checkValue="
							+ DES.checkValue + "&keyValue=" + DES.Key;

					JsonData = hd.download(context, urlStr);
					String readJsonData = DES.decryptDES(JsonData);

					DownJsonUtils jsonUtils = new DownJsonUtils();
					tostread = jsonUtils.parseJson(readJsonData);

					Message msg = new Message();
					Bundle b = new Bundle();

					b.putSerializable("data", tostread);

					msg.setData(b);

					// handler用来处理接收的信息
					handler.sendMessage(msg);
				} catch (Exception e) {
					// A failed download, decrypt or parse is only printed; no message is sent, so
					// the list and footer keep their current state.
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void addData() {

		// Same fetch as getData but for the current page, with a reply that always carries
		// waitinfo 1 so the footer is restored.
		myhandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {

					Bundle b = msg.getData();
					tost2 = (LinkedList<HashMap<String, Object>>) b
							.getSerializable("data");

					waitinfo = b.getInt("waitinfo");
					if (waitinfo == 1) {
						invisible();
						waitload.setVisibility(View.INVISIBLE);
						loadmore.setVisibility(View.VISIBLE);
						waitinfo = 0;
					}
					// Copies the eight adapter keys of each row into a fresh map and appends it to
					// tostread, then notifies the adapter from getData. An empty reply adds
					// nothing.
					for (int k = 0; k < tost2.size(); k++) {
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.put("title", tost2.get(k).get("title"));
						map2.put("summary", tost2.get(k).get("summary"));
						map2.put("time", tost2.get(k).get("time"));
						map2.put("from", tost2.get(k).get("from"));
						map2.put("searchkey", tost2.get(k).get("searchkey"));
						map2.put("url",tost2.get(k).get("url"));
						map2.put("button",tost2.get(k).get("button"));
						map2.put("pno",tost2.get(k).get("pno"));
						tostread.add(map2);// 将新的数据添加到tost后面,刷新页面，也就是说需要设置一个全局的tost
						adapter.notifyDataSetChanged();
					}
				}
				super.handleMessage(msg);
			}
		};
		final Handler handler = myhandler;
		new Thread() {
			public void run() {
				try {
					LinkedList<HashMap<String, Object>> tostread; // 读取数据后数据对应的list，单位时listmap

					// page is read when the thread runs, after the click handler has raised it.
					String urlStr = "http://www.opinion-service.example/jsonInterface.mx?m=Publicopinion"
							+ "&isprocess=1&isvalid=0&usergroup="
							+ LoginActivity.usergroupinfo
							+ "&page="
							+ page
							+ "&pagesize=10&checkValue="
							+ DES.checkValue + "&keyValue=" + DES.Key;

					JsonData = hd.download(context, urlStr);
					String readJsonData = DES.decryptDES(JsonData);

					DownJsonUtils jsonUtils = new DownJsonUtils();
					tostread = jsonUtils.parseJson(readJsonData);

					Message msg = new Message();
					Bundle b = new Bundle();

					b.putSerializable("data", tostread);
					b.putInt("waitinfo", 1);
					msg.setData(b);

					// handler用来处理接收的信息
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败：恢复"加载更多"按钮，下次仍加载这一页
					page = page - 1;
					Message msg = new Message();
					Bundle b = new Bundle();
					// An empty list rather than null lets the handler's loop run zero times.
					b.putSerializable("data", new LinkedList<HashMap<String, Object>>());
					b.putInt("waitinfo", 1);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	private void invisible() {
	}

	private void visible() {
	}

	/**
	 * onPreExecute starts a real reload through getData on the main thread, while doInBackground
	 * only waits two seconds. The reload's reply arrives on its own through the handler,
	 * independent of onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			invisible();
			// Call onRefreshComplete when the list has been refreshed.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Ends the pull header's refreshing state.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			getData();
			visible();
		}
	}

}
