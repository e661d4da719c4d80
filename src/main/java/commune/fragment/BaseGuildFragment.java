/*
 * Listens for the commune error event only while this fragment has a view: the observer is
 * registered in onViewCreated and removed in onDestroyView. Each event body is passed to
 * dispatchErrorMessage, which does nothing here, so a subclass overrides it to react to errors.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;
import commune.core.MessageDefine;

import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;

/**
 * 万能Fragment框架,使用前只需继承即可
 */
public class BaseGuildFragment extends SwipeBackFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 850: 错误消息事件
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);

    }

    /**
     * Created with the fragment, so the exact instance registered in onViewCreated is the one
     * removed later.
     */
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventId, byte[] body) {
            dispatchErrorMessage(body);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    public void dispatchErrorMessage(byte[] body) {
    }
}
