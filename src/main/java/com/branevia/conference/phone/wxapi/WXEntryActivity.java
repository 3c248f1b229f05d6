/*
 * Receives WeChat SDK callbacks and forwards the user into ITCActivity. onCreate builds the IWXAPI
 * and hands it the launching intent, and the API then calls back onReq or onResp on this object. A
 * later intent goes straight to ITCActivity when the conference terminal is not idle; otherwise it
 * is handled the same way as the first one. A show-message request carries an "&"-separated
 * extension string whose parts become launch extras.
 */
package com.branevia.conference.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branevia.activity.ITCActivity;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCEnums;
import com.branevia.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        ITCTools.writeLog("aaaaaaaaaaaaaaa");
        super.onCreate(savedInstanceState);
        // The API must exist before handleIntent runs. onNewIntent also relies on this field
        // having been set here.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        try{
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ITCTools.writeLog("bbbbbbbbbbbbbbbbbbbbb");
        // While the terminal is busy, the new intent is not passed to the SDK; the app simply
        // returns to ITCActivity.
        if (ITCConference.getInstance().getTerminalMode() != ITCEnums.TerminalMode.IDLE) {
            LogUtil.e("主活动跳转","1");
            startActivity(new Intent(this, ITCActivity.class));
        } else {
            // The new intent is stored so later getIntent calls return it and not the original
            // launch intent.
            setIntent(intent);
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        ITCTools.writeLog("ccccccccccccccccccccccccccc");
        //由微信主动发起请求时的处理
        if(req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req){
            WXMediaMessage message = ((ShowMessageFromWX.Req) req).message;
            String s = message.messageExt;
            try {

                // Expects scheme, ip, port and token in that order. The fourth part is sent under
                // the "number" extra.
                String[] ss = s.split("&");
                String scheme = ss[0];
                String ip = ss[1];
                String port = ss[2];
                String token = ss[3];
                LogUtil.e("主活动跳转","2");
                Intent intent = new Intent(this, ITCActivity.class);
                intent.putExtra("launch_type", "type_wx");
                intent.putExtra("scheme", scheme);
                intent.putExtra("ip", ip);
                intent.putExtra("port", port);
                intent.putExtra("number", token);
                startActivity(intent);
            } catch(Exception e) {
                LogUtil.e("主活动跳转","3");
                startActivity(new Intent(this, ITCActivity.class));
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        ITCTools.writeLog("ddddddddddddddddddddddddd");
    }
}
