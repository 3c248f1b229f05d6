/*
 * Runs a TCP server that accepts one wireless auxiliary-stream sender at a time and parses its
 * frames. A listener thread, started by the constructor only for the MT03/MT03B app types with the
 * WIRELESS aux style, hands each accepted socket to a Service on a cached thread pool. Service
 * reads a type byte, then a little-endian timestamp, codec ID and length, and either skips the
 * payload or decodes and forwards an H264 frame according to the receive and send flags. When the
 * sender disconnects, the shared client slot is cleared so the next connection can be accepted,
 * and in VCS mode the local aux window is reset. reset() tears everything down and builds a fresh
 * engine.
 */
package com.branevia.api.engine;

import com.branevia.api.ITCConference;
import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMeetingInfo;
import com.branevia.api.model.ITCWindowLayout;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类名称：WirelessAuxSocketEngine
 * 类描述：创建TCP Socket服务，用于无线辅流的传输
 */
public class WirelessAuxSocketEngine {

    /**
     * ServerSocket(int) binds this port on all local addresses.
     */
    private static final int PORT = 50235;
    /**
     * These four fields are volatile because the listener thread, the Service threads and callers
     * of reset() all write and read them.
     */
    private volatile ServerSocket server = null;
    /**
     * Holds the single connected sender. While it is null the accept loop takes the next
     * connection; while it is set, newcomers are closed.
     */
    private volatile Socket client;
    private volatile Service service;
    private volatile ExecutorService mExecutorService = null;
    private static WirelessAuxSocketEngine engine;
    private static Absphone mAbsphone;
    private ITCEnums.SwitchType mAuxStatus = ITCEnums.SwitchType.STOP; // 无线辅流收发状态，默认不收发
    /**
     * Read by Service for every H264 frame. It is set by setAuxStatus and startSendingAux.
     */
    private boolean mIsSendAux = false; // 是否发无线辅流，默认为false，可选值为true，false
    /**
     * Checked for every H264 frame: local decoding happens only while this is false.
     */
    private boolean mIsReceiveAux = false; // 是否收无线辅流，默认为false，可选值为true，false

    // H264视频帧的最大长度
    private static final int MAX_VIDEO_SIZE = 1280 * 720 * 5;

