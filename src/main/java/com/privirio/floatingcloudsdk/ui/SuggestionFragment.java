/*
 * Collects a feedback text, a phone number, a QQ number, a category from the adapter grid and an
 * optional image, then posts them with CloudNetEngine.doCommitSuggestion. The bottom menu dialog
 * starts either a camera capture or a gallery pick. onActivityResult sends the result to
 * onCaptureResult or onImageResult, which show the bitmap in mIvCream and set uploadPhotPath. That
 * field is the only state shared between picking and submitting, so a later pick replaces an
 * earlier one, and it stays null when no image was chosen. The wait dialog shown before the
 * request is hidden by commitSuggestionHandler in both of its callbacks.
 */
package com.privirio.floatingcloudsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SuggestionAdapter;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ImageUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.BottomMenuDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SuggestionFragment extends HomeFragment implements View.OnClickListener{

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they only
     * need to differ from each other.
     */
    private static final int CAPTURE_CODE = 100;
    private static final int IMAGE_CODE=101;

    private BottomMenuDialog mDialog;
    private ImageView mIvCream;
    private EditText mEdtSuggest;
    private EditText mEdtPhone;
    private EditText mEditQQ;
    private Button mBtnCommit;
    private SuggestionAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Category labels handed to SuggestionAdapter; the value sent with the submission comes from
     * the adapter's getOptionType, not from this array directly.
     */
    private String[] mArray={"账号问题","游戏异常","改进建议","充值","咨询","举报投诉","其他"};
    /**
     * Local path of the image to upload, read at submission. onCaptureResult sets it to a saved
     * copy; onImageResult resolves it from the picked URI.
     */
    private String uploadPhotPath;


    public static SuggestionFragment newInstance() {
        Bundle args = new Bundle();
        SuggestionFragment fragment = new SuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "建议反馈";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mEdtSuggest = (EditText) view.findViewById(R.id.edt_suggest);
        mEdtPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEditQQ = (EditText) view.findViewById(R.id.edt_qq);
        mIvCream = (ImageView) view.findViewById(R.id.iv_cream);
        mBtnCommit = (Button) view.findViewById(R.id.btn_commit);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Orientation value 2 (landscape, per the inline comment) gets a 2-column grid; any other
        // value gets 4 columns.
        if (screenOrientation == 2) {//横屏
            mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        }
        mAdapter = new SuggestionAdapter(_mActivity, mArray);
        mRecyclerView.setAdapter(mAdapter);

        mBtnCommit.setOnClickListener(this);
        mIvCream.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the image and the commit button register this listener, so every other click is a
        // commit. Fields are checked in the order suggestion, phone, QQ, and the first empty one
        // stops the submission with a toast. The category and the image are not checked.
        if (v.getId() == R.id.iv_cream) {
            showBottomDialog();
        } else {
            String suggestion = mEdtSuggest.getText().toString().trim();
            if (TextUtils.isEmpty(suggestion)){
                ToastUtils.showShortToast("建议不能为空！");
                return;
            }
            String phone = mEdtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                ToastUtils.showShortToast("电话号码不能为空！");
                return;
            }

            String qq = mEditQQ.getText().toString().trim();
            if (TextUtils.isEmpty(qq)){
                ToastUtils.showShortToast("qq号不能为空");
                return;
            }
            String optionType = mAdapter.getOptionType();

            // The handler's onSuccess and onFailure both hide this dialog, so every request that
            // is sent also closes it.
            showWaitDialog();

            CloudNetEngine.doCommitSuggestion(suggestion,optionType,phone,qq,uploadPhotPath,commitSuggestionHandler,_mActivity);
        }
    }

    CloudSDKHttpHandler commitSuggestionHandler=new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        // An empty body only hides the wait dialog. Otherwise Result 10000 shows a thank-you toast
        // and leaves the screen through onBackPressed, and any other Result shows the server's
        // Message.
        @Override
        public void onSuccess(int statusCode, String mjson) {
            hideWaitDialog();
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);

                int result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                if (result != 10000) {
                    ToastUtils.showShortToast(message);

                }else {
                    ToastUtils.showShortToast("非常感谢您的宝贵意见！祝您游戏愉快！");
                    _mActivity.onBackPressed();

                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            hideWaitDialog();
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    private void showBottomDialog() {

        // The dialog is built once and reused. Its listener starts the camera or gallery flow for
        // the chosen item and then dismisses the dialog.
        if (mDialog==null){
            mDialog = new BottomMenuDialog.Builder(_mActivity)
                    .setOnTouchListener(new BottomMenuDialog.Builder.OnTouchListener() {
                        @Override
                        public void onTouch(int itemType) {
                            if(itemType==BottomMenuDialog.ITEM_TYPE_CAMERA){
                                doTakePicture();
                            }
                            else if(itemType==BottomMenuDialog.ITEM_TYPE_PHOTO){
                                pickPhoto();
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    }).create();

        }
        // Showing is skipped when the dialog is already up or the activity is closing.
        if(!mDialog.isShowing()&&!_mActivity.isFinishing()){
            mDialog.show();
        }
    }

    /**
     * 快速照相
     */
    public void doTakePicture() {
        // Capture only starts when external storage is mounted, because saveBitmapFile writes the
        // captured image there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, CAPTURE_CODE);
        } else {
            ToastUtils.showShortToast("sdcard不可用");
        }
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, which keeps the previous image and
        // uploadPhotPath.
        if (resultCode == Activity.RESULT_OK && requestCode ==CAPTURE_CODE) {
            onCaptureResult(data);
        }else if(resultCode == Activity.RESULT_OK && requestCode == IMAGE_CODE){
            onImageResult(data);
        }
    }

    /**
     * Tries the returned URI first and loads the full bitmap through the content resolver. If that
     * gives nothing, it falls back to the bitmap stored in the extras under "data". In both cases
     * saveBitmapFile writes the bitmap, and the written path becomes uploadPhotPath.
     */
    public void onCaptureResult(Intent data){
        Bitmap photo = null;
        if (data.getData() != null || data.getExtras() != null) { // 防止没有返回结果
            Uri uri = data.getData();
            if (uri != null) {
                System.out.println(uri.getPath());
                try {
                    photo = MediaStore.Images.Media.getBitmap(AppContext.context().getContentResolver(), uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A photo that cannot be opened or decoded is not saved; the extras below are tried.
                if (photo != null) {
                    uploadPhotPath=saveBitmapFile(photo);
                    if (mIvCream != null) {
                        mIvCream.setBackgroundResource(0);
                        mIvCream.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mIvCream.setImageBitmap(photo);
                    }
                }

            }

            // Reached when no URI came back or loading from it failed.
            if (photo == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.get("data") != null) {
                    photo = (Bitmap) bundle.get("data"); //get bitmap

                    uploadPhotPath=saveBitmapFile(photo);

                    if (mIvCream != null) {
                        mIvCream.setBackgroundResource(0);
                        mIvCream.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mIvCream.setImageBitmap(photo);
                    }

                } else {
                    ToastUtils.showShortToast("找不到图片");
                }
            }
        }

    }

    /**
     * Unlike the capture path, no copy is written here. The bitmap loaded from the URI goes to the
     * view, and the upload path comes from the URI itself through ImageUtil.getPath.
     */
    public void onImageResult(Intent data){
        Bitmap photo = null;
        Uri originalUri = data.getData();        //获得图片的uri

        if (originalUri != null) {
            try {
                photo = MediaStore.Images.Media.getBitmap(AppContext.context().getContentResolver(), originalUri);        //显得到bitmap图片
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mIvCream != null) {
                mIvCream.setBackgroundResource(0);
                mIvCream.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mIvCream.setImageBitmap(photo);
            }

            uploadPhotPath = ImageUtil.getPath(AppContext.context(), originalUri);
        }
    }

    /**
     * 保存bitmap文件
     */
    @SuppressLint("SimpleDateFormat")
    public String saveBitmapFile(Bitmap bitmap){
        // The name uses the current time to the second (yyyyMMddHHmmss, 14 digits), so two saves
        // in the same second map to the same file name.
        Date date=new Date();   //注意是导入的java.util.Date
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");    //夹在日期的格式
        String filename=sdf.format(date)+".jpg";
        String fullFilePath;
        File fileFolder = new File(Environment.getExternalStorageDirectory()+"/91ySdk/");
        // mkdir creates only this last folder, so the external storage root must already exist.
        if(!fileFolder.exists()){
            fileFolder.mkdir();
        }
        File file=new File(fileFolder,filename);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned path is the folder plus the file name, the same location opened for writing
        // above.
        fullFilePath=fileFolder.toString()+"/"+filename;
        System.out.println(fullFilePath);
        return fullFilePath;
    }

}
