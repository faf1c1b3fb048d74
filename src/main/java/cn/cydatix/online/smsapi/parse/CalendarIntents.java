/*
 * Builds calendar intents: one opens the system insert-event screen prefilled with a title,
 * description and the current time; the other returns a generic edit-event intent for the caller
 * to launch.
 */
package cn.cydatix.online.smsapi.parse;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

class CalendarIntents {
    @TargetApi(14)
    public static void addEventToCalendar(Context context, String title, String description) {
    	// Begin and end both get this one instant, so the prefilled event has zero length until
    	// the user changes it.
    	long start = System.currentTimeMillis();
    	context.startActivity(new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start)
        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
        .putExtra(CalendarContract.Events.TITLE, title)
        .putExtra(CalendarContract.Events.DESCRIPTION, description)
        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));
    }
    
    public static Intent createEditEventIntent() {
    	Intent intent = null;
    	// The brand cases have no body and fall through to default, so every brand gets the same
    	// ACTION_EDIT intent with the event item MIME type, and the initial null is never
    	// returned.
    	switch (Build.BRAND) {
			case "360":
			case "Coolpad":
			case "Qiku":
				
			default:
				intent = new Intent();
				intent.setAction(Intent.ACTION_EDIT);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("vnd.android.cursor.item/event");
				break;
		}
    	return intent;
    }
}