    /**
     * Does nothing unless the app type is MT03 or MT03B and the configured aux style is WIRELESS,
     * so an instance can exist with no server behind it.
     */
    private WirelessAuxSocketEngine() {
        if (ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03 && ITCConstants.Common.APP_TYPE != ITCEnums.AppType.MT03B) {
            return;
        }

        if (ITCConference.getInstance().getConfig().getAuxStyle() != ITCEnums.AuxStyle.WIRELESS) {
            return;
        }

        // accept() blocks, so the loop runs on its own thread. The thread ends when accept throws,
        // for example after reset() closes the server, or when the aux style is no longer
        // WIRELESS.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    server = new ServerSocket(PORT);
                    mExecutorService = Executors.newCachedThreadPool(); // 创建一个线程池

                    client = null;

                    while (true) {
                        Socket temp = server.accept();
                        // Only one sender is served: while client is set, later connections are
                        // closed at once and the loop waits again.
                        if (client == null) {
                            client = temp;
                        } else {
                            temp.close();
                            continue;
                        }

                        // The style is rechecked on each new connection. If it changed, the server
                        // and pool are shut down and engine is cleared, so the next getInstance()
                        // builds a new instance.
                        if (ITCConference.getInstance().getConfig().getAuxStyle() != ITCEnums.AuxStyle.WIRELESS) {
                            client.close();
                            client = null;
                            server.close();
                            mExecutorService.shutdown();
                            engine = null;
                            break;
                        }

                        // Only the latest Service is kept in this field, and that is the one
                        // reset() stops.
                        service = new Service(client); // 每当有一个客户端连接上来，就把它交给线程池去处理

                        mExecutorService.execute(service); // 调用线程池服务
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Creates the engine lazily on the first call; mAbsphone is fetched only when this method
     * creates the engine.
     */
    public static WirelessAuxSocketEngine getInstance() {
        if (null == engine) {
            engine = new WirelessAuxSocketEngine();
            mAbsphone = Absphone.getInstance();
        }
        return engine;
    }

    /**
     * 4字节数组按大端顺序转int
     */
    private int bytesToInt(byte[] bytes) {
        // Each byte is masked to 0..255 and shifted into place, so {0x00,0x00,0x01,0x02} gives
        // 258. A first byte of 0x80 or above yields a negative int.
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            int offset = (3 - i) * 8;
            addr += (bytes[i] & 0xFF) << offset; // 往高位游
        }
        return addr;
    }

    /**
     * 跳过输入流中指定长度的数据
     */
    private void skipFully(DataInputStream in, int n) throws IOException {
        // skipBytes may return 0 before the stream ends. readByte then forces one byte of progress
        // and throws EOFException at end of stream, so the loop cannot spin forever.
        while (n > 0) {
            int skipped = in.skipBytes(n);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * 反转数组里面的内容
     *
     * @param arrays byte数组
     */
    private byte[] changeBytes(byte[] arrays) {
        // Combined with bytesToInt this decodes little-endian fields: wire bytes 10 00 00 00
        // reverse to 00 00 00 10, which reads as 16.
        int length = arrays.length;
        byte[] returnArrays = new byte[length];

        for (int i = 0; i < length; i++) {
            returnArrays[i] = arrays[length - 1 - i];
        }

        return returnArrays;
    }

    /**
     * 字节数组转换成16进制字符串
     *
     * @param src 字节数组
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < src.length; i++) {
            // Masking gives 0..255, and single-digit results get a leading zero, so 0x0A becomes
            // "0a" and every byte takes two characters.
            String strTemp = Integer.toHexString(src[i] & 0xff);
            if (strTemp.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(strTemp);
        }

        return stringBuilder.toString();
    }

    /**
     * 设置无线辅流收发状态
     *
     * @param status 收发辅流状态
     */
    public void setAuxStatus(ITCEnums.SwitchType status) {
        // A null status toggles the state: STOP becomes START, and any other value becomes STOP.
        if (null == status) {
            mAuxStatus = (mAuxStatus == ITCEnums.SwitchType.STOP ? ITCEnums.SwitchType.START : ITCEnums.SwitchType.STOP);
        } else {
            mAuxStatus = status;
        }
        // Sending follows the status: START enables forwarding in Service and any other value
        // disables it.
        mIsSendAux = (mAuxStatus == ITCEnums.SwitchType.START ? true : false);
    }

    /**
     * 获取无线辅流收发状态
     *
     * @return 无线辅流收发状态
     */
    public ITCEnums.SwitchType getAuxStatus() {
        return mAuxStatus;
    }

    /**
     * 开启辅流发送，调用了该方法后,{@link com.branevia.api.engine.WirelessAuxSocketEngine}会发送无线辅流
     */
    public void startSendingAux() {
        // Only the send flag changes; getAuxStatus() keeps reporting the previous status.
        mIsSendAux = true;
    }

    /**
     * 设置是否接收无线辅流
     * 
     * @param status 是否接收无线辅流，true表示接收,false表示不接收
     */
    public void setReceiveAux(boolean status) {
        mIsReceiveAux = status;
    }

    /**
     * 获取是否接收无线辅流
     * 
     * @return 设置是否接收无线辅流，true表示接收,false表示不接收
     */
    public boolean getIsReceiveAux() {
        return mIsReceiveAux;
    }

    /**
     * 重置socket服务相关变量
     */
    public void reset() {
        // Closing client makes the Service's blocking read fail. stop() covers a Service that is
        // between reads.
        if (client != null) {
            try {
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            client = null;
        }
        if (service != null) {
            service.stop();
            service = null;
        }
        // Closing the server makes the pending accept() throw, which ends the listener thread.
        if (server != null) {
            try {
                server.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        // The new instance replaces the static one and starts with default flags (STOP, not
        // sending, not receiving). If the app type and aux style still qualify, it starts a new
        // listener.
        engine = new WirelessAuxSocketEngine();
    }

    /**
     * 通信服务处理类
     *
     */
    private class Service implements Runnable {
        private Socket socket;
        private DataInputStream dim; // 输入流
        /**
         * Cleared by stop(). It is checked only after each type byte has been read, so a stopped
         * Service still waits for one more byte or for end of stream.
         */
        private volatile boolean isRunning = true; // 是否继续接收数据

        public Service(Socket socket) {
            this.socket = socket;
            try {
                // 得到输入流
                this.dim = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            isRunning = false;
        }

        @Override
        public void run() {
            try {
                int timeStamp = -1; // 时间戳
                int codecID = -1; // 编码类型ID
                int len = -1; // 数据长度
                byte[] datatype_arr = new byte[1]; // 1为辅流mp4数据，2为辅流h264数据

                // Each frame is one type byte, then timestamp, codec ID and payload length as
                // 4-byte little-endian ints, then the payload. Any other type byte is consumed on
                // its own, and the next byte is read as a new type.
                while (dim.read(datatype_arr) != -1 && isRunning == true) {
                    if (datatype_arr[0] == 1) { // mp4
                        byte[] timestamp_arr = new byte[4];
                        dim.readFully(timestamp_arr);
                        timestamp_arr = changeBytes(timestamp_arr);
                        timeStamp = bytesToInt(timestamp_arr);

                        byte[] codecID_arr = new byte[4];
                        dim.readFully(codecID_arr);
                        codecID_arr = changeBytes(codecID_arr);
                        codecID = bytesToInt(codecID_arr);

                        byte[] len_arr = new byte[4];
                        dim.readFully(len_arr);
                        len_arr = changeBytes(len_arr);
                        len = bytesToInt(len_arr);

                        // The mp4 header is only logged, and its payload is discarded.
                        ITCTools.writeLog(timeStamp + ";;" + codecID + ";" + len);

                        skipFully(dim, len); // mp4数据暂且跳过
                    } else if (datatype_arr[0] == 2) { // h264
                        byte[] timestamp_arr = new byte[4];
                        dim.readFully(timestamp_arr);
                        timestamp_arr = changeBytes(timestamp_arr);
                        timeStamp = bytesToInt(timestamp_arr);

                        byte[] codecID_arr = new byte[4];
                        dim.readFully(codecID_arr);
                        codecID_arr = changeBytes(codecID_arr);
                        codecID = bytesToInt(codecID_arr);

                        byte[] len_arr = new byte[4];
                        dim.readFully(len_arr);
                        len_arr = changeBytes(len_arr);
                        len = bytesToInt(len_arr);
                        // A negative length (top byte 0x80 or above) ends the read loop and goes
                        // straight to the disconnect cleanup.
                        if (len < 0) {
                            ITCTools.writeLog("无线辅流单帧数据长度无效,,size==>" + len);
                            break;
                        }
                        // Frames above MAX_VIDEO_SIZE (1280*720*5 = 4,608,000 bytes) are skipped
                        // without allocating, which keeps the stream aligned on the next type
                        // byte.
                        if (len > MAX_VIDEO_SIZE) {
                            skipFully(dim, len);
                            ITCTools.writeLog("无线辅流单帧数据量过大,,size==>" + len);
                            continue;
                        }

                        byte[] data = new byte[len];
                        dim.readFully(data);
                        // Payloads shorter than 5 bytes have no byte at index 4 to inspect, so
                        // they are dropped after being read.
                        if (len < 5) {
                            continue;
                        }

                        // The low five bits of the fifth byte are taken as the H264 NAL unit type,
                        // which assumes a 4-byte start code comes first. Type 7, a sequence
                        // parameter set, marks a key frame.
                        int type = data[4] & 0x1f;
                        boolean keyFrame = (type == 7);
                        // The frame goes to the local decoder only while receiving is off. Sending
                        // is decided separately, so one frame can go to both.
                        if (!mIsReceiveAux) {
                            Absphone.onDecodeVideoFrame(data, len, timeStamp, codecID, -1, 1, keyFrame, false, 0);
                        }

                        if (mIsSendAux) {
                            mAbsphone.sendH264VideoFrame(data, len, 1);
                        }
                    }
                }
                // 一直等待客户端发消息，发完了就断开连接
                dim.close();
                dim = null;
                socket.close();
                socket = null;
                // Clearing the shared client slot lets the accept loop take the next sender.
                Socket current = client;
                if (current != null) {
                    current.close();
                }
                client = null;

                MediaEngine engine = MediaEngine.getInstance();
                ITCConference mConference = ITCConference.getInstance();

                ITCEnums.TerminalMode mode = mConference.getTerminalMode();
                // Only in VCS mode: the first window showing the local member's AUX stream has its
                // decoder stopped, and messages 114 and then 113 are queued for it. A missing
                // window list or missing meeting info skips this step.
                if (mode == ITCEnums.TerminalMode.VCS) {
                    // 重置无线辅流窗口
                    List<ITCWindowLayout> windows = engine.getWindows();
                    ITCMeetingInfo mMeetingInfo = mConference.getMeetingInfo();
                    if (windows == null || windows.isEmpty() || mMeetingInfo == null) {
                        return;
                    }
                    long local_id = mMeetingInfo.getLocal_id();
                    for (ITCWindowLayout window : windows) {
                        if (window.getMember_id() == local_id && window.getType() == ITCEnums.VideoStreamType.AUX) {
                            window.getAvcDecode().stop();

                            ITCJniMessage mediaMessage = new ITCJniMessage();
                            mediaMessage.setType(114);
                            mediaMessage.setObj1(window);
                            MsgQueue mQueue = MsgQueue.getInstance();
                            mQueue.addMsgQueue(mediaMessage);

                            mediaMessage = new ITCJniMessage();
                            mediaMessage.setType(113);
                            mediaMessage.setObj1(window);
                            mQueue.addMsgQueue(mediaMessage);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including the socket being closed by reset(), lands here and skips
                // the remaining cleanup and the window reset.
                ITCTools.writeLog("123234==>" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
