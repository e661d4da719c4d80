package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * "找玩家" 页（SearchGruopAdapter 的第二页）。协议里没有查找玩家的请求，页面只显示空视图。
 */
public class FindUserFragment extends SupportFragment {

    public static FindUserFragment newInstance() {
        return new FindUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_empty, container, false);
    }
}
