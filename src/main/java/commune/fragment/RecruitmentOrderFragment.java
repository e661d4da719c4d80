/*
 * Shows a guild's recruitment orders as swipeable pages with indicator dots, and lets a member
 * send or share one. initData requests the list. The observer appends each
 * CMD_COMMUNE_RECRUITLIST_RESULT chunk to one byte buffer, and on CMD_COMMUNE_RECRUITLIST_OVER it
 * parses the buffer into items, rebuilds the dots and requests the recruitment configuration.
 * CMD_COMMUNE_RECRUITINFO_RESULT then supplies the free-send count and the last send time, sets
 * canSend, empties the buffer and reveals the content through setupUI. The pager adapter reads
 * items, canSend, sendCount, guildInfo and guildLoginItem from the fragment each time it fills a
 * page, and CMD_COMMUNE_RECRUIT_RESULT recomputes canSend after a send.
 */
package commune.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.utils.ScreenUtils;
import com.privirio.floatingcloudsdk.utils.TDevice;

import commune.GuildConstant;
import commune.TransformUtils;
import commune.bean.GuildInfo;
import commune.bean.GuildLoginItem;
import commune.bean.RecruitmentOrderItem;
import commune.bean.SendRecruitmentResultItem;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velrono.cpp.Main;

/**
 * 队长发布招募令
 */
public class RecruitmentOrderFragment extends BaseDetailFragment {

    /**
     * The adapter holds this same list instance, and the observer clears and refills it. ViewPager
     * requires adapter.notifyDataSetChanged() after every change in size, before the pager lays
     * out again.
     */
    private List<RecruitmentOrderItem> items = new ArrayList<>();
    private ViewPagerAdapterWrapper adapter;

    private ViewPager mViewPager;
    /**
     * Holds one indicator dot per parsed item, with dot index matching pager position. It is
     * rebuilt in the CMD_COMMUNE_RECRUITLIST_OVER handler.
     */
    private LinearLayout mPoints;
    private Button button;

    /**
     * Read from AppInfoManager in initData and again in setupUI. It supplies the name, icon index
     * and id on every page and the guild id in outgoing messages.
     */
    private GuildInfo guildInfo;
    /**
     * Read only in initData. When it is null, initView leaves the send button and share views as
     * the layout defines them.
     */
    private GuildLoginItem guildLoginItem;

    /**
     * The current page when case 845 builds the dots; that dot is created enabled.
     */
    private int prePosition; //上一个选中的指示点位置
    /**
     * Starts false, so pages show the cooling-down text until one of the two result handlers
     * computes it.
     */
    private boolean canSend; //能否发布招募令
    /**
     * Set from the first four bytes of CMD_COMMUNE_RECRUITINFO_RESULT. Zero switches the button
     * text to the paid cost, and the value is passed on when sending.
     */
    private int sendCount;   //免费发布次数

    public static RecruitmentOrderFragment newInstance() {
        Bundle args = new Bundle();
        RecruitmentOrderFragment fragment = new RecruitmentOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recruitment_order;
    }

