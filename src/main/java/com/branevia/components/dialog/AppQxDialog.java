/*
 * Asks for camera, microphone and storage permissions, and shows a dialog that lists the ones
 * still missing, with a button to this app's system settings page. initActivityQx (or
 * initActivityQxFirst, for storage alone) checks each permission, clears the matching flag for any
 * not granted and requests the missing ones. isRPR then writes the request results back into the
 * same three flags. onCreate reads the flags once to build its message, so a check must run before
 * the dialog is first shown or the text will be empty.
 */
package com.branevia.components.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branevia.conference.phone.R;
import com.branevia.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  软件权限弹窗  <br>
 */

public class AppQxDialog extends Dialog implements View.OnClickListener {

    // Activity
    private Activity activity;

    // 关闭按钮
    private Button close_but;

    // 前往设置按钮
    private Button go_but;

    // 文本
    private TextView tv_text;


    // 权限
    private boolean CAMERA_flag=true;
    private boolean RECORD_AUDIO_flag=true;
    private boolean WRITE_EXTERNAL_STORAGE_flag=true;


    /**
     * The context is cast to Activity, so it must be an Activity. That activity supplies the
     * strings and the package name, and it starts the settings screen.
     */
    public AppQxDialog(Context context) {
        super(context, R.style.MyDialog);
         this.activity= (Activity) context;
    }

    /**
     * dialog创建回调
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qx);

        // 获取对象
        tv_text= (TextView) findViewById(R.id.xq_text);
        close_but= (Button) findViewById(R.id.qx_close_but);
        go_but= (Button) findViewById(R.id.qx_go_but);

        // 注册对象监听
        close_but.setOnClickListener(this);
        go_but.setOnClickListener(this);

        Log.e("权限弹窗","初始化2");
        // 初始化
        StringBuffer sbf=new StringBuffer();
        // Each false flag appends its string in a fixed order: camera, then microphone, then
        // storage. If all three are still true, the text is empty.
        if (!CAMERA_flag){
            sbf.append(activity.getString(R.string.qx_one));
        }
        if (!RECORD_AUDIO_flag){
            sbf.append(activity.getString(R.string.qx_two));
        }
        if (!WRITE_EXTERNAL_STORAGE_flag){
            sbf.append(activity.getString(R.string.qx_three));
        }
        tv_text.setText(sbf.toString());

    }


    /**
     * 控件监听
     * @param v
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.qx_close_but) {
            _onClose();
        } else if (id == R.id.qx_go_but) {
            _onGoSetting();
        }
    }

    /**
     * 关闭窗口
     */
    private void _onClose() {

        dismiss();

    }

    /**
     * 跳转设置
     */
    private void _onGoSetting() {

        // 关闭弹窗
        dismiss();

        // 跳转设置
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's package name makes the details page open on this
        // app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

        // Request code 1 is what the activity's onActivityResult receives when the user comes back
        // from settings.
        activity.startActivityForResult(intent,1);

    }



    //需要进行检测的权限数组
    String[] permissions = {
            Manifest.permission.CAMERA,//照相机
            Manifest.permission.RECORD_AUDIO,//录音
            Manifest.permission.WRITE_EXTERNAL_STORAGE//读写存储
    };

