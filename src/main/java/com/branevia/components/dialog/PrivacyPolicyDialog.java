/*
 * Shows a privacy consent message in which two bracketed document titles are tappable links. A tap
 * hides the message and loads a bundled asset page into an in-dialog web view, and a return icon
 * switches back. Agreeing stores is_read=true in the YCXX preferences and notifies the observer;
 * disagreeing dismisses and ends the app's process. The modify methods only toggle visibility, so
 * the same views are reused for every tap.
 */
package com.branevia.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.conference.phone.R;

/**
 * 描述:  隐私政策 <br>
 */

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    private final String url="file:///android_asset/pp/guide.html";
    private final String url2="file:///android_asset/pp/itc_info.html";

    private Button disagree_b;
    private Button agree_b;
    private WebView webView;
    private TextView text;
    private ImageView iv_return;


    // 回调
    private PrivacyPolicyDialogObserver observer;
    public void setObserver(PrivacyPolicyDialogObserver observer) {
        this.observer = observer;
    }

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    /**
     * dialog创建回调
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);

        webView = (WebView) findViewById(R.id.pp_web);
        //并且可以没有滚动条，
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 启用支持Javascript
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the asset pages. The plain WebViewClient set next keeps
        // navigation inside this web view instead of opening another app.
        settings.setJavaScriptEnabled(true);
        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClient());


        disagree_b= (Button) findViewById(R.id.disagree_but);
        agree_b= (Button) findViewById(R.id.agree_but);
        iv_return= (ImageView) findViewById(R.id.pp_return);

        disagree_b.setOnClickListener(this);
        agree_b.setOnClickListener(this);
        iv_return.setOnClickListener(this);


        String content="亲爱的用户，感谢您信任并使用itc云视讯！\n" +
                "itc云视讯是一款由某某市示例科技有限公司提供服务的远程视频会议产品。\n" +
                "我们非常重视您的个人信息保护，我们将通过《itc云视讯隐私保护指引》来帮助您了解我们处理个人信息的方式及您享有的权利。\n" +
                " 1.我们将逐一列明产品特定功能所收集的个人信息类型和用途、信息收集处理方式、以及收集用途。您可以查阅《itc云视讯个人信息采集清单》。\n" +
                "2.未经您的授权同意，我们不会将上述信息共享给第三方或用于您未授权的其他用途。\n" +
                "3.我们会采用业界先进的安全措施保护您的个人信息及您所在企业组织的企业控制数据。\n" +
                "如您同意，请点击“同意”开始接受我们的服务。";
        // The spans are placed at fixed character offsets into this exact string, so any change to
        // the wording means recomputing those offsets in getClickableSpan.
        SpannableString spannableString = getClickableSpan(content);
        text= (TextView) findViewById(R.id.itc_pp_content);
        text.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would show but not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Wraps a plain View.OnClickListener as a span, so each link can reuse an ordinary listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    private SpannableString getClickableSpan(String content) {
        // Both listeners make the same swap: show the return icon and web view, and hide the text.
        // They differ only in the page they load.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyReturn(true);
                modifyWeb(true);
                modifyText(false);
                goWeb(url);
            }
        };

        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyReturn(true);
                modifyWeb(true);
                modifyText(false);
                goWeb(url2);
            }
        };
        // Spans start inclusive and end exclusive, so 78 to 92 covers 14 characters for the first
        // title and 169 to 185 covers 16 for the second.
        SpannableString spanableInfo = new SpannableString(content);
        // 两个《》书名号链接在文本中的位置
        spanableInfo.setSpan(new Clickable(onClickListener), 78, 92, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(onClickListener2), 169, 185, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    /**
     * web 跳转
     * @param url
     */
    private void goWeb(String url){
        webView.loadUrl(url);
    }


    /**
     * 返回
     * @param isOk
     */
    private void modifyReturn(boolean isOk){
        if (isOk){
            iv_return.setVisibility(View.VISIBLE);
        }else {
            iv_return.setVisibility(View.GONE);
        }

    }

    /**
     * web
     * @param isOk
     */
    private void modifyWeb(boolean isOk){
        if (isOk){
            webView.setVisibility(View.VISIBLE);
        }else {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * text
     * @param isOk
     */
    private void modifyText(boolean isOk){
        if (isOk){
            text.setVisibility(View.VISIBLE);
        }else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * 监听
     * @param v
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.disagree_but) {
            dismiss(); //关闭当前的Dialog
            //杀死当前运行的进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (id == R.id.agree_but) {
            this.dismiss();
            // Mode 0 is MODE_PRIVATE. apply writes to disk asynchronously, but the value is
            // visible in memory at once.
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("YCXX", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("is_read", true);
            edit.apply();
            if (observer!=null){
               observer._onAgree();
            }
        } else if (id == R.id.pp_return) {
            // Reverses a link tap by hiding the icon and web view and showing the message again;
            // the loaded page stays in the web view.
            modifyReturn(false);
            modifyWeb(false);
            modifyText(true);
        }

    }
}
