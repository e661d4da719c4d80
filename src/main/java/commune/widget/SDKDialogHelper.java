/*
 * Builds the plain AlertDialogs used by the commune screens. One is a numeric input dialog whose
 * text goes to an IDialogInterface callback. The other is a two-button notification dialog that
 * forwards taps to an INotificationListener. showInputDialog shows its dialog at once, while
 * createNotificationDialog only builds it and leaves showing it to the caller.
 */
package commune.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.privirio.floatingcloudsdk.R;

import commune.IDialogInterface;

/**
 * 公社界面用到的对话框。
 */
public class SDKDialogHelper {

    /**
     * 重连成功后关闭断线重连提示。SDK 里还没有地方显示这个提示，所以这里无事可做。
     */
    public static void hideReconnectDialog() {
    }

    /**
     * 输入 min 到 max 之间的数字，确定时把输入的原文交给 callback(空输入不回调)。
     */
    public static void showInputDialog(Activity activity, final IDialogInterface callback, int min, int max) {
        final EditText input = new EditText(activity);
        input.setId(R.id.edit_gold);
        // The number input type limits the keyboard to digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // min and max go only into the hint text; with 10 and 500 the hint reads 请输入10-500.
        input.setHint("请输入" + min + "-" + max);
        new AlertDialog.Builder(activity)
                .setTitle("申请资金")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first means input of only spaces counts as empty and closes the
                        // dialog without a callback.
                        String result = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(result)) {
                            callback.onCallback(result);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static Dialog createNotificationDialog(Activity activity, String title, String content,
                                                  final INotificationListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                })
                .create();
    }

    public interface INotificationListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
