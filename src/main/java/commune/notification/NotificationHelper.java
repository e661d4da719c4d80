/*
 * Posts a two-button notification for a guild. Both buttons reopen the caller's activity class
 * with the guild id in "guild_id". The left button ("不再提醒") sends type "notify" and the right
 * button ("加入") sends type "invite".
 */
package commune.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;

public class NotificationHelper {

    /**
     * Set once when the class loads, then shared by both PendingIntents and by every call to
     * create.
     */
    private static int requestCode= (int)SystemClock.uptimeMillis();

    public static void create(Context mContext,SupportActivity mActivity,String ticker,int icon,String title,String content,int guildId){
        int lefticon= R.drawable.android_leftbutton;
        String lefttext="不再提醒";
        Intent leftIntent=new Intent();
        leftIntent.putExtra("guild_id",guildId);
        leftIntent.putExtra("type", "notify");
        leftIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        leftIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The left intent has no action and uses SINGLE_TOP, so it can reach an activity instance
        // already on top.
        leftIntent.setClass(mContext, mActivity.getClass());
        // The two PendingIntents share a request code and target class but differ in action (none
        // here, ACTION_MAIN on the right), so they stay distinct. With FLAG_UPDATE_CURRENT, a
        // later call replaces the extras (such as guild_id) of an existing matching PendingIntent.
        PendingIntent leftPendIntent = PendingIntent.getActivity(mContext,requestCode, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int righticon=R.drawable.android_rightbutton;
        String righttext="加入";
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.putExtra("guild_id",guildId);
        notificationIntent.putExtra("type","invite");
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(mContext, mActivity.getClass());
        // NEW_TASK together with RESET_TASK_IF_NEEDED opens the activity the way a launcher start
        // does.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent rightPendIntent = PendingIntent.getActivity(mContext,requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        boolean isclick=true;
        boolean isring=true;
        boolean is_ok_Btn=false;
        new NotifyUtil(mContext, 6).notify_button(icon, lefticon, lefttext, leftPendIntent, righticon, righttext, rightPendIntent, ticker, title, content, isclick, isring, is_ok_Btn);
    }
}
