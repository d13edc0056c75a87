// Stand-in for the ConnectivityManager of the phones the widget was written for (before
// Android 5): its public getMobileDataEnabled and setMobileDataEnabled hold the mobile data
// switch. Installed with shadowOf(application).setSystemService(CONNECTIVITY_SERVICE, ...).
package apollo.trueway.DataComSwitch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;

import org.robolectric.util.ReflectionHelpers;

public class OldConnectivityManager extends ConnectivityManager {

	/**
	 * Only this field holds the switch; the platform class asks the connectivity service.
	 */
	private boolean b3G;

	public OldConnectivityManager(Context context) {
		super(context, ReflectionHelpers.createNullProxy(IConnectivityManager.class));
	}

	@Override
	public boolean getMobileDataEnabled() {
		return b3G;
	}

	public void setMobileDataEnabled(boolean bStatus) {
		b3G = bStatus;
	}
}
