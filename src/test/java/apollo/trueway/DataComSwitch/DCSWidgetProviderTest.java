/*
 * Robolectric tests place DCSWidgetProvider widgets on a shadow home screen with chosen Wi-Fi and
 * mobile data states, then check which drawable imageView1 shows and how the radios change after a
 * tap or a connectivity broadcast. place sets both switches and creates the widget, image reads
 * the resource id its drawable was built from, and tap clicks and then drains the main looper so
 * queued work finishes before any assertion.
 */
package apollo.trueway.DataComSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class DCSWidgetProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final OldConnectivityManager cm = new OldConnectivityManager(app);
	/**
	 * Every createWidget call returns a new widget id, and getViewFor needs that id to find the
	 * widget's views.
	 */
	private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

	private int place(boolean bWiFi, boolean b3G) {
		// The stub must be installed before createWidget, because creating the widget already
		// draws the first image from the mobile data state.
		shadowOf(app).setSystemService(Context.CONNECTIVITY_SERVICE, cm);
		wifi.setWifiEnabled(bWiFi);
		cm.setMobileDataEnabled(b3G);
		return home.createWidget(DCSWidgetProvider.class, R.layout.main);
	}

	private int image(int id) {
		ImageView iv = home.getViewFor(id).findViewById(R.id.imageView1);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private void tap(int id) {
		home.getViewFor(id).findViewById(R.id.imageView1).performClick();
		// Work queued on the main looper by the click only runs on idle, so without it the image
		// and radios would still show the old state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placingDrawsTheRadiosState() {
		// Each call places a separate widget, and the four pairs cover every Wi-Fi and mobile
		// combination.
		assertEquals(R.drawable.com_both, image(place(true, true)));
		assertEquals(R.drawable.com_wifi, image(place(true, false)));
		assertEquals(R.drawable.com_3g, image(place(false, true)));
		assertEquals(R.drawable.com_off, image(place(false, false)));
	}

	@Test
	public void connectivityChangeRedraws() {
		int id = place(true, false);
		assertEquals(R.drawable.com_wifi, image(id));
		cm.setMobileDataEnabled(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast only reaches the provider once the looper is idled, so the redraw is
		// checked after this line.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.com_both, image(id));
	}

	private void assertTap(boolean bWiFi, boolean b3G, int nImage, boolean bWiFiAfter, boolean b3GAfter) {
		int id = place(bWiFi, b3G);
		tap(id);
		assertEquals(nImage, image(id));
		assertEquals(bWiFiAfter, wifi.isWifiEnabled());
		assertEquals(b3GAfter, cm.getMobileDataEnabled());
	}

	@Test
	public void tapSwitchesInItsCycle() {
		// Every starting state is tapped on a fresh widget, e.g. Wi-Fi only becomes mobile only
		// and shows com_wifi23g; every other state ends with Wi-Fi only.
		assertTap(true, false, R.drawable.com_wifi23g, false, true);
		assertTap(false, true, R.drawable.com_3g2wifi, true, false);
		assertTap(true, true, R.drawable.com_both2wifi, true, false);
		assertTap(false, false, R.drawable.com_off2wifi, true, false);
	}

	@Test
	public void tapWithoutHiddenMobileDataCallsStillSwitchesWiFi() {
		// place is not called, so cm is never installed as the connectivity service, and only the
		// Wi-Fi result is checked.
		wifi.setWifiEnabled(true);
		int id = home.createWidget(DCSWidgetProvider.class, R.layout.main);
		tap(id);
		assertEquals(R.drawable.com_wifi23g, image(id));
		assertFalse(wifi.isWifiEnabled());
	}
}
