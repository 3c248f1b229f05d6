/*
 * A two-button dialog whose title, message and button labels are string resource ids passed
 * through setText. onCreate applies them once, so setText must be called before the dialog is
 * first shown. The confirm button calls the observer without dismissing, which leaves closing to
 * the caller. The close button drops the observer and then dismisses.
 */
package com.branevia.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branevia.conference.phone.R;

public class DefaultDialog extends Dialog implements View.OnClickListener{

    private final String TAG="DefaultDialog";

    // 回调
    private DefaultDialogObserver observer;
    public void setObserver(DefaultDialogObserver observer) {
        this.observer = observer;
    }

    // 标题
    private TextView tabTv;
    // 文字
    private TextView textTv;
    // 返回
    private Button backBut;
    // 按钮
    private Button okBut;


    // 标题
    private int mTab;
    // 文字
    private int mText;
    // 返回
    private int mBack;
    // 按钮
    private int mOk;

    /**
     * public构造
     * @param context
     */
    public DefaultDialog(Context context) {
        super(context, R.style.MyDialog);
    }


    /**
     * dialog 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default);

        // 初始化
        tabTv= (TextView) findViewById(R.id.default_tab_tv);
        textTv= (TextView) findViewById(R.id.default_text_tv);
        backBut= (Button) findViewById(R.id.default_close_but);
        okBut= (Button) findViewById(R.id.default_ok_but);

        // 注册监听
        backBut.setOnClickListener(this);
        okBut.setOnClickListener(this);

        // 赋值
        tabTv.setText(mTab);
        textTv.setText(mText);
        backBut.setText(mBack);
        okBut.setText(mOk);

    }
    


    /**
     * 赋值
     * @param mTab
     * @param mText
     * @param mBack
     * @param mOk
     */
    public void setText(int mTab, int mText, int mBack,int mOk) {
        this.mTab = mTab;
        this.mText = mText;
        this.mBack = mBack;
        this.mOk = mOk;
    }

    /**
     * 监听
     * @param v
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.default_close_but) {
            // With the observer cleared, a later confirm click on this same instance does nothing
            // until setObserver is called again.
            observer=null;
            dismiss();
        } else if (id == R.id.default_ok_but) {
            if (observer!=null){
                observer._ok();
            }
        }

    }


    /**
     * 功能接口回调
     */
    public interface DefaultDialogObserver{

        void _ok();

    }

}
