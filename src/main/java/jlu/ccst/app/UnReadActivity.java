/*
 * Shows a paged list from the service, ten items per page. onCreate loads page 1, the footer
 * button appends the next page, and a pull down reloads page 1 and replaces the list. Each load
 * runs on a worker thread that downloads, decrypts and parses one page, then posts the list, or an
 * empty message on error, to the handler installed by getData or addData. Subclasses change only
 * the address, the adapter and the progress bar.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.DownJsonUtils;
import jlu.ccst.bean.HttpDownloader;
import jlu.ccst.bean.lvButtonAdapter;

// 未读内容主页面，可刷新，可load more，可放入已读，显示全文
public class UnReadActivity extends ListActivity {
	final HttpDownloader hd = new HttpDownloader();
	/**
	 * Points at the same list as shown after each first-page load, so other classes see the pages
	 * appended later; every refresh replaces it with a new list.
	 */
	public static LinkedList<HashMap<String, Object>> tost;
	// 列表项的内容和对应的控件
	static final String[] KEYS = { "title", "summary", "time", "from",
			"searchkey", "url", "button", "pno" };
	static final int[] IDS = { R.id.title, R.id.summary, R.id.time, R.id.from,
			R.id.searchkey, R.id.imagebutton, R.id.fullbutton };
	private String JsonData;
	/**
	 * Replaced by each getData or addData call; a worker receives the handler as an argument, so
	 * an older request still reports to the handler that was current when it started.
	 */
	private Handler myhandler;
	private LinkedList<HashMap<String, Object>> shown;// 显示的列表
	private BaseAdapter adapter;
	private int page = 1;
	private ListView listView;
	private View loadMoreView;// 底部加载更多内容
	private ProgressBar waitload;
	private Button loadmore;
	private Context context;

	// Pull to refresh
	private PullToRefreshListView mPullRefreshListView;
	private ImageView mTopImageView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击手机的back键监听
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginActivity.flagchecknet = false;
			startService(new Intent(this, ServiceDemo.class));
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		context = this.getApplicationContext();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull only starts the task; the task reloads page 1 in onPreExecute and
						// ends the pull animation after its fixed wait.
						new GetDataTask().execute();
					}
				});

		mTopImageView = (ImageView) this.findViewById(R.id.lv_backtotop);
		mPullRefreshListView.setBackToTopView(mTopImageView);

		listView = (ListView) findViewById(android.R.id.list);

		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadmore = (Button) loadMoreView.findViewById(R.id.loadmore);
		waitload = (ProgressBar) loadMoreView.findViewById(R.id.waitload);
		// The footer is added before any adapter is set, so the wrapped adapter counts it as one
		// extra row after the items, e.g. 10 items give a count of 11.
		listView.addFooterView(loadMoreView);// 添加底部视图

		// 将底部视图设置为不可见
		loadMoreView.setVisibility(View.INVISIBLE);
		visible();
		getData();
		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				waitload.setVisibility(View.VISIBLE);
				loadmore.setVisibility(View.INVISIBLE);
				visible();
				// The page number rises before the request, from 1 to 2 on the first press;
				// addData's handler lowers it again if that page fails, so the next press asks for
				// page 2 once more.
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
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getFirstVisiblePosition() == 0) {
						mTopImageView.setVisibility(View.INVISIBLE);
					} else {
						mTopImageView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 当登陆后，在其他Activity 中按back键时，关闭后台提示service
		stopService(new Intent(this, ServiceDemo.class));
		ServiceDemo.exitinfo = 1;
	}

	// getData 用于获取第一页的数据，并初始化页面
	private void getData() {
		page = 1;
		// A failed first load skips this whole block, so the previous list and adapter stay in
		// place and the progress bar stays as it was.
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LinkedList<HashMap<String, Object>> data = (LinkedList<HashMap<String, Object>>) msg
						.getData().getSerializable("data");
				if (!Thread.currentThread().isInterrupted() && data != null) {
					// The new page replaces the list instead of extending it; this is how a
					// refresh drops the pages appended by load more.
					shown = data;
					adapter = newAdapter(shown);
					listView.setAdapter(adapter);
					// 获取数据后，去掉加载的图片，显示主页面，以及底部的载入更多
					invisible();
					loadMoreView.setVisibility(View.VISIBLE);
				}
				super.handleMessage(msg);
			}
		};
		download(1, myhandler);
	}

	// addData 用于点击底部更多按钮来获取并添加数据
	private void addData() {
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					invisible();
					// 获取数据后，将等待的progressbar 设为不可见,loadmore显示出来
					waitload.setVisibility(View.INVISIBLE);
					loadmore.setVisibility(View.VISIBLE);
					LinkedList<HashMap<String, Object>> data = (LinkedList<HashMap<String, Object>>) msg
							.getData().getSerializable("data");
					if (data == null) {
						page--;// 加载失败，下次仍加载这一页
					} else {
						// 将新的数据添加到列表后面
						shown.addAll(data);
						adapter.notifyDataSetChanged();
					}
				}
				super.handleMessage(msg);
			}
		};
		download(page, myhandler);
	}

	// 在线程中获取第page页的数据，交给handler；加载失败时交给它一个没有数据的消息
	private void download(final int page, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					JsonData = hd.download(context, listUrl(page));
					String JsonData2 = DES.decryptDES(JsonData);
					DownJsonUtils jsonUtils = new DownJsonUtils();
					LinkedList<HashMap<String, Object>> tostadd = jsonUtils.parseJson(JsonData2);
					Message msg = new Message();
					Bundle b = new Bundle();
					// The list travels as a Serializable inside the Bundle. A failed load arrives
					// as an empty message, whose bundle has no "data" entry, so the handlers
					// receive null.
					b.putSerializable("data", tostadd);
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	// 第page页未读内容的地址
	protected String listUrl(int page) {
		return "http://www.opinion-service.example/jsonInterface.mx?m=Publicopinion"
				+ "&isprocess=0&isvalid=0&usergroup="
				+ LoginActivity.usergroupinfo
				+ "&page=" + page
				+ "&pagesize=10&checkValue="
				+ DES.checkValue + "&keyValue=" + DES.Key;
	}

	// 显示list的适配器，放入已读和全文按钮按tost取内容
	protected BaseAdapter newAdapter(LinkedList<HashMap<String, Object>> list) {
		tost = list;
		return new lvButtonAdapter(getApplicationContext(), tost,
				R.layout.unreadlist, KEYS, IDS);
	}

	/**
	 * Overridden so each list toggles the progress bar of the frame hosting it; that frame's
	 * onCreate must already have set the static field.
	 */
	protected ProgressBar proBar() {
		return MainInfo.proBar;
	}

	// 用于显示加载等待图片
	private void visible() {
		proBar().setVisibility(View.VISIBLE);
	}

	// 用于显示加载等待图片消失
	private void invisible() {
		proBar().setVisibility(View.INVISIBLE);
	}

	/**
	 * 刷新数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Does no loading itself; the two-second sleep only keeps the pull header shown while the
		 * thread started by getData fetches page 1.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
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
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(strs);
		}

		@Override
		protected void onPreExecute() {
			// getData is called here on the main thread, so the Handler it creates is bound to the
			// main looper.
			getData();
			visible();
		}
	}

}
