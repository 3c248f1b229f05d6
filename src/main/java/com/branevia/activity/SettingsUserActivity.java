/*
 * Shows the signed-in user's profile and lets the user change the avatar from the gallery or the
 * camera, log out, or cancel the account. Server replies arrive through the ITCUserService
 * callbacks. On start the activity registers itself as the user service and fills the name, phone
 * and account fields from the current user, or leaves if there is none. Avatar picks go out
 * through startActivityForResult; onActivityResult then writes the image into one temp file under
 * the conference temp path and submits it with modifyUser. A cancellation sends a JSON request
 * and, once confirmed, logs out; the logout callback then finishes the screen.
 */
package com.branevia.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.service.ITCUserService;
import com.branevia.common.Tools;
import com.branevia.components.dialog.DefaultDialog;
import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsUserActivity extends BaseActivity implements View.OnClickListener, ITCUserService {
    public static final int UPLOAD_SUCCESS = 5;
    //头像相关
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg"; // 用于保存调用相机拍照后所生成的文件
    private static final int PHOTO_REQUEST_CAREMA = 1; //照相图片
    private static final int PHOTO_REQUEST_GALLERY = 2; //从相册中选
    private ITCVcsUser user;
    /**
     * The temp image file. openCamera sets it before the camera starts, onActivityResult may set
     * it, and it is then handed to modifyUser.
     */
    private File mFile;
    private Uri mImageUri; //图像Uri
    private TextView mTvName, mTvPhone, mTvAccount;
    /**
     * The bottom photo chooser. Its three buttons route back to onClick, which cancels it after
     * acting.
     */
    private Dialog mDialog;
    /**
     * Created on the first cancellation request and reused afterwards. It is dismissed when the
     * cancellation succeeds.
     */
    private DefaultDialog defaultDialog;

    @Override
    protected void initHeader() {
        mLlBack = findViewById(R.id.tab_head_ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        TextView mTvTitle = findViewById(R.id.tab_head_tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.me_login);
    }

    @Override
    protected void initView() {
        RelativeLayout mRlHeader = findViewById(R.id.user_rl_header);
        mRlHeader.setOnClickListener(this);
        mTvName = findViewById(R.id.user_tv_name);
        mTvPhone = findViewById(R.id.user_tv_phone);
        mTvAccount = findViewById(R.id.user_tv_account);
        RelativeLayout mRlPassword = findViewById(R.id.user_rl_password);
        mRlPassword.setOnClickListener(this);

        //注销用户
        RelativeLayout mRlCancellation = findViewById(R.id.user_rl_cancellation);
        mRlCancellation.setOnClickListener(this);
        Button mBtnLogout = findViewById(R.id.user_btn_logout);
        mBtnLogout.setOnClickListener(this);
    }

    /**
     * Called from onStart, so the fields refresh each time the screen becomes visible, e.g. after
     * returning from the password screen.
     */
    private void onStartFunction() {
        // 注册用户服务
        mConference.setUserService(this);
        user = mConference.getVcsUser();
        if (user == null) {
            finish();
            return;
        }

        mTvName.setText(user.getNickname());
        mTvPhone.setText(user.getPhone_email());
        mTvAccount.setText(user.getAccount());
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartFunction();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_head_ll_back) {
            finish();
        } else if (id == R.id.user_btn_logout) {
            // Logout runs onExitAtLogin first, then logoutVcs(true). The screen stays until
            // onLogoutVcs arrives and finishes it.
            mConference.onExitAtLogin();
            mConference.logoutVcs(true);
        } else if (id == R.id.user_rl_password) {
            startActivity(new Intent(this, SettingsUserPasswordActivity.class));
        } else if (id == R.id.user_rl_header) {
            showPhotoDialog();
        } else if (id == R.id.photo_btn_cancel) { // 取消选择
            // These three ids exist only in the chooser, and showPhotoDialog sets mDialog before
            // its buttons can be clicked.
            mDialog.cancel();
        } else if (id == R.id.photo_btn_phone) { // 打开相册
            gallery();
            mDialog.cancel();
        } else if (id == R.id.photo_btn_photo) { // 打开相机
            openCamera();
            mDialog.cancel();
        } else if (id == R.id.user_rl_cancellation) {  //注销用户
            onCancellation();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_user;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRestart() {
        // Re-registers as the user service before the base onRestart. Another screen may have
        // taken that slot while this one was stopped, as SettingsUserPasswordActivity registers
        // itself in initView.
        mConference.setUserService(this);
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored, and mFile keeps its previous value.
        if (resultCode != RESULT_OK) { //此处的RESULT_OK是系统自定义得一个常量
            return;
        }

        // 处理结果
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // The picked content is copied into the temp file in chunks of up to 1024 bytes,
                // so the upload works from a real file even when the Uri points at a content
                // provider.
                ContentResolver resolver = getContentResolver();
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
                    inputStream = resolver.openInputStream(uri);
                    outputStream = new FileOutputStream(mFile);

                    byte[] b = new byte[1024];
                    int n;
                    while ((n = inputStream.read(b, 0, 1024)) != -1) {
                        outputStream.write(b, 0, n);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileEngine.closeQuietly(outputStream);
                    FileEngine.closeQuietly(inputStream);
                    return;
                }
                // A fresh ITCVcsUser carrying only the file is sent, so modifyUser receives just
                // the avatar.
                ITCVcsUser vcsUser = new ITCVcsUser();
                vcsUser.setFile(mFile);
                mConference.modifyUser(vcsUser);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // 调用相机拍照，使用MediaStore.EXTRA_OUTPUT拍照后返回的data可能为空
            if (mConference.getVcsUser().getId() == null) {
                Tools.showToast(SettingsUserActivity.this, R.string.user_user_id_unexisted);
                return;
            }

            // With EXTRA_OUTPUT the camera writes the photo to the file and may return no
            // thumbnail. Only when a "data" bitmap comes back is that bitmap encoded into the file
            // instead.
            if (data == null || data.getParcelableExtra("data") == null) {
                // 照片已写入指定的文件
                mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
                // openCamera creates this file before launching the camera, so it normally exists
                // at this point.
                if (!mFile.exists()) {
                    return;
                }
            } else {
                // 返回缩略图
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                OutputStream out = null;
                try {
                    // The file is rebuilt with the same temp path only when mFile is null.
                    if (mFile == null) {
                        mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
                    }
                    out = new FileOutputStream(mFile);
                    // Encodes as JPEG at quality 100, the highest setting, overwriting whatever is
                    // already in the file.
                    bitmap.compress(format, 100, out);
                    out.close();
                } catch (Exception err) {
                    err.printStackTrace();
                    FileEngine.closeQuietly(out);
                    return;
                }
            }

            ITCVcsUser vcsUser = new ITCVcsUser();
            vcsUser.setFile(mFile);

            mConference.modifyUser(vcsUser);
        }
    }

    // 自定义dialog
    private void showPhotoDialog() {
        // Each call inflates a new view and replaces mDialog, and the activity listens on all
        // three buttons.
        View view = View.inflate(this, R.layout.dialog_spinner_photo, null);
        Button mBtnPhone = view.findViewById(R.id.photo_btn_phone);
        mBtnPhone.setOnClickListener(this);
        Button mBtnPhoto = view.findViewById(R.id.photo_btn_photo);
        mBtnPhoto.setOnClickListener(this);
        Button mBtnCancel = view.findViewById(R.id.photo_btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mDialog = new Dialog(this, R.style.dialog_spinner_theme);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_spinner_animation);
        // Makes the window full width with x at 0 and y set to the display height from getSize,
        // e.g. 1920 on a 1080x1920 display. The values are applied through
        // onWindowAttributesChanged before show.
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.x = 0;
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        attr.y = outSize.y;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(attr);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void openCamera() {
        // 拍照
        // 文件名
        mFile = new File(mConference.getTempPath(), PHOTO_FILE_NAME);
        try {
            if (mFile.exists()) {
                mFile.delete();
            }
            mFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(this, mConference.getAppAuthority(), mFile);
        } else {
            mImageUri = Uri.fromFile(mFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    private void onCancellation() {

        // The dialog and its texts are built once, and repeated taps reuse the same instance.
        if (defaultDialog == null) {
            defaultDialog = new DefaultDialog(this);
            defaultDialog.setText(R.string.tips, R.string.me_login_is_cancellation_tip, R.string.label_no, R.string.label_yes);
        }
        // Declining drops the dialog's observer, so it is set again for every show.
        defaultDialog.setObserver(new DefaultDialog.DefaultDialogObserver() {
            @Override
            public void _ok() {
                onCancellationOk();
            }
        });
        defaultDialog.show();

    }

    private void onCancellationOk() {
        // Payload shape: {msgId: 0x401, data: [{user_id: current user's id}]}, sent to
        // onCancellationConference as a string.
        JSONObject jsonObject = new JSONObject(); //注销用户
        ITCTools.add(jsonObject, "msgId", 0x401);

        JSONObject jsonData = new JSONObject();
        ITCTools.add(jsonData, "user_id", mConference.getVcsUser().getId());
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonData);
        ITCTools.add(jsonObject, "data", jsonArray);

        LogUtil.e("注销账号json", jsonObject.toString());
        mConference.onCancellationConference(jsonObject.toString());
    }

    /**
     * 注销当前登录的用户
     */
    @Override
    public ITCEnums.ResultCode onLogoutVcs(int result) {
        // finish runs before the base handler, whatever the result.
        finish();
        return super.onLogoutVcs(result);
    }

    /**
     * 修改用户信息返回
     *
     * @param result:
     * @param user:
     */
    @Override
    public ITCEnums.ResultCode onModifyUser(int result, ITCVcsUser user) {
        // On success this shows a toast, runs initData (empty here) and closes the screen. On
        // failure the remote code is formatted into a toast and the screen stays open.
        if (0 == result) {
            Tools.showToast(SettingsUserActivity.this, R.string.user_modify_success);
            initData();
            finish();
        } else {
            Tools.showToast(SettingsUserActivity.this, Tools.formatRemoteResult(result));
        }

        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * Verify-code and registration replies are not used on this screen and are acknowledged with
     * SUCCESS.
     */
    @Override
    public ITCEnums.ResultCode onGetVerifyCode(int result, int type, int length) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    @Override
    public ITCEnums.ResultCode onUserRegister(int result, ITCVcsUser user) {
        return ITCEnums.ResultCode.SUCCESS;
    }

    /**
     * 注销用户返回结果
     * @param result
     */
    @Override
    public ITCEnums.ResultCode onCancellationUser(int result) {
        // On success the confirmation dialog is dismissed and the user is logged out; the later
        // onLogoutVcs callback is what closes the screen.
        if (0 == result) {
            Tools.showToast(SettingsUserActivity.this, R.string.me_login_is_cancellation_success);
            if (defaultDialog != null) {
                defaultDialog.dismiss();
            }
            //注销用户完成后退出登录
            mConference.logoutVcs(true);
        } else {
            Tools.showToast(SettingsUserActivity.this, Tools.formatRemoteResult(result));
        }

        return ITCEnums.ResultCode.SUCCESS;
    }
}
