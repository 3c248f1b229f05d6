package com.branevia.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.FileProvider;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.engine.DiagnosisEngine;
import com.branevia.api.engine.FileEngine;
import com.branevia.api.engine.MediaEngine;
import com.branevia.api.engine.MsgQueue;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCExpression;
import com.branevia.api.model.ITCFile;
import com.branevia.api.model.ITCGridMember;
import com.branevia.api.model.ITCHttpResult;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeetingBooking;
import com.branevia.api.model.ITCMeetingLiveResult;
import com.branevia.api.model.ITCServer;
import com.branevia.api.model.ITCSign;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.api.model.ITCVcsUser;
import com.branevia.api.model.ITCVote;
import com.branevia.api.service.ITCPushChangeService;
import com.branevia.api.service.ITCQueueService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * 会议工具包.
 */
public class ITCConference implements ITCQueueService, ITCPushChangeService {
    /**
     * Most methods below only enqueue an ITCJniMessage on MsgQueue. The type numbers and the slots
     * used are what the queue consumer reads, so both must stay in step with it.
     */
    private final Absphone mAbsphone;
    /**
     * When this is empty, chat and the live-to-meeting requests do nothing.
     */
    private String mWebsocketId;//websocket的id,用于发送websocket消息

    private final List<ITCExpression> mExpressions;//所有表情
    private ITCConfig mConfig; //配置项
    private String mLiveMeetingId;
    private MsgQueue queues;
    private Context context;
    private ITCPushChangeService pushChangeService;//注册监听服务

    private String mPingAddress = "";//最后一次ping的地址
    private ITCMeetingLiveResult mMeetingLiveResult = null;//最后一次直播的结果
    private boolean mIsPreview = false;//是否已开启预览

    private int mAudioTestRes = -1;

    /**
     * On success the same JSON is reused with its type changed from 1005 to 2009 and fed back into
     * Absphone as if it had been received, so the local whiteboard removes the board too. Nothing
     * is fed back when the send fails.
     */
    public boolean removeWhiteboard(int wbIdx, boolean hasNote, boolean hasImg, boolean isLocal) {
        JSONObject param = new JSONObject();
        ITCTools.add(param, "type", 1005);
        ITCTools.add(param, "id", mWebsocketId);
        ITCTools.add(param, "index", wbIdx);
        ITCTools.add(param, "note", hasNote);
        ITCTools.add(param, "image", hasImg);
        boolean isSuccess = sendWebsocketMsg(param.toString());
        if (isSuccess) {
            ITCTools.add(param, "type", 2009);
            ITCEnums.WebsocketFrom from = isLocal ? ITCEnums.WebsocketFrom.ACTIVITY : ITCEnums.WebsocketFrom.WEB;
            // The enum's ordinal is passed, so reordering the WebsocketFrom constants changes the
            // origin the receiver sees.
            Absphone.onWebsocketReceivedData(param.toString(), from.ordinal());
        }
        return isSuccess;
    }

