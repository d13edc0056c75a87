/*
 * A home-screen widget that switches the device between Wi-Fi and mobile data on each tap, and
 * shows the current or pending state as one image. A tap arrives as a broadcast carrying
 * ACTION_ONCLICK. onReceive then reads both radios, chooses a transition, draws that transition's
 * image, and only then switches the radios. Widget updates and connectivity broadcasts redraw the
 * image from the live radio state. Every redraw builds a new RemoteViews and attaches the click
 * intent again, because the pushed views replace the widget's previous ones.
 */
package apollo.trueway.DataComSwitch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

public class DCSWidgetProvider extends AppWidgetProvider {

	private static final String ACTION_ONCLICK = "apollo.trueway.DCSWidgetProvider.ACTION_ONCLICK";
	/**
	 * These are the reasons passed to UpdateWidgetView. The status-changed reason reads the
	 * radios. The other four each draw a fixed transition image without reading any state.
	 */
	private static final int UPDATE_STATUS_CHANGED = 0;
	private static final int UPDATE_3G_TO_WIFI = 1;
	private static final int UPDATE_WIFI_TO_3G = 2;
	private static final int UPDATE_OFF_TO_WIFI = 3;
	private static final int UPDATE_BOTH_TO_WIFI = 4;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		UpdateWidgetView(context, UPDATE_STATUS_CHANGED);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction().equals(ACTION_ONCLICK)) {
			boolean bWiFi = GetWiFiStatus(context);
			boolean b3G = Get3GStatus(context);
			// The four cases map to the next state. Wi-Fi only goes to mobile. Mobile only goes to
			// Wi-Fi. Both on keeps Wi-Fi and turns mobile off. Both off turns Wi-Fi on. For
			// example, Wi-Fi on and 3G off draws com_wifi23g, disables Wi-Fi, then enables mobile
			// data.
			if (bWiFi && !b3G) {
				// The image is drawn before the radios change, so it shows the transition. The
				// settled icon appears only on a later connectivity broadcast or widget update.
				UpdateWidgetView(context, UPDATE_WIFI_TO_3G);
				SetWiFiStatus(context, false);
				Set3GStatus(context, true);
			} else if (!bWiFi && b3G) {
				UpdateWidgetView(context, UPDATE_3G_TO_WIFI);
				SetWiFiStatus(context, true);
				Set3GStatus(context, false);
			} else if (bWiFi && b3G) {
				UpdateWidgetView(context, UPDATE_BOTH_TO_WIFI);
				Set3GStatus(context, false);
			} else {
				UpdateWidgetView(context, UPDATE_OFF_TO_WIFI);
				SetWiFiStatus(context, true);
			}
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			UpdateWidgetView(context, UPDATE_STATUS_CHANGED);
		}
	}

	/**
	 * Sets imageView1 according to nWhy and pushes the views to every instance of this provider.
	 * An nWhy outside the five constants leaves the layout's default image.
	 */
	private void UpdateWidgetView(Context context, int nWhy) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, DCSWidgetProvider.class);
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.main);
		switch (nWhy) {
		case UPDATE_STATUS_CHANGED: {
			boolean bWiFi = GetWiFiStatus(context);
			boolean b3G = Get3GStatus(context);
			if (bWiFi && b3G)
				rv.setImageViewResource(R.id.imageView1, R.drawable.com_both);
			else if (bWiFi && !b3G)
				rv.setImageViewResource(R.id.imageView1, R.drawable.com_wifi);
			else if (!bWiFi && b3G)
				rv.setImageViewResource(R.id.imageView1, R.drawable.com_3g);
			else
				rv.setImageViewResource(R.id.imageView1, R.drawable.com_off);
		}
			break;
		case UPDATE_3G_TO_WIFI:
			rv.setImageViewResource(R.id.imageView1, R.drawable.com_3g2wifi);
			break;
		case UPDATE_WIFI_TO_3G:
			rv.setImageViewResource(R.id.imageView1, R.drawable.com_wifi23g);
			break;
		case UPDATE_OFF_TO_WIFI:
			rv.setImageViewResource(R.id.imageView1, R.drawable.com_off2wifi);
			break;
		case UPDATE_BOTH_TO_WIFI:
			rv.setImageViewResource(R.id.imageView1, R.drawable.com_both2wifi);
			break;
		}
		Intent intent = new Intent(context, DCSWidgetProvider.class);// 必须要显示声明class
		intent.setAction(ACTION_ONCLICK);
		// Request code 0 and flags 0 make every redraw resolve to the same PendingIntent for this
		// action.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		rv.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
		awm.updateAppWidget(cn, rv);
	}

	private boolean GetWiFiStatus(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}

	// Mobile data state is only reachable through hidden ConnectivityManager methods
	private boolean Get3GStatus(Context context) {
		boolean bStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		Method method;
		try {
			method = connectivityManager.getClass().getMethod(
					"getMobileDataEnabled");
			// Any failure, such as the method being absent or refused, reports mobile data as off.
			// onReceive then treats the device as Wi-Fi only, or as both radios off.
			bStatus = (Boolean) method.invoke(connectivityManager);

		} catch (Exception e) {
			bStatus = false;
			e.printStackTrace();
		}
		return bStatus;
	}

	private void SetWiFiStatus(Context context, boolean bStatus) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(bStatus);
	}

	private void Set3GStatus(Context context, boolean bStatus) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = connectivityManager.getClass().getMethod(
					"setMobileDataEnabled", boolean.class);
			// Failures are only logged. The caller has already drawn the transition image, so the
			// widget can show a switch that did not happen until the next status redraw.
			method.invoke(connectivityManager, bStatus);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
