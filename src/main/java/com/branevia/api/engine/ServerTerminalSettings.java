/*
 * Builds the remote terminal settings form and applies the values that come back, both over the
 * conference websocket. getTerminalSettings reads current values from the ITCConference singleton,
 * its ITCSettings and ITCConfig, the gatekeeper parameters and a polled network snapshot. It
 * groups them into labelled categories of items in Chinese or English, serialises the list with
 * Gson and sends it. setTerminalSettings reads the same item keys back from "data" and writes them
 * into new ITCSettings, ITCConfig, ITCNetwork, ITCGkParams and ITCAudioDevice objects handed to
 * ITCConference. Both methods return at once unless APP_TYPE is MT03, MT03B or MT06.
 */
package com.branevia.api.engine;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.model.ITCAudioDevice;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCGkParams;
import com.branevia.api.model.ITCKeyValue;
import com.branevia.api.model.ITCNetwork;
import com.branevia.api.model.ITCSettings;
import com.branevia.api.model.ITCTerminalSetting;
import com.branevia.api.model.ITCTerminalSettingItem;
import com.branevia.api.model.ITCTerminalSettingsCategory;
import com.branevia.api.model.ITCVcsUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance with no fields of its own besides the static reference. Each call reads
 * current values from ITCConference, so the results depend on when the call runs.
 */
public class ServerTerminalSettings {
    /**
     * Set by getInstance on its first call and returned unchanged by every later call.
     */
    private static ServerTerminalSettings settings = null;

    private ServerTerminalSettings() {
    }

    public static ServerTerminalSettings getInstance() {
        if (settings == null) {
            settings = new ServerTerminalSettings();
        }

        return settings;
    }

    /**
     * Builds the whole category list and sends it as one websocket message. json supplies only the
     * language flag. The calling thread is blocked while the network category polls, for up to
     * about a second.
     */
    public void getTerminalSettings(JSONObject json) {
        // MT06 passes this gate but later loses the audio and others categories and the higher
        // bandwidth options.
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06) {
            return;
        }

        ITCEnums.ServerTerminalLanguage language;
        // A language value of 0 selects Chinese labels and any other integer selects English. Text
        // that is not an integer makes parseInt throw NumberFormatException out of this method
        // before anything is built or sent.
        if (Integer.parseInt(ITCTools.getJsonString(json, "language")) == 0) {
            language = ITCEnums.ServerTerminalLanguage.CHINESE;
        } else {
            language = ITCEnums.ServerTerminalLanguage.ENGLISH;
        }

        // Settings and config are read once here and passed to each builder, so every category
        // describes the same objects. Gatekeeper parameters, the network snapshot and the VCS user
        // are fetched separately inside the builders.
        ITCConference it = ITCConference.getInstance();
        ITCSettings settings = it.getSettings();
        ITCConfig config = ITCConference.getInstance().getConfig();
        ITCTerminalSetting terminalSetting = new ITCTerminalSetting();
        // The reply carries this terminal's websocket id next to the category list.
        terminalSetting.setId(it.getWebsocketId());

        //构建终端设置数据
        List<ITCTerminalSettingsCategory> data = new ArrayList<>();

        //构建 基本 分类
        data.add(_terminalSettingBasic(language, settings, config));

        //构建 呼叫 分类
        data.add(_terminalSettingCall(language, settings, config));

        //构建 H.323 分类
        data.add(_terminalSettingH323(language, settings, config));

