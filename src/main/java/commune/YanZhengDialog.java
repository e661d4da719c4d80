/*
 * Shows the join-verification choices from a layout and reports the id of whichever option was
 * tapped. The dialog never dismisses itself, so the listener decides whether to close it.
 * getYanZhengText reads an option's label back by the same id. The window is sized in onCreate to
 * four fifths of the screen width.
 */
package commune;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * 加入验证方式的选择框：允许任何人、需社长验证、拒绝任何人、取消。点击的控件 id 交给监听者。
 */
public class YanZhengDialog extends Dialog implements View.OnClickListener {

    /**
     * Only these views get the click handler; other views in the layout do not report through this
     * dialog.
     */
    private static final int[] OPTION_IDS = {R.id.tv_anyone, R.id.tv_shezhang, R.id.tv_answer, R.id.tv_quxiao};

    private OnYanZhengClickListener onYanZhengClickListener;

    public YanZhengDialog(Context context) {
        super(context);
        // Must come before setContentView, because requestWindowFeature fails once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yan_zheng);
        for (int id : OPTION_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Runs in onCreate, on first show. Example: a screen 1080 pixels wide gives a dialog
            // 864 pixels wide, with its height wrapping the content.
            window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnYanZhengClickListener(OnYanZhengClickListener listener) {
        this.onYanZhengClickListener = listener;
    }

    /**
     * @return 该选项显示的文字
     */
    public String getYanZhengText(int viewId) {
        // Throws if the id is not found in this layout or the view is not a TextView.
        return ((TextView) findViewById(viewId)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (onYanZhengClickListener != null) {
            onYanZhengClickListener.onYanZhengClick(v.getId());
        }
    }

    public interface OnYanZhengClickListener {
        void onYanZhengClick(int viewId);
    }
}
