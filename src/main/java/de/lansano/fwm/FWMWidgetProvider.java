/*
 * Home-screen widget receiver that redraws the widget through WidgetUtils.updateWidget for each
 * broadcast and each update request.
 */
package de.lansano.fwm;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class FWMWidgetProvider extends AppWidgetProvider {

	private final String TAG = this.getClass().getSimpleName();
	private final boolean debug = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a call to super, the base class never passes this intent on to onUpdate, so the
		// widget is refreshed directly here.
		WidgetUtils.updateWidget(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		WidgetUtils.updateWidget(context);
	}
}