        //构建 音频 分类(排除MT06)
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            // Categories appear in the order they are added: basic, call, H.323, audio, network,
            // others, info. An MT06 terminal gets basic, call, H.323, network when available, and
            // info.
            data.add(_terminalSettingAudio(language, settings, config));
        }

        //构建 网络 分类
        ITCTerminalSettingsCategory cat = _terminalSettingNetwork(language);
        // The network builder returns null when no snapshot arrives, the link is down or the link
        // is Wi-Fi. The category is then left out rather than sent empty.
        if (cat != null) {
            data.add(cat);
        }

        //构建 其他 分类(排除MT06)
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            data.add(_terminalSettingOthers(language, settings, config));
        }

        //构建 信息 分类
        data.add(_terminalSettingInfo(language, settings, config));

        terminalSetting.setData(data);

        // Gson turns the ITCTerminalSetting tree into one JSON string, which is sent as it is.
        // Nothing here waits for a reply.
        String msg = new Gson().toJson(terminalSetting);
        it.sendWebsocketMsg(msg);
    }

    /*
     * 构建 基本 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingBasic(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // Basic category, saved in SINGLE mode. In setTerminalSettings each of its keys is applied
        // on its own when present, unlike the CATEGORY groups, which need every one of their keys.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "基本配置" : "Basic settings");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.SINGLE);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "终端名称" : "Terminal name");
        item1.setKey("basicTerminalName");
        item1.setValue(settings.getTerminalName());
        item1.setType(ITCEnums.ServerTerminalType.INPUT);
        // The EMPTY limit and the length of 100 travel with the item as input constraints. Nothing
        // here checks the current name against them.
        item1.setLimit(ITCEnums.ServerTerminalLimit.EMPTY);
        item1.setLength(100);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "观看直播模式" : "Live mode");
        item2.setKey("basicLiveMode");
        // Select values are enum ordinals written as decimal strings, and the option keys use the
        // same ordinals. A stored mode with ordinal 1 is therefore sent as "1" and matches the
        // option whose key is "1".
        item2.setValue(Integer.toString(settings.getLiveMode().ordinal()));
        item2.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options2 = new ArrayList<>();
        ITCKeyValue option21 = new ITCKeyValue();
        // Reordering the LiveMode constants changes these keys. It also changes how
        // setTerminalSettings maps a returned key back through LiveMode.values(), so the enum
        // order is part of the message format.
        option21.setKey(Integer.toString(ITCEnums.LiveMode.REALTIME.ordinal()));
        option21.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "实时" : "Realtime");
        options2.add(option21);
        ITCKeyValue option22 = new ITCKeyValue();
        option22.setKey(Integer.toString(ITCEnums.LiveMode.MIDDLE.ordinal()));
        option22.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "中等" : "Middle");
        options2.add(option22);
        ITCKeyValue option23 = new ITCKeyValue();
        option23.setKey(Integer.toString(ITCEnums.LiveMode.FLUENT.ordinal()));
        option23.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "流畅" : "Fluent");
        options2.add(option23);
        item2.setOptions(options2);
        items.add(item2);

        cat.setItems(items);

        return cat;
    }

    /*
     * 构建 呼叫 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingCall(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // Call category in SINGLE mode. Its item count depends on the app type: three on MT06,
        // four on MT03 and six on MT03B.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "呼叫设置" : "Call settings");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.SINGLE);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "入会静音" : "Auto mute");
        item1.setKey("callAutoMute");
        // Checkbox values are "1" for true and "0" for false. The save path treats only the exact
        // string "1" as true.
        item1.setValue(settings.getAutoMute() ? "1" : "0");
        item1.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "应答方式" : "Answer mode");
        item2.setKey("callAnswerMode");
        // Answer mode follows the same ordinal convention. On save, the parsed integer goes
        // straight to setAnswerMode instead of being looked up in values() here.
        item2.setValue(Integer.toString(settings.getAnswerMode().ordinal()));
        item2.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options2 = new ArrayList<>();
        ITCKeyValue option21 = new ITCKeyValue();
        option21.setKey(Integer.toString(ITCEnums.AnswerMode.MANUAL.ordinal()));
        option21.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "手动应答" : "Manual response");
        options2.add(option21);
        ITCKeyValue option22 = new ITCKeyValue();
        option22.setKey(Integer.toString(ITCEnums.AnswerMode.AUTO.ordinal()));
        option22.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "自动应答" : "Automatic answer");
        options2.add(option22);
        ITCKeyValue option23 = new ITCKeyValue();
        option23.setKey(Integer.toString(ITCEnums.AnswerMode.DONOTDISTURB.ordinal()));
        option23.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "勿扰模式" : "Do Not Disturb");
        options2.add(option23);
        item2.setOptions(options2);
        items.add(item2);

        //MT03B额外包含主流设备
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            // Only MT03B offers the main video device choice, which is read from config rather
            // than settings. The save path accepts callVideoMainDevice from any permitted app
            // type.
            ITCTerminalSettingItem itemExtra01 = new ITCTerminalSettingItem();
            itemExtra01.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "主流设备" : "Main device");
            itemExtra01.setKey("callVideoMainDevice");
            itemExtra01.setValue(Integer.toString(config.getVideoMainDevice().ordinal()));
            itemExtra01.setType(ITCEnums.ServerTerminalType.SELECT);
            List<ITCKeyValue> optionsExtra01 = new ArrayList<>();
            ITCKeyValue optionExtra011 = new ITCKeyValue();
            optionExtra011.setKey(Integer.toString(ITCEnums.VideoMainDevice.CAMERA.ordinal()));
            optionExtra011.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "摄像机" : "Camera");
            optionsExtra01.add(optionExtra011);
            ITCKeyValue optionExtra012 = new ITCKeyValue();
            optionExtra012.setKey(Integer.toString(ITCEnums.VideoMainDevice.HDMI.ordinal()));
            optionExtra012.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "HDMI IN2" : "HDMI IN2");
            optionsExtra01.add(optionExtra012);
            itemExtra01.setOptions(optionsExtra01);
            items.add(itemExtra01);
        }

        ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
        item3.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "呼叫带宽" : "Call bandwidth");
        item3.setKey("callBandwidth");
        // The value is the ordinal config currently holds. The option list built below is fixed
        // per app type and is not derived from that value.
        item3.setValue(Integer.toString(config.getBandwidth().ordinal()));
        item3.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options3 = new ArrayList<>();
        ITCKeyValue option31 = new ITCKeyValue();
        option31.setKey(Integer.toString(ITCEnums.Bandwidth.CIF.ordinal()));
        // Rate labels are literal text and are not translated. Each key is a Bandwidth ordinal, so
        // the pairing of rate and constant is fixed here by hand.
        option31.setValue("384 Kbps");
        options3.add(option31);
        ITCKeyValue option32 = new ITCKeyValue();
        option32.setKey(Integer.toString(ITCEnums.Bandwidth.WVGA.ordinal()));
        option32.setValue("512 Kbps");
        options3.add(option32);
        ITCKeyValue option33 = new ITCKeyValue();
        option33.setKey(Integer.toString(ITCEnums.Bandwidth.P7201024.ordinal()));
        option33.setValue("1024 Kbps");
        options3.add(option33);
        ITCKeyValue option34 = new ITCKeyValue();
        option34.setKey(Integer.toString(ITCEnums.Bandwidth.P7201536.ordinal()));
        option34.setValue("1536 Kbps");
        options3.add(option34);
        ITCKeyValue option35 = new ITCKeyValue();
        option35.setKey(Integer.toString(ITCEnums.Bandwidth.P10802048.ordinal()));
        option35.setValue("2048 Kbps");
        options3.add(option35);
        //MT03&MT03B额外支持以下码率
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            // MT03 and MT03B append six higher rates, giving eleven options in all against five on
            // MT06.
            ITCKeyValue optionExtra31 = new ITCKeyValue();
            optionExtra31.setKey(Integer.toString(ITCEnums.Bandwidth.P10802560.ordinal()));
            optionExtra31.setValue("2560 Kbps");
            options3.add(optionExtra31);
            ITCKeyValue optionExtra32 = new ITCKeyValue();
            optionExtra32.setKey(Integer.toString(ITCEnums.Bandwidth.P10803072.ordinal()));
            optionExtra32.setValue("3072 Kbps");
            options3.add(optionExtra32);
            ITCKeyValue optionExtra33 = new ITCKeyValue();
            optionExtra33.setKey(Integer.toString(ITCEnums.Bandwidth.P10803584.ordinal()));
            optionExtra33.setValue("3584 Kbps");
            options3.add(optionExtra33);
            ITCKeyValue optionExtra34 = new ITCKeyValue();
            optionExtra34.setKey(Integer.toString(ITCEnums.Bandwidth.P10804096.ordinal()));
            optionExtra34.setValue("4096 Kbps");
            options3.add(optionExtra34);
            ITCKeyValue optionExtra35 = new ITCKeyValue();
            optionExtra35.setKey(Integer.toString(ITCEnums.Bandwidth.P10805120.ordinal()));
            optionExtra35.setValue("5120 Kbps");
            options3.add(optionExtra35);
            ITCKeyValue optionExtra36 = new ITCKeyValue();
            optionExtra36.setKey(Integer.toString(ITCEnums.Bandwidth.P10806144.ordinal()));
            optionExtra36.setValue("6144 Kbps");
            options3.add(optionExtra36);
        }
        item3.setOptions(options3);
        items.add(item3);

        //MT03B额外包含辅流方式
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            // Aux style is offered only on MT03B and, like the main device, is stored in config.
            ITCTerminalSettingItem itemExtra02 = new ITCTerminalSettingItem();
            itemExtra02.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "辅流方式" : "Aux style");
            itemExtra02.setKey("callAuxStyle");
            itemExtra02.setValue(Integer.toString(config.getAuxStyle().ordinal()));
            itemExtra02.setType(ITCEnums.ServerTerminalType.SELECT);
            List<ITCKeyValue> optionsExtra02 = new ArrayList<>();
            ITCKeyValue optionExtra021 = new ITCKeyValue();
            optionExtra021.setKey(Integer.toString(ITCEnums.AuxStyle.WIRELESS.ordinal()));
            optionExtra021.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "无线辅流" : "Wireless");
            optionsExtra02.add(optionExtra021);
            ITCKeyValue optionExtra022 = new ITCKeyValue();
            optionExtra022.setKey(Integer.toString(ITCEnums.AuxStyle.HDMI.ordinal()));
            optionExtra022.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "HDMI IN1" : "HDMI IN1");
            optionsExtra02.add(optionExtra022);
            itemExtra02.setOptions(optionsExtra02);
            items.add(itemExtra02);
        }

        //MT03&MT03B额外包含辅流输出内容
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            // The aux screen output choice is offered on MT03 and MT03B. Its three options map to
            // AuxScreenOutput ordinals like the other selects.
            ITCTerminalSettingItem itemExtra03 = new ITCTerminalSettingItem();
            itemExtra03.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "辅屏输出内容" : "Aux output");
            itemExtra03.setKey("callAuxScreenOutput");
            itemExtra03.setValue(Integer.toString(config.getAuxScreenOutput().ordinal()));
            itemExtra03.setType(ITCEnums.ServerTerminalType.SELECT);
            List<ITCKeyValue> optionsExtra03 = new ArrayList<>();
            ITCKeyValue optionExtra031 = new ITCKeyValue();
            optionExtra031.setKey(Integer.toString(ITCEnums.AuxScreenOutput.AUTO.ordinal()));
            optionExtra031.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "自动" : "Auto");
            optionsExtra03.add(optionExtra031);
            ITCKeyValue optionExtra032 = new ITCKeyValue();
            optionExtra032.setKey(Integer.toString(ITCEnums.AuxScreenOutput.LOCAL.ordinal()));
            optionExtra032.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "本地主流" : "Local main");
            optionsExtra03.add(optionExtra032);
            ITCKeyValue optionExtra033 = new ITCKeyValue();
            optionExtra033.setKey(Integer.toString(ITCEnums.AuxScreenOutput.AUX.ordinal()));
            optionExtra033.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "本地/远端辅流" : "Local / remote aux");
            optionsExtra03.add(optionExtra033);
            itemExtra03.setOptions(optionsExtra03);
            items.add(itemExtra03);
        }

        cat.setItems(items);

        return cat;
    }

    /*
     * 构建 H.323 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingH323(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // H.323 category, saved in CATEGORY mode. setTerminalSettings applies gatekeeper values
        // only when gkEnable, gkAddress, gkE164, gkUser and gkPassword are all present.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "H.323设置" : "H.323 settings");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.CATEGORY);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        // Gatekeeper parameters come from ITCConference directly. This builder does not read the
        // passed-in settings or config.
        ITCGkParams gkParams = ITCConference.getInstance().getGkParams();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "注册网守" : "Register");
        item1.setKey("gkEnable");
        item1.setValue(gkParams.isEnable() ? "1" : "0");
        item1.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "网守地址" : "Address");
        item2.setKey("gkAddress");
        item2.setValue(gkParams.getIp());
        item2.setType(ITCEnums.ServerTerminalType.INPUT);
        item2.setLimit(ITCEnums.ServerTerminalLimit.NONE);
        item2.setLength(100);
        items.add(item2);

        ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
        item3.setLabel("E.164");
        item3.setKey("gkE164");
        item3.setValue(gkParams.getE164());
        item3.setType(ITCEnums.ServerTerminalType.INPUT);
        item3.setLimit(ITCEnums.ServerTerminalLimit.NONE);
        item3.setLength(100);
        items.add(item3);

        ITCTerminalSettingItem item4 = new ITCTerminalSettingItem();
        item4.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "用户名" : "User");
        item4.setKey("gkUser");
        item4.setValue(gkParams.getName());
        item4.setType(ITCEnums.ServerTerminalType.INPUT);
        item4.setLimit(ITCEnums.ServerTerminalLimit.NONE);
        item4.setLength(100);
        items.add(item4);

        ITCTerminalSettingItem item5 = new ITCTerminalSettingItem();
        item5.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "密码" : "Password");
        item5.setKey("gkPassword");
        item5.setValue(gkParams.getPassword());
        item5.setType(ITCEnums.ServerTerminalType.INPUT);
        item5.setLimit(ITCEnums.ServerTerminalLimit.NONE);
        item5.setLength(100);
        items.add(item5);

        ITCTerminalSettingItem item6 = new ITCTerminalSettingItem();
        item6.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "注册状态" : "Status");
        // Status is a read-only TEXT item with no key, so the save path never reads it. Its text
        // is localised from isRegistered().
        item6.setValue(gkParams.isRegistered() ?
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "已注册" : "Registered") :
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "未注册" : "Unregistered"));
        item6.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item6);

        cat.setItems(items);

        return cat;
    }

    /*
     * 构建 音频 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingAudio(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // Audio category, built only for MT03 and MT03B. In CATEGORY mode the save path needs all
        // seven audio keys before it replaces the audio device.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频设置" : "Audio settings");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.CATEGORY);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        // The ITCAudioDevice from config supplies four output flags, the input type and two gain
        // indices.
        ITCAudioDevice audioDevice = config.getAudioDevice();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "HDMI1音频输出" : "HDMI1 output");
        item1.setKey("audioOutHdmi1");
        item1.setValue(audioDevice.isOut_hdmi1() ? "1" : "0");
        item1.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "HDMI2音频输出" : "HDMI2 output");
        item2.setKey("audioOutHdmi2");
        item2.setValue(audioDevice.isOut_hdmi2() ? "1" : "0");
        item2.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item2);

        ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
        item3.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "USB音频输出" : "USB output");
        item3.setKey("audioOutUsb");
        item3.setValue(audioDevice.isOut_usb() ? "1" : "0");
        item3.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item3);

        ITCTerminalSettingItem item4 = new ITCTerminalSettingItem();
        item4.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "线性音频输出" : "Line-out");
        item4.setKey("audioOutLine");
        item4.setValue(audioDevice.isOut_line() ? "1" : "0");
        item4.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item4);

        ITCTerminalSettingItem item5 = new ITCTerminalSettingItem();
        item5.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频输入类型" : "Input type");
        item5.setKey("audioInType");
        // Input type uses AudioDeviceInType ordinals. The save path reads the key back through
        // values(), so an index past the last constant fails there.
        item5.setValue(Integer.toString(audioDevice.getIn_type().ordinal()));
        item5.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options5 = new ArrayList<>();
        ITCKeyValue option5a = new ITCKeyValue();
        option5a.setKey(Integer.toString(ITCEnums.AudioDeviceInType.AUTO.ordinal()));
        option5a.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "自动" : "Auto");
        options5.add(option5a);
        ITCKeyValue option5b = new ITCKeyValue();
        option5b.setKey(Integer.toString(ITCEnums.AudioDeviceInType.MIC.ordinal()));
        option5b.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "内置麦克风" : "Mic");
        options5.add(option5b);
        ITCKeyValue option5c = new ITCKeyValue();
        option5c.setKey(Integer.toString(ITCEnums.AudioDeviceInType.USB.ordinal()));
        option5c.setValue("USB");
        options5.add(option5c);
        ITCKeyValue option5d = new ITCKeyValue();
        option5d.setKey(Integer.toString(ITCEnums.AudioDeviceInType.LINE.ordinal()));
        option5d.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "Line-in(非平衡)" : "Line-in");
        options5.add(option5d);
        // Mic-in is offered only on MT03B, so MT03 shows four input options and MT03B five.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            ITCKeyValue optionExtra5a = new ITCKeyValue();
            optionExtra5a.setKey(Integer.toString(ITCEnums.AudioDeviceInType.MIC_IN.ordinal()));
            optionExtra5a.setValue(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "Mic-in" : "Mic-in");
            options5.add(optionExtra5a);
        }
        item5.setOptions(options5);
        items.add(item5);

        ITCTerminalSettingItem item6 = new ITCTerminalSettingItem();
        item6.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "内置麦克风增益" : "Mic gain");
        item6.setKey("audioGainMic");
        // The option keys are indices 0 to 7 and the values are the shown figures. For the current
        // value to match an option, the stored gain must be the index: a stored 3 displays as 15.
        item6.setValue(Integer.toString(audioDevice.getIn_gain_mic()));
        item6.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options6 = new ArrayList<>();
        ITCKeyValue option6a = new ITCKeyValue();
        option6a.setKey("0");
        option6a.setValue("0");
        options6.add(option6a);
        ITCKeyValue option6b = new ITCKeyValue();
        option6b.setKey("1");
        option6b.setValue("8");
        options6.add(option6b);
        ITCKeyValue option6c = new ITCKeyValue();
        option6c.setKey("2");
        option6c.setValue("12");
        options6.add(option6c);
        ITCKeyValue option6d = new ITCKeyValue();
        option6d.setKey("3");
        option6d.setValue("15");
        options6.add(option6d);
        ITCKeyValue option6e = new ITCKeyValue();
        option6e.setKey("4");
        option6e.setValue("18");
        options6.add(option6e);
        ITCKeyValue option6f = new ITCKeyValue();
        option6f.setKey("5");
        option6f.setValue("24");
        options6.add(option6f);
        ITCKeyValue option6g = new ITCKeyValue();
        option6g.setKey("6");
        option6g.setValue("30");
        options6.add(option6g);
        ITCKeyValue option6h = new ITCKeyValue();
        option6h.setKey("7");
        option6h.setValue("36");
        options6.add(option6h);
        item6.setOptions(options6);
        items.add(item6);

        ITCTerminalSettingItem item7 = new ITCTerminalSettingItem();
        item7.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "线性增益" : "Line gain");
        item7.setKey("audioGainLine");
        // Line gain uses the same index scheme over five steps. Index 0 to 4 shows 0, 12, 18, 24
        // or 30, so a stored 2 displays as 18.
        item7.setValue(Integer.toString(audioDevice.getIn_gain_line()));
        item7.setType(ITCEnums.ServerTerminalType.SELECT);
        List<ITCKeyValue> options7 = new ArrayList<>();
        ITCKeyValue option7a = new ITCKeyValue();
        option7a.setKey("0");
        option7a.setValue("0");
        options7.add(option7a);
        ITCKeyValue option7b = new ITCKeyValue();
        option7b.setKey("1");
        option7b.setValue("12");
        options7.add(option7b);
        ITCKeyValue option7c = new ITCKeyValue();
        option7c.setKey("2");
        option7c.setValue("18");
        options7.add(option7c);
        ITCKeyValue option7d = new ITCKeyValue();
        option7d.setKey("3");
        option7d.setValue("24");
        options7.add(option7d);
        ITCKeyValue option7e = new ITCKeyValue();
        option7e.setKey("4");
        option7e.setValue("30");
        options7.add(option7e);
        item7.setOptions(options7);
        items.add(item7);

        cat.setItems(items);

        return cat;
    }

    /*
     * 构建 网络 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingNetwork(ITCEnums.ServerTerminalLanguage language) {
        // The return value of this call is dropped. The network data used below is read from
        // MsgQueue instead.
        ITCConference.getInstance().getNetwork();
        // Makes up to 20 reads with a 50 ms sleep before each, so it waits about 1000 ms at most.
        // The first non-null snapshot decides the result.
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(50);
            ITCNetwork network = MsgQueue.getInstance().getNetwork();
            if (network != null) {
                // A disconnected link or a Wi-Fi link yields null. The network category is
                // therefore built only for a connected link that is not Wi-Fi.
                if (!network.isConnect() || network.getType() == ITCEnums.NetworkType.WIFI) {
                    return null;
                }

                ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
                cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "网络配置" : "Network settings");
                // CATEGORY mode: the save path rebuilds the network only when the DHCP, IP, mask,
                // gateway and both DNS keys are all present.
                cat.setMode(ITCEnums.ServerTerminalSaveMode.CATEGORY);

                List<ITCTerminalSettingItem> items = new ArrayList<>();

                ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
                item1.setLabel("DHCP");
                item1.setKey("networkDhcp");
                // DHCP is a checkbox next to the static address fields. All address fields are
                // sent whatever the DHCP state.
                item1.setValue(network.isDhcp() ? "1" : "0");
                item1.setType(ITCEnums.ServerTerminalType.CHECKBOX);
                items.add(item1);

                ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
                item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "IP地址" : "IP");
                item2.setKey("networkIp");
                item2.setValue(network.getIp());
                item2.setType(ITCEnums.ServerTerminalType.INPUT);
                // IP, mask and gateway carry the IPV4 limit, while the two DNS entries below use
                // NONE.
                item2.setLimit(ITCEnums.ServerTerminalLimit.IPV4);
                item2.setLength(100);
                items.add(item2);

                ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
                item3.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "子网掩码" : "Mask");
                item3.setKey("networkMask");
                item3.setValue(network.getMask());
                item3.setType(ITCEnums.ServerTerminalType.INPUT);
                item3.setLimit(ITCEnums.ServerTerminalLimit.IPV4);
                item3.setLength(100);
                items.add(item3);

                ITCTerminalSettingItem item4 = new ITCTerminalSettingItem();
                item4.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "默认网关" : "Gateway");
                item4.setKey("networkGateway");
                item4.setValue(network.getGateway());
                item4.setType(ITCEnums.ServerTerminalType.INPUT);
                item4.setLimit(ITCEnums.ServerTerminalLimit.IPV4);
                item4.setLength(100);
                items.add(item4);

                ITCTerminalSettingItem item5 = new ITCTerminalSettingItem();
                item5.setLabel("DNS1");
                item5.setKey("networkDns1");
                item5.setValue(network.getDns1());
                item5.setType(ITCEnums.ServerTerminalType.INPUT);
                item5.setLimit(ITCEnums.ServerTerminalLimit.NONE);
                item5.setLength(100);
                items.add(item5);

                ITCTerminalSettingItem item6 = new ITCTerminalSettingItem();
                item6.setLabel("DNS2");
                item6.setKey("networkDns2");
                item6.setValue(network.getDns2());
                item6.setType(ITCEnums.ServerTerminalType.INPUT);
                item6.setLimit(ITCEnums.ServerTerminalLimit.NONE);
                item6.setLength(100);
                items.add(item6);

                // MAC is TEXT without a key, so it is display-only and never part of a save.
                ITCTerminalSettingItem item7 = new ITCTerminalSettingItem();
                item7.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "MAC地址" : "MAC");
                item7.setValue(network.getMac());
                item7.setType(ITCEnums.ServerTerminalType.TEXT);
                items.add(item7);

                cat.setItems(items);

                return cat;
            }
        }

        // Reached only when all 20 reads returned null. One more 50 ms sleep brings the total wait
        // to about 1050 ms before the category is dropped.
        SystemClock.sleep(50);
        return null;
    }

    /*
     * 构建 其他 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingOthers(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // Others category, built only for MT03 and MT03B. In SINGLE mode the save path sets each
        // of these six flags independently when its key is present.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "其他设置" : "Others settings");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.SINGLE);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "网络自适应" : "Flow control");
        item1.setKey("othersFlowControl");
        item1.setValue(settings.getFlowControl() ? "1" : "0");
        item1.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "视频智能重传" : "Video rtp over tcp");
        item2.setKey("othersResendVideo");
        item2.setValue(settings.getVideoRetransfer() ? "1" : "0");
        item2.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item2);

        ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
        item3.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频智能重传" : "Audio rtp over tcp");
        item3.setKey("othersResendAudio");
        item3.setValue(settings.getAudioRetransfer() ? "1" : "0");
        item3.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item3);

        ITCTerminalSettingItem item4 = new ITCTerminalSettingItem();
        item4.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频3A" : "Audio 3A");
        item4.setKey("othersAudio3A");
        // Audio 3A is the one flag in this category held in config instead of settings. The save
        // path writes it back to config to match.
        item4.setValue(config.getAudio3A() ? "1" : "0");
        item4.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item4);

        ITCTerminalSettingItem item5 = new ITCTerminalSettingItem();
        item5.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "自动端口检测" : "Auto port check");
        item5.setKey("othersCheckPort");
        item5.setValue(settings.getAutoPortCheck() ? "1" : "0");
        item5.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item5);

        ITCTerminalSettingItem item6 = new ITCTerminalSettingItem();
        item6.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "H.245隧道" : "H.245 tunnel");
        item6.setKey("othersH245Tunnel");
        item6.setValue(settings.getH245Tunnel() ? "1" : "0");
        item6.setType(ITCEnums.ServerTerminalType.CHECKBOX);
        items.add(item6);

        cat.setItems(items);

        return cat;
    }

    /*
     * 构建 信息 分类
     */
    private ITCTerminalSettingsCategory _terminalSettingInfo(ITCEnums.ServerTerminalLanguage language, ITCSettings settings, ITCConfig config) {
        // Every item in this category is TEXT without a key, so it is read-only and
        // setTerminalSettings has nothing to apply from it.
        ITCTerminalSettingsCategory cat = new ITCTerminalSettingsCategory();
        cat.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "本机信息" : "Info");
        cat.setMode(ITCEnums.ServerTerminalSaveMode.SINGLE);

        List<ITCTerminalSettingItem> items = new ArrayList<>();

        ITCConference it = ITCConference.getInstance();

        ITCTerminalSettingItem item1 = new ITCTerminalSettingItem();
        item1.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "本机IP" : "IP address");
        item1.setValue(it.getLocalIp());
        item1.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item1);

        ITCTerminalSettingItem item2 = new ITCTerminalSettingItem();
        item2.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "终端名称" : "Terminal name");
        item2.setValue(settings.getTerminalName());
        item2.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item2);

        // A null VCS user means not logged in. The account item then shows an empty string instead
        // of calling getAccount.
        ITCVcsUser vcsUser = it.getVcsUser();

        ITCTerminalSettingItem item3 = new ITCTerminalSettingItem();
        item3.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "VCS登录状态" : "VCS status");
        item3.setValue(vcsUser == null ?
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "未登录" : "Unlogin") :
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "已登录" : "Logined") );
        item3.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item3);

        ITCTerminalSettingItem item4 = new ITCTerminalSettingItem();
        item4.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "VCS账号" : "VCS account");
        item4.setValue(vcsUser == null ? "" : vcsUser.getAccount());
        item4.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item4);

        // The gatekeeper status and E.164 shown in the H.323 category are repeated here as plain
        // text.
        ITCGkParams gkParams = it.getGkParams();

        ITCTerminalSettingItem item5 = new ITCTerminalSettingItem();
        item5.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "网守注册状态" : "GK status");
        item5.setValue(gkParams.isRegistered() ?
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "已注册" : "Registered") :
                (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "未注册" : "Unregistered"));
        item5.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item5);

        ITCTerminalSettingItem item6 = new ITCTerminalSettingItem();
        item6.setLabel("E.164");
        item6.setValue(gkParams.getE164());
        item6.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item6);

        //MT03&MT03B额外包含音频输入设备、音频输出设备
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            ITCAudioDevice audioDevice = config.getAudioDevice();

            ITCEnums.AudioDeviceInType inType = audioDevice.getIn_type();
            ITCTerminalSettingItem item7 = new ITCTerminalSettingItem();
            item7.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频输入设备" : "Audio input device");
            // Maps the input type to a display name, localising only AUTO and MIC. Any constant
            // other than the five tested shows an empty string.
            item7.setValue(inType == ITCEnums.AudioDeviceInType.AUTO ?
                    (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "自动" : "Auto") :
                    (inType == ITCEnums.AudioDeviceInType.MIC ?
                            (language == ITCEnums.ServerTerminalLanguage.CHINESE ? "内置麦克风" : "Mic") :
                            (inType == ITCEnums.AudioDeviceInType.USB ? "USB" :
                                    (inType == ITCEnums.AudioDeviceInType.LINE ? "Line-in" :
                                            (inType == ITCEnums.AudioDeviceInType.MIC_IN ? "Mic-in" : "")))));
            item7.setType(ITCEnums.ServerTerminalType.TEXT);
            items.add(item7);

            ITCTerminalSettingItem item8 = new ITCTerminalSettingItem();
            item8.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "音频输出设备" : "Audio output device");
            // Joins the enabled outputs with " + ". Every entry except Line-out carries a trailing
            // separator, which is trimmed below.
            StringBuffer sb = new StringBuffer();
            if (audioDevice.isOut_hdmi1()) {
                sb.append("HDMI1 + ");
            }
            if (audioDevice.isOut_hdmi2()) {
                sb.append("HDMI2 + ");
            }
            if (audioDevice.isOut_usb()) {
                sb.append("USB + ");
            }
            if (audioDevice.isOut_line()) {
                sb.append("Line-out");
            }
            // Drops a trailing " + " left when Line-out is off. HDMI1 and USB on gives "HDMI1 +
            // USB + ", trimmed to "HDMI1 + USB"; all four on stays "HDMI1 + HDMI2 + USB +
            // Line-out"; none on gives an empty string.
            item8.setValue(sb.toString().endsWith(" + ") ? sb.substring(0, sb.length() - 3) : sb.toString());
            item8.setType(ITCEnums.ServerTerminalType.TEXT);
            items.add(item8);
        }

        // Version is the last item on every permitted app type.
        ITCTerminalSettingItem item9 = new ITCTerminalSettingItem();
        item9.setLabel(language == ITCEnums.ServerTerminalLanguage.CHINESE ? "版本信息" : "Version");
        item9.setValue(settings.getVersion());
        item9.setType(ITCEnums.ServerTerminalType.TEXT);
        items.add(item9);

        cat.setItems(items);

        return cat;
    }

    /**
     * Applies a saved form: json must hold an object under "data" whose keys are the item keys
     * sent by getTerminalSettings. Each group is parsed in its own try block, so a bad group is
     * logged and skipped while the others still apply.
     */
    public void setTerminalSettings(JSONObject json) {
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B &&
                ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT06) {
            return;
        }

        ITCConference it = ITCConference.getInstance();
        // Config and settings start as new instances, not copies of the current ones. Only fields
        // whose keys appear in data are set, and both objects are still passed to ITCConference at
        // the end even if no key matched.
        ITCConfig config = new ITCConfig();
        ITCSettings settings = new ITCSettings();

        JSONObject data = null;
        try {
            // getJSONObject throws JSONException when "data" is missing or is not an object. The
            // stack trace is printed and data stays null.
            data = json.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without data nothing is applied: network, gatekeeper, config and settings are all left
        // untouched.
        if (data == null) {
            ITCTools.writeLog("保存设置失败");
            return;
        }

        // Inside a group, a failure skips the remaining keys but keeps those already set. For
        // example, a valid name followed by an unparseable live mode keeps the name.
        try {
            //基本设置
            if (data.has("basicTerminalName")) {
                settings.setTerminalName(ITCTools.getJsonString(data, "basicTerminalName"));
            }
            if (data.has("basicLiveMode")) {
                String liveMode = ITCTools.getJsonString(data, "basicLiveMode");
                // The key is a LiveMode ordinal. A non-integer throws NumberFormatException and an
                // index outside values() throws ArrayIndexOutOfBoundsException; both are caught
                // below.
                settings.setLiveMode(ITCEnums.LiveMode.values()[Integer.parseInt(liveMode)]);
            }
        } catch(Exception e) {
            e.printStackTrace();
            ITCTools.writeLog("基本设置保存失败");
        }

        try {
            //呼叫设置
            if (data.has("callAutoMute")) {
                // Only the exact string "1" means true; "0", "true" or any other text sets false.
                settings.setAutoMute("1".equals(ITCTools.getJsonString(data, "callAutoMute")));
            }
            if (data.has("callAnswerMode")) {
                // Answer mode, main device, bandwidth, aux style and aux output go to their
                // setters as raw integers. No range check is made here.
                settings.setAnswerMode(Integer.parseInt(ITCTools.getJsonString(data, "callAnswerMode")));
            }
            if (data.has("callVideoMainDevice")) {
                // These keys are accepted on every permitted app type, although only MT03B offers
                // callVideoMainDevice and callAuxStyle in the form.
                config.setVideoMainDevice(Integer.parseInt(ITCTools.getJsonString(data, "callVideoMainDevice")));
            }
            if (data.has("callBandwidth")) {
                config.setBandwidth(Integer.parseInt(ITCTools.getJsonString(data, "callBandwidth")));
            }
            if (data.has("callAuxStyle")) {
                config.setAuxStyle(Integer.parseInt(ITCTools.getJsonString(data, "callAuxStyle")));
            }
            if (data.has("callAuxScreenOutput")) {
                config.setAuxScreenOutput(Integer.parseInt(ITCTools.getJsonString(data, "callAuxScreenOutput")));
            }
        } catch(Exception e) {
            e.printStackTrace();
            ITCTools.writeLog("呼叫设置保存失败");
        }

        //网络设置
        if (data.has("networkDhcp") && data.has("networkIp") && data.has("networkMask") &&
                data.has("networkGateway") && data.has("networkDns1") && data.has("networkDns2")) {

            // Network is all-or-nothing: without all six keys no network change is made, even if
            // some of them are present.
            try {
                String dhcp = ITCTools.getJsonString(data, "networkDhcp");
                String ip = ITCTools.getJsonString(data, "networkIp");
                String mask = ITCTools.getJsonString(data, "networkMask");
                String gateway = ITCTools.getJsonString(data, "networkGateway");
                String dns1 = ITCTools.getJsonString(data, "networkDns1");
                String dns2 = ITCTools.getJsonString(data, "networkDns2");
                ITCNetwork network = new ITCNetwork();
                network.setDhcp("1".equals(dhcp));
                network.setIp(ip);
                network.setMask(mask);
                network.setGateway(gateway);
                network.setDns1(dns1);
                network.setDns2(dns2);
                // The network object goes to ITCConference right away, before config and settings
                // are applied at the end.
                it.setNetwork(network);
            } catch(Exception e) {
                e.printStackTrace();
                ITCTools.writeLog("网络设置保存失败");
            }
        }

        //网守设置
        if (data.has("gkEnable") && data.has("gkAddress") && data.has("gkE164") &&
                data.has("gkUser") && data.has("gkPassword")) {

            // Gatekeeper values need all five keys. gkParams is set on ITCConference immediately,
            // independent of the config and settings applied later.
            try {
                String enable = ITCTools.getJsonString(data, "gkEnable");
                String address = ITCTools.getJsonString(data, "gkAddress");
                String e164 = ITCTools.getJsonString(data, "gkE164");
                String user = ITCTools.getJsonString(data, "gkUser");
                String password = ITCTools.getJsonString(data, "gkPassword");
                ITCGkParams gkParams = new ITCGkParams();
                gkParams.setEnable("1".equals(enable));
                gkParams.setIp(address);
                gkParams.setE164(e164);
                gkParams.setName(user);
                gkParams.setPassword(password);
                it.setGkParams(gkParams);
            } catch(Exception e) {
                e.printStackTrace();
                ITCTools.writeLog("GK设置保存失败");
            }
        }

        //MT03&MT03B额外包含音频设置
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {

            // Audio changes need all seven keys and are accepted only on MT03 and MT03B, the same
            // app types that build the audio category.
            if (data.has("audioOutHdmi1") && data.has("audioOutHdmi2") && data.has("audioOutUsb") &&
                    data.has("audioOutLine") && data.has("audioInType") && data.has("audioGainMic") &&
                    data.has("audioGainLine")) {

                try {
                    String audioOutHdmi1 = ITCTools.getJsonString(data, "audioOutHdmi1");
                    String audioOutHdmi2 = ITCTools.getJsonString(data, "audioOutHdmi2");
                    String audioOutUsb = ITCTools.getJsonString(data, "audioOutUsb");
                    String audioOutLine = ITCTools.getJsonString(data, "audioOutLine");
                    String audioInType = ITCTools.getJsonString(data, "audioInType");
                    String audioGainMic = ITCTools.getJsonString(data, "audioGainMic");
                    String audioGainLine = ITCTools.getJsonString(data, "audioGainLine");
                    ITCAudioDevice audioDevice = new ITCAudioDevice();
                    audioDevice.setOut_hdmi1("1".equals(audioOutHdmi1));
                    audioDevice.setOut_hdmi2("1".equals(audioOutHdmi2));
                    audioDevice.setOut_usb("1".equals(audioOutUsb));
                    audioDevice.setOut_line("1".equals(audioOutLine));
                    // Input type is mapped through AudioDeviceInType.values(). The gains are
                    // stored as the option index, so mic option "3" stores 3, not the displayed
                    // 15.
                    audioDevice.setIn_type(ITCEnums.AudioDeviceInType.values()[Integer.parseInt(audioInType)]);
                    audioDevice.setIn_gain_mic(Integer.parseInt(audioGainMic));
                    audioDevice.setIn_gain_line(Integer.parseInt(audioGainLine));
                    // The audio device goes into the local config, which reaches ITCConference
                    // only through setConfig at the end.
                    config.setAudioDevice(audioDevice);
                } catch(Exception e) {
                    e.printStackTrace();
                    ITCTools.writeLog("音频设备设置保存失败");
                }
            }
        }

        // Others flags are read only on MT03 and MT03B. On MT06 any such keys in data are ignored.
        if (ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03 ||
                ITCConstants.Common.APP_TYPE == ITCEnums.AppType.MT03B) {
            //其他设置
            try {
                if (data.has("othersFlowControl")) {
                    // This group reads values with data.getString instead of
                    // ITCTools.getJsonString. has() was checked first, so the key exists.
                    settings.setFlowControl("1".equals(data.getString("othersFlowControl")));
                }
                if (data.has("othersResendVideo")) {
                    settings.setVideoRetransfer("1".equals(data.getString("othersResendVideo")));
                }
                if (data.has("othersResendAudio")) {
                    settings.setAudioRetransfer("1".equals(data.getString("othersResendAudio")));
                }
                if (data.has("othersAudio3A")) {
                    config.setAudio3A("1".equals(data.getString("othersAudio3A")));
                }
                if (data.has("othersCheckPort")) {
                    settings.setAutoPortCheck("1".equals(data.getString("othersCheckPort")));
                }
                if (data.has("othersH245Tunnel")) {
                    settings.setH245Tunnel("1".equals(data.getString("othersH245Tunnel")));
                }
            } catch(Exception e) {
                e.printStackTrace();
                ITCTools.writeLog("其他设置保存失败");
            }
        }

        // Config is set before settings. Both are new objects built from data, so any field not
        // named in data carries a new instance's defaults.
        it.setConfig(config);
        it.setSettings(settings);
    }
}