    String[] permissions2 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE//读写存储
    };

    /**
     * Only initActivityQxCamera reads this array, and it never touches the three flags.
     */
    String[] permissions3 = {
            Manifest.permission.CAMERA,//照相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE//读写存储
    };

    /**
     * 全部权限
     * @param activity
     * @return
     */
    public boolean initActivityQx(Activity activity){

        List<String> mPermissionList = new ArrayList<>();
        // The index picks the flag: 0 is camera, 1 microphone and 2 storage, matching the order of
        // permissions, so reordering that array would clear the wrong flag. A granted permission
        // leaves its flag as it is.
        for (int i = 0;i<permissions.length;i++) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限未获得","------");
                mPermissionList.add(permissions[i]);// 添加还未授予的权限
                if (i==0){
                    CAMERA_flag=false;
                }else if (i==1){
                    RECORD_AUDIO_flag=false;
                }else if (i==2){
                    WRITE_EXTERNAL_STORAGE_flag=false;
                }
            }else {
                Log.e("权限已获得","------");
            }
        }

        // Returns true only when all three are already granted. Otherwise a request is sent, false
        // is returned, and the answer arrives later through isRPR.
        return  initActivityQxIS(activity,mPermissionList);
    }

    /**
     * 权限请求
     * @param activity
     * @param mPermissionList
     * @return
     */
    private boolean initActivityQxIS(Activity activity,List<String> mPermissionList){

        // 开始提交请求权限
        int size =mPermissionList.size();
        // An empty list means there is nothing to ask for, so no system prompt appears and true is
        // returned.
        if (size>0){
            String[] mPermission = new String[size];
            for (int i = 0; i < size; i++) {
                mPermission[i] = mPermissionList.get(i);
            }
            // Every check method here uses request code 0, so the result callback gets the same
            // code whichever method asked.
            ActivityCompat.requestPermissions(activity, mPermission, 0);
            return false;
        }else {
            return true;
        }

    }

    /**
     * 权限申请结果直接执行
     * @param permissions
     * @param grantResults
     * @return
     */
    public  boolean isRPR(String[] permissions, int[] grantResults){

        //权限回调
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read with the same index as permissions, so the two arrays must be
            // the same length. Empty arrays leave the flags unchanged.
            if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                isNo(permissions[i]);
            }else {
                // 被允许
                isYes(permissions[i]);
            }
        }
        // True means at least one permission is still missing. For example, camera and microphone
        // granted but storage denied gives true.
        return  isAllXq();
    }

    /**
     * 权限是否不完整
     * @return
     */
    private boolean isAllXq(){
        LogUtil.e("权限结果",CAMERA_flag +"  "+RECORD_AUDIO_flag+"  "+WRITE_EXTERNAL_STORAGE_flag);
        return !CAMERA_flag||!RECORD_AUDIO_flag||!WRITE_EXTERNAL_STORAGE_flag;
    }

    // 已允许
    private void isYes(String permission){
        // A permission other than the three known ones matches no branch and is ignored; isNo maps
        // the same way.
        if (permission.equals(permissions[0])){//照相机
            CAMERA_flag=true;
        }else if (permission.equals(permissions[1])){//语音录制
            RECORD_AUDIO_flag=true;
        }else if (permission.equals(permissions[2])){//写SD卡
            WRITE_EXTERNAL_STORAGE_flag=true;
        }
    }

    // 不同意
    private void isNo(String permission){
        if (permission.equals(permissions[0])){//照相机
            CAMERA_flag=false;
        }else if (permission.equals(permissions[1])){//语音录制
            RECORD_AUDIO_flag=false;
        }else if (permission.equals(permissions[2])){//写SD卡
            WRITE_EXTERNAL_STORAGE_flag=false;
        }
    }




    /**
     * 存储权限
     * @param activity
     * @return
     */
    public boolean initActivityQxFirst(Activity activity){

        List<String> mPermissionList = new ArrayList<>();

        // 检测权限
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
            Log.e("权限未获得","------");
            mPermissionList.add(permissions2[0]);// 添加还未授予的权限
            // Only the storage flag is cleared here, so a dialog opened after this call lists
            // storage alone unless an earlier check cleared other flags.
            WRITE_EXTERNAL_STORAGE_flag=false;
        }

        return  initActivityQxIS(activity,mPermissionList);
    }


    /**
     * 拍照权限
     * @param activity
     * @return
     */
    public boolean initActivityQxCamera(Activity activity){

        List<String> mPermissionList = new ArrayList<>();
        // Unlike initActivityQx, a missing permission here only goes into the request list. The
        // flags stay as they are until isRPR records the outcome.
        for (int i = 0;i<permissions3.length;i++) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions3[i]) != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限未获得","------");
                mPermissionList.add(permissions3[i]);// 添加还未授予的权限
            }else {
                Log.e("权限已获得","------");
            }
        }

        return  initActivityQxIS(activity,mPermissionList);
    }



}
