/*
 * Posts a notification with id 0 saying the app runs in the background; tapping it reopens
 * MainTabActivity, and exitinfo is set to 0 while the service runs. UnReadActivity starts the
 * service on back and stops it on resume, where exitinfo returns to 1; onDestroy cancels the same
 * notification id.
 */
package jlu.ccst.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// 按back键后在通知栏提示程序在后台运行
public class ServiceDemo extends Service {
	public static int exitinfo = 1;// 1为程序在前台，0为在后台
	public static NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent mainIntent = new Intent(this, MainTabActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText("程序正在后台运行").setContentIntent(contentIntent)
				.build();
		mNotificationManager.notify(0, notification);
		exitinfo = 0;
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again and reposts the notification.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNotificationManager.cancel(0);
	}
}
