package com.branevia.api.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.api.engine.MsgQueue;
import com.branevia.api.model.ITCEnums;
import com.branevia.api.model.ITCJniMessage;
import com.branevia.api.model.ITCMediaPosition;
import com.branevia.api.model.ITCThirdParams;
import com.branevia.api.model.ITCWidthHeight;
import com.branevia.conference.phone.BuildConfig;
import com.branevia.util.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the api layer. md5 runs while ITCConstants initialises, so it touches nothing
 * else of the app.
 */
public class ITCTools {
    private static final String TAG = "ITCTools";

    public static void add(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            LogUtil.e(TAG, "add " + key + ": " + e.getMessage());
        }
    }

    public static void add(JsonObject o, String key, Object value) {
        try {
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else if (value instanceof Character) {
                o.addProperty(key, (Character) value);
            } else {
                o.addProperty(key, value == null ? null : String.valueOf(value));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "add " + key + ": " + e.getMessage());
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    public static boolean isBoolean(String s) {
        return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
    }

    /**
     * Lower-case 32-character hex MD5 of the UTF-8 bytes; "" if the digest is unavailable.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The value as text (numbers too); "" when the key is missing.
     */
    public static String getJsonString(JSONObject o, String key) {
        try {
            return o.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String base64Encoder(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decoder(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Deep copy through serialisation; null if the object cannot be serialised.
     */
    public static Object copy(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return ois.readObject();
        } catch (Exception e) {
            LogUtil.e(TAG, "copy: " + e.getMessage());
            return null;
        }
    }

    /**
     * Posts queue message 600 (THIRD_REFRESH_VIEW) carrying an ITCThirdParams of type and obj.
     */
    public static void addThirdParams(int type, Object obj) {
        ITCThirdParams params = new ITCThirdParams();
        params.setType(type);
        params.setObj(obj);
        ITCJniMessage msg = new ITCJniMessage();
        msg.setType(ITCJniMessage.THIRD_REFRESH_VIEW);
        msg.setObj1(params);
        MsgQueue.getInstance().addMsgQueue(msg);
    }

    public static void writeLog(String s) {
        LogUtil.d(TAG, s);
    }

    public static void setSystemProperties(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Throwable e) {
            LogUtil.e(TAG, "setSystemProperties " + key + ": " + e);
        }
    }

    public static String getSystemProperties(String key, String def) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            LogUtil.e(TAG, "getSystemProperties " + key + ": " + e);
        }
        if (value == null) {
            value = def;
        }
        return value == null ? "" : value;
    }

    /**
     * First non-loopback IPv4 address of the device, or "".
     */
    public static String getLocalIp(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    String host = address.getHostAddress();
                    if (!address.isLoopbackAddress() && isIpV4(host)) {
                        return host;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getLocalIp: " + e.getMessage());
        }
        return "";
    }

    public static int getLocalVersion() {
        return BuildConfig.VERSION_CODE;
    }

    public static boolean isIpV4(String s) {
        if (s == null) {
            return false;
        }
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * The IP address a host name resolves to; the name itself if it cannot be resolved.
     */
    public static String getAddressFromDomain(String domain) {
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAddressFromDomain " + domain + ": " + e.getMessage());
            return domain;
        }
    }

    /**
     * Root of the first mounted removable storage (U disk / SD card), or "" when there is none.
     */
    public static String getUdiskPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data");
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return "";
    }

    /**
     * Copies an assets file or folder (recursively) to destPath.
     */
    public static void copyAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            if (names == null || names.length == 0) {
                File dest = new File(destPath);
                File parent = dest.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = assets.open(assetPath);
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            } else {
                new File(destPath).mkdirs();
                for (String name : names) {
                    copyAssets(context, assetPath + "/" + name, new File(destPath, name).getPath());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "copyAssets " + assetPath + ": " + e.getMessage());
        }
    }

    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + " KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + " MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
    }

    public static String formatDecimals(long value) {
        return new DecimalFormat("0").format(value);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Date getDateFromString(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A millisecond time stamp as "yyyy-MM-dd HH:mm:ss"; text that is no stamp is returned as given.
     */
    public static String stampToDate(String stamp) {
        try {
            return formatDate(new Date(Long.parseLong(stamp)), "yyyy-MM-dd HH:mm:ss");
        } catch (NumberFormatException e) {
            return stamp;
        }
    }

    /**
     * The image at path scaled and cropped to width x height; null if it cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1));
        options.inSampleSize = Math.max(sample, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Downloads and decodes an image (blocking); null on failure.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.e(TAG, "getBitmapFromUrl " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap grey(Bitmap bitmap) {
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    public static int formatBgColor(ITCEnums.OsdBgColor color) {
        switch (color) {
            case RED:
                return Color.RED;
            case YELLOW:
                return Color.YELLOW;
            case BLUE:
                return Color.BLUE;
            case GREEN:
                return Color.GREEN;
            case WHITE:
                return Color.WHITE;
            case BLACK:
                return Color.BLACK;
            default:
                return Color.TRANSPARENT;
        }
    }

    public static int formatFontColor(ITCEnums.OsdFontColor color) {
        switch (color) {
            case RED:
                return Color.RED;
            case YELLOW:
                return Color.YELLOW;
            case BLUE:
                return Color.BLUE;
            case GREEN:
                return Color.GREEN;
            case BLACK:
                return Color.BLACK;
            default:
                return Color.WHITE;
        }
    }

    /**
     * Text size in sp.
     */
    public static float formatFontSize(ITCEnums.OsdFontSize size) {
        switch (size) {
            case SMALL:
                return 14;
            case LARGE:
                return 24;
            default:
                return 18;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The real screen size in pixels.
     */
    public static ITCWidthHeight getScreenWidthHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        ITCWidthHeight wh = new ITCWidthHeight();
        wh.setWidth(dm.widthPixels);
        wh.setHeight(dm.heightPixels);
        return wh;
    }

    /**
     * The largest 16:9 area centred on the screen.
     */
    public static ITCMediaPosition getMediaPosition(Activity activity) {
        ITCWidthHeight wh = getScreenWidthHeight(activity);
        double width = wh.getWidth();
        double height = wh.getHeight();
        ITCMediaPosition position = new ITCMediaPosition();
        if (width * 9 > height * 16) {
            double w = height * 16 / 9;
            position.setWidth(w);
            position.setHeight(height);
            position.setOffsetLeft((int) ((width - w) / 2));
        } else {
            double h = width * 9 / 16;
            position.setWidth(width);
            position.setHeight(h);
            position.setOffsetTop((int) ((height - h) / 2));
        }
        return position;
    }

    public static ITCEnums.OrientationDir getScreenOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ITCEnums.OrientationDir.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ITCEnums.OrientationDir.LANDSCAPE;
        }
        return ITCEnums.OrientationDir.UNDEFINED;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the soft keyboard now covering the activity, 0 when none is shown.
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int softInputHeight = decorView.getRootView().getHeight() - r.bottom;
        int navigationBar = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBar > 0) {
            softInputHeight -= activity.getResources().getDimensionPixelSize(navigationBar);
        }
        return Math.max(softInputHeight, 0);
    }

    public static boolean isSoftInputShow(Activity activity) {
        return getSupportSoftInputHeight(activity) != 0;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void setDrawableTop(Context context, TextView view, int resId) {
        Drawable drawable = context.getDrawable(resId);
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static void setDrawableLeft(Context context, TextView view, int resId) {
        Drawable drawable = context.getDrawable(resId);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Sets the text (null as "") and puts the cursor at its end.
     */
    public static void setEditTextValue(EditText editText, String value) {
        String text = value == null ? "" : value;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    /**
     * ACTIVED when this app's process is in the foreground, BACKGROUND when it runs behind,
     * DESTORY when it is not running.
     */
    public static ITCEnums.AppStatus getAppState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? ITCEnums.AppStatus.ACTIVED : ITCEnums.AppStatus.BACKGROUND;
                }
            }
        }
        return ITCEnums.AppStatus.DESTORY;
    }
}
