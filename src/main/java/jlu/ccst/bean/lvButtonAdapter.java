/*
 * Shows a linked list of row maps in a list, binding each row to a recycled item view that holds
 * five text fields, a close Button and a full-screen ImageButton. Pressing close starts a worker
 * thread that sends the row's pno to the updatePublicopinion method and decrypts the reply. A
 * Handler made on that click then removes the row and shows a Toast on success, or shows a failure
 * Toast. Pressing full-screen opens WebViewActivity on the row's url. Both buttons read pno and
 * url from UnReadActivity.tost by position, while the text shown comes from this adapter's own
 * list.
 */
package jlu.ccst.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.app.LoginActivity;
import jlu.ccst.app.MainInfo;
import jlu.ccst.app.R;
import jlu.ccst.app.UnReadActivity;
import jlu.ccst.app.WebViewActivity;

//初始化适配器
public class lvButtonAdapter extends BaseAdapter {
	private Context mContext;
	private HttpDownloader hd = new HttpDownloader();
	private LinkedList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call. The listeners compare the clicked id with its buttons,
	 * which works because every row is inflated from the same layout.
	 */
	private buttonViewHolder holder;
	/**
	 * Replaced on every close click. Each click keeps its own final copy, so its reply reaches the
	 * handler made for that click.
	 */
	private Handler myhandler;
	private int resource;
	private String[] keyString;
	private int[] valueViewID;

	/**
	 * Both arrays are copied. getView fixes what each index means: to[0..4] are text views, to[5]
	 * is the close Button and to[6] is the ImageButton; from[0..4] name String values and from[6]
	 * names an Integer drawable id.
	 */
	public lvButtonAdapter(Context c,
			LinkedList<HashMap<String, Object>> appList, int resource,
			String[] from, int[] to) {
		this.resource = resource;
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);

	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes by object rather than by index, so the row captured at click time is the one removed
	 * even if the list shifted while its request ran.
	 */
	private void removeItem(HashMap<String, Object> item) {
		mAppList.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled view carries its holder as a tag, so findViewById runs only once per
			// inflated view.
			holder = (buttonViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(this.resource, null);
			holder = new buttonViewHolder();

			holder.Title = (TextView) convertView
					.findViewById(valueViewID[0]);
			holder.Summary = (TextView) convertView
					.findViewById(valueViewID[1]);
			holder.Time = (TextView) convertView
					.findViewById(valueViewID[2]);
			holder.From = (TextView) convertView.findViewById(valueViewID[3]);
			holder.Searchkey = (TextView) convertView
					.findViewById(valueViewID[4]);
			holder.fullscreen = (ImageButton) convertView
					.findViewById(valueViewID[6]);
			holder.buttonClose = (Button) convertView
					.findViewById(valueViewID[5]);

			convertView.setTag(holder);
		}

		HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {

			String atitle = (String) appInfo.get(keyString[0]);
			String asummary = (String) appInfo
					.get(keyString[1]);
			String atime = (String) appInfo
					.get(keyString[2]);
			String afrom = (String) appInfo.get(keyString[3]);
			String asearchkey = (String) appInfo.get(keyString[4]);
			// Each row needs an Integer under from[6]; a missing key fails on unboxing.
			int bid = (Integer) appInfo.get(keyString[6]);
			
			holder.Title.setText(atitle);
			holder.Summary.setText(asummary);
			holder.Time.setText(atime);
			holder.From.setText(afrom);
			holder.Searchkey.setText(asearchkey);
			holder.buttonClose.setBackgroundDrawable(holder.buttonClose
					.getResources().getDrawable(bid));
			// New listeners are made on every bind, because a recycled view may now show a
			// different position.
			holder.buttonClose.setOnClickListener(new lvButtonListener(
					position));
			holder.fullscreen.setOnClickListener(new lvButtonListener2(
					position));
			// Even positions get button_style2 and odd positions get button_style1, so rows 0, 2
			// and 4 match.
			if (position % 2 == 0) {
				holder.fullscreen
						.setBackgroundResource(R.drawable.button_style2);
			} else {
				holder.fullscreen
						.setBackgroundResource(R.drawable.button_style1);

			}

		}

		return convertView;

	}

	private class buttonViewHolder {// 把状态信息显示出来

		TextView Title;

		TextView Summary;

		TextView Time;

		TextView From;

		TextView Searchkey;

		Button buttonClose;
		ImageButton fullscreen;

	} // buttonViewHolder()

	class lvButtonListener implements View.OnClickListener {// 成功放入已读列表后，删除该listview并弹出Toast消息通知客户

		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Shown before the request starts; the handler hides it again on both success and
			// failure.
			MainInfo.proBar.setVisibility(View.VISIBLE);
			// 点击时的那一项，应答回来时列表可能已经变了
			final HashMap<String, Object> item = mAppList.get(position);
			// Created on the click thread, so handleMessage runs there and is allowed to change
			// the list and show Toasts.
			myhandler = new Handler() {
				public void handleMessage(Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						Bundle b = msg.getData();
						// sendEmptyMessage(0) sends no Bundle data, so getInt returns its default
						// of 0 and the failure branch runs.
						int readinfo = b.getInt("readinfo");
						if (readinfo == 1) {
							removeItem(item);
							Toast.makeText(mContext, "成功放入已读", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "放入已读失败", Toast.LENGTH_SHORT)
									.show();
						}
						MainInfo.proBar.setVisibility(View.INVISIBLE);
					}
					super.handleMessage(msg);
				}
			};
			final Handler handler = myhandler;// 每次点击的应答交给自己的handler
			if (vid == holder.buttonClose.getId()) {
				new Thread() {

					public void run() {
						try {
							String pno = (String) UnReadActivity.tost.get(position)
									.get("pno");
							String urlStr = "http://www.opinion-service.example/jsonInterface.mx?m=updatePublicopinion&pno="
									+ pno
									+ "&Usergroup="
									+ LoginActivity.usergroupinfo
									+ "&checkValue="
									+ DES.checkValue
									+ "&keyValue=" + DES.Key;
							String JsonData = hd.download(mContext, urlStr);

							// Only the second character of the decrypted reply counts: for "a1b",
							// substring(1, 2) gives "1" and the row is marked read.
							String info = DES.decryptDES(JsonData).substring(1,
									2);

							if (info.equals("1")) {
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putInt("readinfo", 1);
								msg.setData(b);
								handler.sendMessage(msg);

							} else {
								handler.sendEmptyMessage(0);// readinfo为0
							} // if
						} catch (Exception e) {
							// Any exception, for example a reply shorter than two characters,
							// still reports failure, so the progress bar is hidden.
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}// catch

					}// run

				}.start();// thread
			}// if
		}// onclick
	}

	class lvButtonListener2 implements View.OnClickListener {
		private int position;

		lvButtonListener2(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			System.out.println("position:" + position);
			int vid = v.getId();
			if (vid == holder.fullscreen.getId()) {
				String url = (String) UnReadActivity.tost.get(position).get("url");
				System.out.println("url:" + url);
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// Needed when mContext is not an Activity, because such a context cannot start an
				// activity without a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		}
	}

}// adapter extends baseadapter