    @Override
    protected CharSequence setTitleText() {
        return "招募令";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registered again each time the view is built; 844, 845 and 842 are removed in
        // onSupportInvisible() and registered again in onSupportVisible(); 834 is removed in
        // onDestroyView().
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_OVER, observer);

        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITINFO_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUIT_RESULT, observer);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the enabled state from the previous dot to the new one. Example: going
                // from page 0 to page 2 enables dot 2, disables dot 0 and stores 2. When the new
                // page has no dot, prePosition stays unchanged.
                View curChild = mPoints.getChildAt(position);
                if (curChild != null) {
                    curChild.setEnabled(true);
                    mPoints.getChildAt(prePosition).setEnabled(false);
                    prePosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        mPoints = (LinearLayout) view.findViewById(R.id.ll_point);
        // Built over the shared items list, which stays empty until the list is parsed, so the
        // pager starts with zero pages.
        adapter = new ViewPagerAdapterWrapper(_mActivity, items);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        guildInfo = AppInfoManager.getInstance().getGuildInfo();
        guildLoginItem = AppInfoManager.getInstance().getGuildLoginItem();
        // Starts the load sequence, whose reply arrives as CMD_COMMUNE_RECRUITLIST_RESULT chunks
        // ending with CMD_COMMUNE_RECRUITLIST_OVER. The send click also calls initData to reload.
        EMMessageController.sendGetRecruitmentOrderListMessage();
    }

    /**
     * Runs only at the end of the CMD_COMMUNE_RECRUITINFO_RESULT handler, so content becomes
     * visible once sendCount and canSend are known. Pull-to-refresh is turned off for this screen.
     */
    private void setupUI() {
        guildInfo = AppInfoManager.getInstance().getGuildInfo();
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so button text
        // and visibility pick up the current fragment state.
        adapter.notifyDataSetChanged();
        showContent();
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_OVER, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_RECRUITINFO_RESULT, observer);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECRUITLIST_OVER, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECRUITINFO_RESULT, observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_RECRUIT_RESULT, observer);
    }

    /**
     * Builds one page per RecruitmentOrderItem in the shared list. What each page shows depends on
     * the fragment's guild data, canSend and sendCount at the moment the page is filled.
     */
    public class ViewPagerAdapterWrapper extends PagerAdapter {
        private List<RecruitmentOrderItem> list;
        Context context;
        /**
         * Pages removed by destroyItem, held weakly so the garbage collector can still reclaim
         * them.
         */
        private List<WeakReference<LinearLayout>> viewList;
        LayoutInflater inflater = null;//初始化填充器
        /**
         * Captured from the first container passed to instantiateItem and used for every later
         * addView.
         */
        private ViewPager pager;

        public ViewPagerAdapterWrapper(Context context, List<RecruitmentOrderItem> list) {
            this.list = list;
            this.context = context;
            this.viewList = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (pager == null) {
                pager = (ViewPager) container;
            }
            if (viewList.size() > 0 && viewList.get(0) != null) {
                initView(viewList.get(0).get(), position);
                viewList.remove(0);
            }
            // The returned view is both added to the pager and used as the page key, which
            // isViewFromObject matches by identity.
            View view = initView(null, position);
            pager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page created in instantiateItem, whose inflated root is a
            // LinearLayout.
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
            viewList.add(new WeakReference<>(view));
        }

        @Override
        public int getItemPosition(Object object) {
            // 刷新数据时重新创建所有页面
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * 创建或复用页面视图，并填充对应位置的招募令数据
         *
         * @param view     可复用的视图，为null时重新填充
         * @param position 页面位置
         * @return 页面视图
         */
        private View initView(LinearLayout view, int position) {
            ViewHolder viewHolder;
            // A null view inflates a new page and caches its child lookups in a ViewHolder stored
            // as the tag. Any view passed in must already carry that tag.
            if (view == null) {
                view = (LinearLayout) inflater.inflate(R.layout.recruitment_order_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.tvId = (TextView) view.findViewById(R.id.tv_id);
                viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.btnSend = (Button) view.findViewById(R.id.btn_send);
                viewHolder.rlShare = view.findViewById(R.id.rl_share);
                viewHolder.ivWX = (ImageView) view.findViewById(R.id.iv_wx);
                viewHolder.ivWXCircle = (ImageView) view.findViewById(R.id.iv_wx_circle);
                viewHolder.ivShare = (ImageView) view.findViewById(R.id.iv_share);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A position outside the list returns the page unfilled.
            if (list != null && position < list.size()) {
                RecruitmentOrderItem item = list.get(position);
                if(guildLoginItem != null){
                    // Identity 500 and above gets the send button and the share icon. Below that,
                    // the send button and share icon are hidden, and the two icons in rlShare take
                    // clicks. Each clickable view carries its item as a tag for the shared
                    // listener.
                    if (guildLoginItem.guildIdentity >= 500) {
                        viewHolder.rlShare.setVisibility(View.GONE);
                        viewHolder.btnSend.setVisibility(View.VISIBLE);
                        viewHolder.btnSend.setTag(item);
                        viewHolder.btnSend.setOnClickListener(onClickListener);
                        // canSend is set in cases 834 and 842. It is true once the interval since
                        // the last send has passed.
                        if (canSend) {
                            // Example: with zero free sends and spentGold 50 the text reads
                            // "消耗50基金发布"; with sendCount 2 it reads "剩余免费发布2次".
                            if (sendCount == 0) {
                                viewHolder.btnSend.setText(String.format("消耗%d基金发布", item.spentGold));
                            } else {
                                viewHolder.btnSend.setText("剩余免费发布" + sendCount + "次");
                            }
                        } else {
                            viewHolder.btnSend.setEnabled(false);
                            viewHolder.btnSend.setText("招募令冷却中");
                        }
                        viewHolder.ivShare.setVisibility(View.VISIBLE);

                        viewHolder.ivShare.setTag(item);
                        viewHolder.ivShare.setOnClickListener(onClickListener);
                    } else {
                        viewHolder.rlShare.setVisibility(View.VISIBLE);
                        viewHolder.btnSend.setVisibility(View.GONE);
                        viewHolder.ivWX.setOnClickListener(onClickListener);
                        viewHolder.ivWX.setTag(item);
                        viewHolder.ivWXCircle.setOnClickListener(onClickListener);
                        viewHolder.ivWXCircle.setTag(item);
                        viewHolder.ivShare.setVisibility(View.GONE);
                    }
                }

                viewHolder.tvName.setText(guildInfo.getGuildName());
                // getGuildIcon() is used directly as an index, so it must lie within the bounds of
                // GUILD_ICONS.
                viewHolder.ivIcon.setImageResource(GuildConstant.GUILD_ICONS[guildInfo.getGuildIcon()]);
                viewHolder.tvId.setText("ID:" + guildInfo.getGuildId());
                // Every "***" in the item's text is replaced with the guild name. item.content
                // must be non-null.
                viewHolder.tvContent.setText(item.content.replace("***", guildInfo.getGuildName()));
            }
            return view;
        }

        private class ViewHolder {
            private TextView tvName;
            private TextView tvId;
            private TextView tvContent;

            private ImageView ivIcon;
            private Button btnSend;
            private ImageView ivWX;
            private ImageView ivWXCircle;
            private ImageView ivShare;
            private View rlShare;
        }


        /**
         * One listener serves every clickable view on every page. It tells them apart by view id
         * and reads the item from the tag set in initView.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                RecruitmentOrderItem item = (RecruitmentOrderItem) v.getTag();
                if (viewId == R.id.btn_send) {
                    // Reads the login item afresh from AppInfoManager rather than using the
                    // fragment's guildLoginItem field.
                    int userId = AppInfoManager.getInstance().getGuildLoginItem().userId;
                    // Sends this item's id and cost, the free-send count read from 842, the guild,
                    // the user and the device IMEI.
                    EMMessageController.sendRecruitmentOrderMessage(guildInfo.getGuildId(), userId, item.id, item.spentGold, sendCount, 300, TDevice.getIMEI());
                    // The pressed button is disabled at once. initData then reloads the list, and
                    // the rebuilt pages take their state from canSend, which
                    // CMD_COMMUNE_RECRUIT_RESULT recomputes.
                    Button btnSend = (Button) v;
                    btnSend.setEnabled(false);
                    btnSend.setText("招募令冷却中...");
                    initData();
                } else if (viewId == R.id.iv_wx) {
                    // iv_wx maps to share type 2, iv_wx_circle to type 3, and any other id (here
                    // only iv_share) to type 0.
                    doShare(2, item);
                } else if (viewId == R.id.iv_wx_circle) {
                    doShare(3, item);
                } else {
                    doShare(0, item);
                }
            }
        };

        /**
         * Shares the item's raw text, without the guild-name substitution shown on the page, under
         * a title built from the guild name. The icon resource and clickEvent 1 are the same for
         * every type.
         */
        public void doShare(int type, RecruitmentOrderItem item) {
            String url = "";
            String title = guildInfo.getGuildName() + "发出招募令";
            String content = item.content;
            int resource = R.drawable.icon;
            int clickEvent = 1;
            Main.velrono_showShareWebLinkNew(type,
                    title, content, resource, clickEvent, url);
        }

    }

    EventObserver observer = new EventObserver() {
        // Grows with each list chunk and is emptied only in the CMD_COMMUNE_RECRUITINFO_RESULT
        // handler.
        byte[] temp = new byte[0];

        @Override
        public void onChange(int eventType, byte[] message) {
            switch (eventType) {
                case MessageDefine.CMD_COMMUNE_RECRUITLIST_RESULT:
                    // The bytes keep accumulating and are parsed once in case 845.
                    byte[] allMessageByte = new byte[temp.length + message.length];
                    System.arraycopy(temp, 0, allMessageByte, 0, temp.length);
                    System.arraycopy(message, 0, allMessageByte, temp.length, message.length);
                    // Example: 300 bytes held plus a 200-byte chunk give a new 500-byte buffer
                    // that replaces the old one.
                    temp = allMessageByte;
                    break;
                case MessageDefine.CMD_COMMUNE_RECRUITLIST_OVER:
                    // The user id is held as a string. Integer.parseInt throws
                    // NumberFormatException if it is not numeric.
                    int userId = Integer.parseInt(AppContext.getInstance().getUserID());
                    // Sent before parsing. setupUI runs only once CMD_COMMUNE_RECRUITINFO_RESULT
                    // arrives.
                    EMMessageController.sendGetRecruitmentConfigMessage(guildInfo.getGuildId(), userId);

                    // 单条招募令数据的字节长度
                    int objLength = RecruitmentOrderItem.length;
                    // Fewer bytes than one record leaves items, dots and pages as they were.
                    // Integer division drops a partial trailing record: with 100-byte records, 250
                    // bytes yield 2 items and 50 bytes are ignored.
                    if (temp.length >= objLength) {
                        int count = temp.length / objLength;
                        // A reload rebuilds the pages (cleared here, not per chunk: the pager may lay
                        // out between chunks) and the dots for the page now shown.
                        items.clear();
                        mPoints.removeAllViews();
                        prePosition = mViewPager.getCurrentItem();
                        for (int i = 0; i < count; i++) {
                            byte[] bytes = new byte[objLength];
                            // Record i starts at offset i * objLength in the buffer.
                            System.arraycopy(temp, bytes.length * i, bytes, 0, objLength);

                            try {
                                // A record that fails to decode is skipped along with its dot, so
                                // each later item moves down one position.
                                RecruitmentOrderItem item = new RecruitmentOrderItem(bytes);
                                items.add(item);

                                // One indicator dot per parsed item. Only the current page's
                                // starts enabled, matching prePosition.
                                Button button = new Button(_mActivity);
                                if (i == prePosition) {
                                    button.setEnabled(true);
                                } else {
                                    button.setEnabled(false);
                                }
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ScreenUtils.dip2px(_mActivity, 8.0f), ScreenUtils.dip2px(_mActivity, 8.0f));
                                lp.setMargins(0, 0, ScreenUtils.dip2px(_mActivity, 14.0f), 0);
                                button.setLayoutParams(lp);
                                button.setBackgroundResource(R.drawable.selector_point);
                                mPoints.addView(button);
                                // Called after every added item, so the pager's count always
                                // matches items.
                                adapter.notifyDataSetChanged();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case MessageDefine.CMD_COMMUNE_RECRUIT_RESULT:
                    SendRecruitmentResultItem resultItem = new SendRecruitmentResultItem(message);
                    // addTime is parsed as "yyyy-MM-dd HH:mm:ss" into milliseconds, to compare
                    // with System.currentTimeMillis().
                    long sendTime = TransformUtils.convertDate2long(resultItem.addTime, "yyyy-MM-dd HH:mm:ss");
                    // Multiplying by 1000 puts the interval in milliseconds, and it is stored for
                    // the CMD_COMMUNE_RECRUITINFO_RESULT handler. Example: intervalTime 3600
                    // stores 3600000, so a send 1800000 ms ago gives canSend false.
                    AppConfig.setIntervalTime(resultItem.intervalTime * 1000);
                    long currentTimeMillis = System.currentTimeMillis();
                    canSend = ((currentTimeMillis - sendTime) >= AppConfig.getIntervalTime());
                    // Rebuilds every page so the buttons reflect the new canSend.
                    adapter.notifyDataSetChanged();
                    break;
                case MessageDefine.CMD_COMMUNE_RECRUITINFO_RESULT:
                    // Payload layout: bytes 0–3 hold sendCount as converted by bytesToInt, and
                    // bytes 4–35 hold the last send time as gb2312 text. The message must be at
                    // least 36 bytes long.
                    byte[] sendCountByte = new byte[4];
                    System.arraycopy(message, 0, sendCountByte, 0, 4);
                    sendCount = TransformUtils.bytesToInt(sendCountByte);
                    byte[] addTimeByte = new byte[32];
                    System.arraycopy(message, 4, addTimeByte, 0, 32);
                    // Only the length returned by getVirtualValueLength is decoded, so bytes past
                    // it in the 32-byte field are ignored.
                    int virtualValueLength = TransformUtils.getVirtualValueLength(addTimeByte);
                    try {
                        String addTime = new String(addTimeByte, 0, virtualValueLength, "gb2312");
                        long lastSendTime = TransformUtils.convertDate2long(addTime, "yyyy-MM-dd HH:mm:ss");
                        long now = System.currentTimeMillis();
                        // Uses the interval last stored by case 834. A time that fails to decode
                        // leaves canSend unchanged.
                        canSend = ((now - lastSendTime) >= AppConfig.getIntervalTime());
                        
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Emptied here, after the configuration reply, so the next reload collects
                    // only fresh chunks.
                    temp = new byte[0];
                    setupUI();
                    break;
                default:
                    break;
            }
        }
    };
}