    /**
     * 修改白板背景(图片)
     *
     * @param wbIdx     白板索引
     * @param bgImgPath 背景图文件路径
     */
    public void modifyWhiteboardBgImage(int wbIdx, File bgImgPath) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(503);
        msg.setiData1(wbIdx);
        msg.setObj1(bgImgPath);
        // For image backgrounds the websocket id goes in sData1, but for color backgrounds it goes
        // in sData2. The queue consumer relies on these slots.
        msg.setsData1(mWebsocketId);
        queues.addMsgQueue(msg);
    }

    public void modifyWhiteboardBgColor(int wbIdx, String bgColor) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(504);
        msg.setiData1(wbIdx);
        msg.setsData1(bgColor);
        msg.setsData2(mWebsocketId);
        queues.addMsgQueue(msg);
    }

    /**
     * 保存白板截图
     */
    public void saveWhiteboardCaptureImage(View view) {
        // The drawing cache is enabled before it is read and is always disabled and destroyed
        // afterwards, even when writing throws.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        // File names are stamped to the second, as wb_yyyy_MM_dd_HH_mm_ss.jpg, so a second capture
        // within the same second replaces the first.
        String fileName = ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".jpg";
        File file = new File(ITCConstants.Path.PATH_DOWNLOAD + "wb_" + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            updateSystemMediaImage(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * 保存白板图片(默认保存在 ITCConstants.Path.PATH_DOWNLOAD 目录)
     *
     * @return 文件名称
     */
    public String saveWhiteboardCaptureImage(String imgBase64) {
        if (ITCTools.isEmpty(imgBase64)) {
            return "";
        }
        // The input must be a data-URL style string with a comma, where only the part after the
        // first comma is decoded. Without a comma, arr[1] throws.
        String[] arr = imgBase64.split(",");
        byte[] bytes = Base64.decode(arr[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        // The name is returned whether or not the write succeeded, and unlike the View variant
        // this does not register the image with the media store.
        String fullName = "wb_" + ITCTools.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".jpg";
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(ITCConstants.Path.PATH_DOWNLOAD + fullName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullName;
    }

    /**
     * 共享辅流白板状态修改
     */
    public boolean sendShareAuxWhiteboardStatus() {
        JSONObject param = new JSONObject();
        ITCTools.add(param, "type", 1006);
        ITCTools.add(param, "id", mWebsocketId);
        return sendWebsocketMsg(param.toString());
    }

    /*--------------------------------存储工具-----------------------------*/

    /**
     * 添加系统可以看到的图片
     */
    public void updateSystemMediaImage(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            // A failed insert is only logged. The scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAppAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public void listDownloadeds() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(108);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出下载目录下的文件
     */
    public List<ITCFile> listDownloadFiles() {
        List<ITCFile> files = new ArrayList<>();
        FileEngine.listFile(new File(ITCConstants.Path.PATH_DOWNLOAD), files, null);

        List<ITCFile> result = new ArrayList<>();
        // Names ending in __tmp__ are never listed.
        for (ITCFile file : files) { // 跳过临时文件
            if (file.getName().endsWith("__tmp__")) {
                continue;
            }
            result.add(file);
        }
        sortITCFileName(result);
        return result;
    }

    private void sortITCFileName(List<ITCFile> list){
        // The sort is locale-aware rather than by char code. For example, "a.txt" sorts before
        // "B.txt", while String.compareTo would put "B" (66) before "a" (97). The list is sorted
        // in place.
        Collator collator = Collator.getInstance(Locale.US);

        Collections.sort(list, new Comparator<ITCFile>() {
            @Override
            public int compare(ITCFile o1, ITCFile o2) {
                return collator.compare(o1.getName(), o2.getName());
            }
        });
    }

    /**
     * 校验设备是否有u盘
     */
    public boolean verifyHasUdisk(Context context) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        return !ITCTools.isEmpty(uDiskPath);
    }

    /**
     * 校验文件是否存在于u盘中
     */
    public boolean verifyIsExistedInUdisk(Context context, String fileName) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        if (ITCTools.isEmpty(uDiskPath)) {
            return false;
        }
        String path = uDiskPath + "/conference/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    /**
     * 将下载目录下的文件复制到u盘
     */
    public boolean exchangeToUdisk(Context context, String fileName) {
        String uDiskPath = ITCTools.getUdiskPath(context);
        if (ITCTools.isEmpty(uDiskPath)) {
            return false;
        }
        // Copies go to <udisk>/conference/. mkdir creates only this last level, so the U-disk root
        // must already exist.
        String path = uDiskPath + "/conference/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        String targetPath = path + fileName;
        File targetFile = new File(targetPath);
        // Any existing file with the same name is deleted first, so the copy always replaces it.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileEngine.fileCopy(ITCConstants.Path.PATH_DOWNLOAD + fileName, targetPath);
        // True means a U-disk was found and the copy was started; the copy's own result is not
        // reported.
        return true;
    }

    /**
     * 将u盘中的文件复制到当前下载目录中
     */
    public void exchangeToDownload(ITCFile file) {
        String targetPath = ITCConstants.Path.PATH_DOWNLOAD + file.getName();
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileEngine.fileCopy(file.getPath(), targetPath);
    }

    /**
     * 文件解压
     *
     * @param decompressFilePath 要解压的文件
     * @param decompressTo       解压后的目标路径
     */
    public boolean unzipFile(String decompressFilePath, String decompressTo, String password) {
        return FileEngine.unZipFile(decompressFilePath, decompressTo, password);
    }

    /**
     * 删除文件/文件夹
     */
    public void deleteDirectory(String dir) {
        FileEngine.deleteDirectory(dir);
    }

    public void removeDownloaded(ITCFile file) {
        String fileName = file.getPath();
        File f = new File(fileName);
        // File.delete does not remove a non-empty directory, and its result is ignored.
        f.delete();
    }

    public void listPictures() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(109);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    public void listMediaOffices() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(110);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出全部会议文件列表
     */
    public void listShareFiles() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(200);
        queues.addMsgQueue(msg);
    }

    public List<ITCFile> listShareFilesAsync() {
        ITCHttpResult result = sendHttpRequest(ITCEnums.HttpRequestType.FILE_SHARES, null);
        if (!result.isSuccess()) {
            // Null, not an empty list, signals a failed request; uploadShareFile treats null as
            // FAILED.
            return null;
        }
        return (List<ITCFile>) result.getObj();
    }


    /**
     * 删除会议文件
     *
     * @param fileId 文件id或index
     * @param isJni  是否jni
     */
    public void removeShareFile(int fileId, boolean isJni) {
        // In the JNI path the id goes through the queue. Otherwise the HTTP request is sent
        // directly and its result is ignored.
        if (isJni) {
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(201);
            msg.setiData1(fileId);
            queues.addMsgQueue(msg);
        } else {
            sendHttpRequest(ITCEnums.HttpRequestType.FILE_SHARES_REMOVE, fileId);
        }
    }

    /**
     * 上传会议文件
     *
     * @param file         文件
     * @param isExisted    是否跳过同名文件检查
     * @param currentIndex 当前文件的索引
     */
    public ITCEnums.FileUploadStatus uploadShareFile(ITCFile file, boolean isExisted, Integer currentIndex) {
        ITCJniMessage msg = new ITCJniMessage();
        String fileName = file.getName();
        // The limit counts UTF-16 chars, so a 101-char name is rejected before any server call.
        if (fileName.length() > 100) {
            return ITCEnums.FileUploadStatus.NAME_TOO_LONG;
        }
        // Passing true skips the server listing entirely. Otherwise an exact, case-sensitive name
        // match returns EXISTED, and a failed listing returns FAILED.
        if (!isExisted) {
            List<ITCFile> files = listShareFilesAsync();
            if (files == null) {
                return ITCEnums.FileUploadStatus.FAILED;
            }
            for (ITCFile f : files) {
                if (!fileName.equals(f.getName())) {
                    continue;
                }
                return ITCEnums.FileUploadStatus.EXISTED;
            }
        }
        msg.setType(202);
        msg.setsData1(file.getPath());
        msg.setiData1(currentIndex);
        queues.addMsgQueue(msg);
        // SUCCESS only means the upload message was queued, not that the upload finished.
        return ITCEnums.FileUploadStatus.SUCCESS;
    }

    /**
     * 列出会议中u盘路径
     */
    public void listUdisks(String path) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(120);
        msg.setsData1(path);
        msg.setObj1(context);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出u盘中的文件
     */
    public List<ITCFile> listUdiskFiles(String path) {
        List<ITCFile> list = new ArrayList<>();
        String uDiskPath = ITCTools.getUdiskPath(context);
        // With no U-disk, an empty list is returned, never null.
        if (ITCTools.isEmpty(uDiskPath)) {
            return list;
        }

        // An empty path lists the U-disk root. Any other path gets a ".." entry pointing to its
        // parent, which is then sorted along with the rest.
        if (ITCTools.isEmpty(path)) {
            path = uDiskPath;
        } else {
            if (!path.equals(uDiskPath)) {
                ITCFile file = new ITCFile();
                file.setPath(new File(path).getParent());
                file.setName("..");
                file.setDir(true);
                list.add(file);
            }
        }
        File temp = new File(path);
        File[] files = temp.listFiles();
        // listFiles returns null for unreadable paths or non-directories, and only the ".." entry
        // (if any) comes back then.
        if (files == null || files.length == 0) {
            return list;
        }

        for (File f : files) {
            ITCFile model = new ITCFile();
            model.setPath(f.getAbsolutePath());
            model.setName(f.getName());
            model.setDir(f.isDirectory());
            // Only directories and files whose isCanOpen is true are listed, and length is set
            // only for those.
            if (model.isDir() || model.isCanOpen()) {
                model.setLength(f.length());
                list.add(model);
            }
        }
        sortITCFileName(list);
        return list;
    }

    /*--------------------------------投票-----------------------------*/

    /**
     * 发起电子投票
     */
    public void addVote(ITCVote vote) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(210);
        msg.setObj1(vote);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出电子投票
     */
    public void listVotes() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(211);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取电子投票详情
     */
    public void getVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(212);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 电子投票
     */
    public void voteVote(int itemIdx, List<Integer> imyAnswer) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(213);
        msg.setiData1(itemIdx);
        msg.setObj1(imyAnswer);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出电子投票答案详情
     */
    public void listVoteOptionDetails(int itemIdx, int option) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(214);
        msg.setiData1(itemIdx);
        msg.setiData2(option);
        queues.addMsgQueue(msg);
    }

    /**
     * 删除电子投票
     */
    public void removeVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(215);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 截止电子投票
     */
    public void stopVote(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(216);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------签到-----------------------------*/

    /**
     * 发起签到
     */
    public void addSign(ITCSign sign) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(220);
        msg.setObj1(sign);
        queues.addMsgQueue(msg);
    }

    /**
     * 列出签到
     */
    public void listSigns() {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(221);
        queues.addMsgQueue(msg);
    }

    /**
     * 签到
     */
    public void signSign(String unique, int itemIdx, String signName, String signPhone) {
        // The name and phone are written into the existing user input data before a new config
        // carrying it is set. This needs mConfig and its user input data to be non-null.
        ITCUserInputData inputData = mConfig.getUserInputData();
        ITCConfig config = new ITCConfig();
        inputData.setSignName(signName);
        inputData.setSignPhone(signPhone);
        config.setUserInputData(inputData);
        this.setConfig(config);

        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(222);
        msg.setsData1(unique);
        msg.setsData2(signName);
        msg.setsData3(signPhone);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 获取签到
     */
    public void getSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(223);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 删除签到
     */
    public void removeSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(224);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /**
     * 截止签到
     */
    public void stopSign(int itemIdx) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(225);
        msg.setiData1(itemIdx);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------文件下载-----------------------------*/

    /**
     * 下载文件
     *
     * @param url     文件地址
     * @param saveDir 文件存放地址
     */
    public void downloadFile(String url, String saveDir) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        // iData1 tells the consumer which form was queued: 0 is url and dir, 1 adds a file name in
        // sData3, and 2 carries an ITCFile in obj1.
        msg.setiData1(0);
        msg.setsData1(url);
        msg.setsData2(saveDir);
        queues.addMsgQueue(msg);
    }

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param fileName 文件名称
     * @param saveDir  文件存放地址
     */
    public void downloadFile(String url, String fileName, String saveDir) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        msg.setiData1(1);
        msg.setsData1(url);
        msg.setsData2(saveDir);
        msg.setsData3(fileName);
        queues.addMsgQueue(msg);
    }

    public void downloadFile(ITCFile file) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(400);
        msg.setiData1(2);
        msg.setObj1(file);
        queues.addMsgQueue(msg);
    }

    public void createBgPictureSuccess(String fileName) {
        // The background picture is pushed only while preview is on.
        if (mIsPreview) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.BACKGROUND_PICTURE, fileName);
        }
    }

    public boolean getPreviewStatus() {
        return mIsPreview;
    }

    public void startPreview() {
        // The flag is set before the listener is notified, so a listener reading getPreviewStatus
        // sees the new state.
        mIsPreview = true;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.PREVIEW, true);
        }
    }

    public void stopPreview() {
        mIsPreview = false;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.PREVIEW, false);
        }
    }

    /*--------------------------------诊断-----------------------------*/

    /**
     * 是否支持直播
     */
    public boolean getIsSupportLiveStatus() {
        return queues.getIsSupportLiveStatus();
    }

    /**
     * @return 获取诊断状态
     */
    public ITCEnums.DiagnosisStatus getDiagnosisStatus() {
        return DiagnosisEngine.getInstance().getDiagnosisStatus();
    }

    /**
     * 开始音频测试(发音)
     */
    public boolean startAudioPronunciationTest() {
        // -1 means no test sound has been set. Then nothing is started or pushed, and false is
        // returned.
        if (mAudioTestRes == -1) {
            return false;
        }
        DiagnosisEngine.getInstance().startAudioPronunciationTest(context, mAudioTestRes);
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.PRONUNCIATION);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.PRONUNCIATION);
        return true;
    }

    /**
     * 开始音频测试(环路)
     */
    public void startAudioLoopBackTest() {
        DiagnosisEngine.getInstance().startAudioLoopBackTest();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.LOOPBACK);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.LOOPBACK);
    }


    /**
     * 返回最后一次ping的地址
     */
    public String getPingAddress() {
        return mPingAddress;
    }

    /**
     * 开始ping
     *
     * @param address ping 地址
     */
    public void startPingTest(String address) {
        DiagnosisEngine.getInstance().startPing(address);
        // The address is recorded only after the ping starts; before any ping, getPingAddress
        // returns "".
        this.mPingAddress = address;
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.PING);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.PING);
    }

    /**
     * 停止诊断(如：音频播放、环路......)
     */
    public void stopDiagnosis() {
        DiagnosisEngine.getInstance().stop();
        if (pushChangeService != null) {
            pushChangeService.onPushChange(ITCEnums.PushChangeType.DIAGNOSIS, ITCEnums.DiagnosisStatus.STOPPED);
        }
        ITCTools.addThirdParams(4, ITCEnums.DiagnosisStatus.STOPPED);
    }

    public void showTips(int tip) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(36);
        msg.setiData1(tip);
        queues.addMsgQueue(msg);
    }

    /*--------------------------------直播相关-----------------------------*/

    /**
     * 加入会议
     */
    public void joinMeeting(String meetingId, ITCServer server, boolean isLive) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(130);
        msg.setsData1(meetingId);
        msg.setbData1(isLive);
        msg.setObj1(server);
        queues.addMsgQueue(msg);
    }

    /**
     * 通过直播通道申请回视频会议中
     */
    public void sendLiveToMeetingResult() {
        // Without a websocket id this is a silent no-op.
        if (ITCTools.isEmpty(mWebsocketId)) {
            return;
        }
        mAbsphone.sendJoinConferenceFromLiveResult(mWebsocketId,0);
    }


    /**
     * 根据直播编号和密码返回加入会议信息
     */
    public void getJoinLiveInfo(String number, String password, ITCServer server, boolean isJoinMeeting) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(131);
        msg.setsData1(number);
        msg.setsData2(password);
        msg.setObj1(server);
        msg.setbData1(isJoinMeeting);
        queues.addMsgQueue(msg);
    }

    /**
     * 加入直播结果
     */
    public void joinLive(boolean isSuccess) {
        if (isSuccess) {
            ITCJniMessage msg = new ITCJniMessage();
            msg.setType(137);
            queues.addMsgQueue(msg);
        } else {
            // Clearing the result makes getLiveNumber and getServerLiveAddress return "".
            mMeetingLiveResult = null;
        }
    }

    /**
     * 开始直播
     */
    public void startLive(Activity activity, SurfaceView surfaceView, String publishUrl, String liveMeetingId, ITCEnums.MeetingType meetingType) {
        // With an empty publish URL nothing is opened and the websocket mode stays unchanged.
        if (ITCTools.isEmpty(publishUrl)) {
            return;
        }
        // The RTMP stream is opened and the websocket switched to LIVE before media capture is
        // initialised. stopLive undoes these steps, closing RTMP first.
        mAbsphone.openRTMP(publishUrl, true);
        mLiveMeetingId = liveMeetingId;
        sendWeboscketMode(ITCEnums.WebsocketMode.LIVE, liveMeetingId);
        MediaEngine.getInstance().initLive(activity,surfaceView);
    }

    /**
     * 停止直播
     */
    public void stopLive() {
        mAbsphone.closeRTMP();
        sendWeboscketMode(ITCEnums.WebsocketMode.IDLE, "");
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(133);
        queues.addMsgQueue(msg);
        // The id is reset to "", not null.
        mLiveMeetingId = "";
        MediaEngine.getInstance().stop();
    }

    /**
     * @return 返回当前服务器的直播地址
     */
    public String getServerLiveAddress() {
        ITCServer server = getServer();
        // Both the server and the last live result are required; joinLive(false) clears the
        // result, which makes this return "".
        if (server == null || (mMeetingLiveResult == null)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(server.getScheme() + "://");
        sb.append(server.getDomain() + ":");
        sb.append(server.getWebSdkPort());
        sb.append("/live/index.do?");
        sb.append("mt_id=" + mMeetingLiveResult.getMeetingId());
        ITCVcsUser user = getVcsUser();
        if (user != null) {
            sb.append("&us_id=" + user.getId() );
        }
        sb.append("&t=1");
        return sb.toString();
    }

    /**
     * @return 返回当前的直播编号
     */
    public String getLiveNumber() {
        if (mMeetingLiveResult == null) {
            return "";
        }
        return mMeetingLiveResult.getMeetingNumber();
    }

    /**
     * 通过直播通道申请加入会议
     */
    public void applyJoinMeeting() {
        // Without a websocket id this is a silent no-op.
        if (ITCTools.isEmpty(mWebsocketId)) {
            return;
        }
        mAbsphone.requestJoinConferenceFromLive(mWebsocketId);
    }


    /*--------------------------------其他-----------------------------*/

    /**
     * websocket发送信息
     *
     * @param msg 消息
     */
    public boolean sendWebsocketMsg(String msg) {
        // When the websocket is down this only starts a reconnect and shows tip 1. The message is
        // dropped rather than queued, so callers must resend after reconnecting. A non-zero send
        // code also counts as failure.
        if (!mAbsphone.isWebsocketConnected()) {
            this.queues.connectWebsocket();
            showTips(1);
            return false;
        } else {
            int code = mAbsphone.websocketSendMsg(msg);
            if (code != 0) {
                showTips(1);
                return false;
            }
        }
        return true;
    }


    /**
     * 发送聊天消息
     *
     * @param msg 消息内容
     * @return 是否已发送
     */
    public boolean sendChatMessage(String msg) {
        if (ITCTools.isEmpty(mWebsocketId)) {
            return false;
        }
        // Unlike sendWebsocketMsg, no tip is shown here; a missing websocket id or a lost
        // connection just returns false.
        if (!mAbsphone.isWebsocketConnected()) {
            this.queues.connectWebsocket();
            return false;
        }
        mAbsphone.sendChatMessage(mWebsocketId, msg);
        return true;
    }


    /**
     * @return 获取所有的表情
     */
    public List<ITCExpression> listExpressions() {
        // A new list is returned, so callers can modify it without touching mExpressions.
        List<ITCExpression> result = new ArrayList<>();
        if (!mExpressions.isEmpty()) {
            for (ITCExpression expression : mExpressions) {
                result.add(expression);
            }
        }
        return result;
    }

    /*--------------------------------预定会议-----------------------------*/

    /**
     * 预定会议
     */
    public void creatMeeting(ITCMeetingBooking booking, boolean isJoinMeeting, ITCGridMember member) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(132);
        msg.setObj1(booking);
        msg.setbData1(isJoinMeeting);
        msg.setObj2(member);
        queues.addMsgQueue(msg);
    }

    /**
     * 结束会议
     */
    public void stopMeeting(String id) {
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(134);
        msg.setsData1(id);
        queues.addMsgQueue(msg);
    }
}
