// Stand-in for the home screen's widget service: Robolectric's AppWidgetManager ignores an
// update by ComponentName, which a home screen applies to every placed widget of that provider.
package apollo.trueway.DataComSwitch;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowHomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
