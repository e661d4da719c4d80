/*
 * Collects a new commune's name, description, icon and join-verification mode, checks them when
 * the create button is tapped, and sends a create request through EMMessageController. The icon
 * comes back from ChoiceGuildIconFragment through onFragmentResult, and the verification mode
 * comes from a YanZhengDialog. Both are held in iconIndex and verifyCode until submission. Replies
 * arrive on the shared EventSubject through one observer: it is registered in onViewCreated and
 * removed in onDestroyView. The observer turns error codes into a toast and create results into a
 * button update.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import commune.YanZhengDialog;
import commune.bean.CreateGuildStatusItem;
import commune.bean.LoginFail;
import commune.core.MessageDefine;
import commune.core.Observer.EventObserver;
import commune.core.Observer.EventSubject;
import commune.core.message.EMMessageController;

public class CreateGuildFragment extends BaseDetailFragment implements View.OnClickListener {

    private final String TITLE = "创建公社";
    private EditText ed_group_name;
    private EditText ed_group_des;
    private RelativeLayout rl_yanzheng;
    private ImageView iv_group_icon;
    private Button btn_create;
    private TextView tv_yanzheng;
    private TextView tv_91y;
    /**
     * Drawable resource id returned by the icon picker; it is used only to show the chosen icon in
     * iv_group_icon.
     */
    private int iconDrawable;
    private CheckBox cb_91y;
    /**
     * Position of the chosen icon, as returned by the picker and sent to the server; -1 means no
     * icon has been picked and blocks submission.
     */
    private int iconIndex = -1;
    /**
     * Verification mode sent with the create request: 1 for the tv_anyone option, 0 for
     * tv_shezhang and 2 for tv_answer; -1 blocks submission, but initView sets it to 1, so the
     * form starts with a valid value.
     */
    private int verifyCode = -1;

    public static CreateGuildFragment newInstance() {
        Bundle args = new Bundle();
        CreateGuildFragment fragment = new CreateGuildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both codes go to the same observer, which tells them apart by eventCode; onDestroyView
        // removes the same pair, so any code added here must be removed there too.
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_CREATE_RESULT, observer);
        EventSubject.getInstance().registerObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }

    public EventObserver observer = new EventObserver() {
        @Override
        public void onChange(int eventCode, byte[] message) {
            if(eventCode == MessageDefine.CMD_COMMUNE_ERROR){
                LoginFail loginFail = new LoginFail(message);
                onMessageError(loginFail);
            }else{
                onMessageSuccess(eventCode, message);
            }

        }
    };

    public void onMessageSuccess(int eventCode, byte[] message){
        switch (eventCode){
            case MessageDefine.CMD_COMMUNE_CREATE_RESULT:
                CreateGuildStatusItem item = new CreateGuildStatusItem(message);
                // Status 2 disables the create button and relabels it as under review, so the
                // request cannot be sent again from this screen; any other status leaves the form
                // unchanged.
                if(item.guildStatus == 2){
                    btn_create.setEnabled(false);
                    btn_create.setText("公社正在审核中");
                }
                break;
            default:
                break;
        }

    }

    public void onMessageError(LoginFail loginFail){
        ToastUtils.showShortToast(loginFail.getErorMessage());
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // Pull-to-refresh is turned off because this form has nothing to reload.
        mSwipeRefreshLayout.setEnabled(false);
        iv_group_icon = (ImageView) view.findViewById(R.id.iv_group_icon);
        iv_group_icon.setOnClickListener(this);
        ed_group_name = (EditText) view.findViewById(R.id.ed_group_name);
        ed_group_des = (EditText) view.findViewById(R.id.ed_group_des);
        rl_yanzheng = (RelativeLayout) view.findViewById(R.id.rl_yanzheng);
        rl_yanzheng.setOnClickListener(this);
        btn_create = (Button) view.findViewById(R.id.btn_create_group);
        btn_create.setOnClickListener(this);
        tv_yanzheng = (TextView) view.findViewById(R.id.tv_yanzheng);
        tv_91y = (TextView) view.findViewById(R.id.tv_91y);
        tv_91y.setOnClickListener(this);
        cb_91y = (CheckBox) view.findViewById(R.id.rb_91y);
        // The terms box and verifyCode start preselected, so a user who never opens the
        // verification dialog still passes those two checks; tv_yanzheng keeps its layout text
        // until the dialog sets it.
        cb_91y.setChecked(true);
        verifyCode = 1;
    }

    private void setYanZhengType(String text) {
        // Empty dialog text, or a call before initView has bound the label, leaves the label as it
        // was.
        if(!TextUtils.isEmpty(text) && tv_yanzheng != null){
            tv_yanzheng.setText(text);
        }
    }

    private String getYanZhengType(){
        if( tv_yanzheng != null){
            // Returns the label's current text, or null before initView has bound tv_yanzheng.
            return tv_yanzheng.getText().toString();
        }
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // There is nothing to fetch, so the content view is shown at once.
        showContent();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected CharSequence setTitleText() {
        return TITLE;
    }

    @Override
    public int setMenuDrawable() {
        return R.drawable.g_cjgs_icon;
    }

    @Override
    public void onClick(View v) {
        // The isFinishing check stops the dialog from being shown on an activity that is closing.
        if(v.getId() == R.id.rl_yanzheng && !_mActivity.isFinishing()){
            final YanZhengDialog dlg = new YanZhengDialog(_mActivity);
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setTitle(null);
            // Each option copies its label text from the dialog into tv_yanzheng and sets the
            // matching verifyCode; the cancel option only dismisses the dialog and keeps the
            // earlier choice.
            dlg.setOnYanZhengClickListener(new YanZhengDialog.OnYanZhengClickListener() {
                @Override
                public void onYanZhengClick(int btnId) {
                    if(btnId == R.id.tv_anyone){
                        String yanZhengType = dlg.getYanZhengText(R.id.tv_anyone);
                        setYanZhengType(yanZhengType);
                        verifyCode = 1;
                        dlg.dismiss();
                    }else if(btnId == R.id.tv_shezhang){
                        String yanZhengType = dlg.getYanZhengText(R.id.tv_shezhang);
                        setYanZhengType(yanZhengType);
                        verifyCode = 0;
                        dlg.dismiss();
                    }else if(btnId == R.id.tv_answer){
                        String yanZhengType = dlg.getYanZhengText(R.id.tv_answer);
                        setYanZhengType(yanZhengType);
                        verifyCode = 2;
                        dlg.dismiss();
                    }else if(btnId == R.id.tv_quxiao){
                        dlg.dismiss();
                    }
                }
            });
            dlg.show();
        }else if(v.getId() == R.id.btn_create_group){
            // Checks run in the order name, description, icon, verification mode, terms, and the
            // first failure shows a toast and stops. For example, an empty name is rejected before
            // the description is read. The request is sent only when every check passes.
            String group_name = ed_group_name.getText().toString().trim();
            if(TextUtils.isEmpty(group_name)){
                ToastUtils.showShortToast("公会名不能为空！");
            }else if(group_name.length() > 16){
                ToastUtils.showShortToast("公会名称不能超过6个字符！");
            }else{
                String group_des = ed_group_des.getText().toString().trim();

                // An empty description is rejected as well as one over 64 characters, so after
                // trimming a description is accepted only at 1 to 64 characters.
                if(TextUtils.isEmpty(group_des) || group_des.length() > 64){
                    ToastUtils.showShortToast("公会简介必须在0~64个字符之间！");
                }else{
                    if(iconIndex == -1){
                        ToastUtils.showShortToast("请设置公会头像！");
                    }else if(verifyCode == -1){
                        ToastUtils.showShortToast("请设置验证方式");
                    }else if(!cb_91y.isChecked()){
                        ToastUtils.showShortToast("必须同意91y服务条款");
                    }else{
                        // The button stays enabled after sending; it changes only when a create
                        // result with status 2 arrives.
                        EMMessageController.sendCreateGuildMessage(group_name, group_des, iconIndex, verifyCode);

                    }
                }
            }
        }else if(v.getId() == R.id.tv_91y){
            start(TeamOfServiceFragment.newInstance(true, false));
        }else{
            // Clicks on iv_group_icon reach this branch and open the icon picker with request code
            // 100, which onFragmentResult matches.
            startForResult(ChoiceGuildIconFragment.newInstance(), 100);
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result is accepted only for request 100 with result code 200 and a non-null bundle;
        // any other result leaves iconIndex and the shown icon as they were.
        if(requestCode == 100 && resultCode == 200 && data != null){
            iconDrawable = data.getInt("icon");
            iconIndex = data.getInt("position");
            iv_group_icon.setImageResource(iconDrawable);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal mirrors onViewCreated, so the singleton EventSubject stops calling into this
        // fragment once its views are gone.
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_CREATE_RESULT, observer);
        EventSubject.getInstance().removeObserver(MessageDefine.CMD_COMMUNE_ERROR, observer);
    }
}
