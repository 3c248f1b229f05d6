/*
 * Persists call history, an address book and the client's settings, using a SQLite database and a
 * properties file named config.ini. Call records and addresses are mapped between rows and model
 * objects through the one SQLiteDatabase opened in the constructor. getConfig first copies an
 * older key/value config table into the file, once, guarded by a dbConfig marker row. It then
 * reads every setting, puts a default in place of each missing or malformed one, and writes those
 * defaults back through setValue(Map). updateConfig turns the non-null fields of an ITCConfig into
 * strings and merges them into the same file.
 */
package com.branevia.api.db;

import static com.branevia.api.common.ITCConstants.Common.APP_TYPE;
import static com.branevia.api.common.ITCConstants.Path.PATH_PHONE_PAD;
import static com.branevia.api.common.ITCTools.isBoolean;
import static com.branevia.api.common.ITCTools.isEmpty;
import static com.branevia.api.common.ITCTools.isNumeric;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.api.ITCConference;
import com.branevia.api.jni.Absphone;
import com.branevia.api.model.ITCAddress;
import com.branevia.api.model.ITCAudioDevice;
import com.branevia.api.model.ITCCallRecord;
import com.branevia.api.model.ITCCameraParams;
import com.branevia.api.model.ITCConfig;
import com.branevia.api.model.ITCEnums.AppType;
import com.branevia.api.model.ITCEnums.AuxScreenOutput;
import com.branevia.api.model.ITCEnums.AuxStyle;
import com.branevia.api.model.ITCEnums.Bandwidth;
import com.branevia.api.model.ITCEnums.CallType;
import com.branevia.api.model.ITCEnums.CameraDir;
import com.branevia.api.model.ITCEnums.Language;
import com.branevia.api.model.ITCEnums.OsdBgColor;
import com.branevia.api.model.ITCEnums.OsdFontColor;
import com.branevia.api.model.ITCEnums.OsdFontSize;
import com.branevia.api.model.ITCEnums.ResultCode;
import com.branevia.api.model.ITCEnums.VcsLayoutMode;
import com.branevia.api.model.ITCEnums.VideoMainDevice;
import com.branevia.api.model.ITCOneKey;
import com.branevia.api.model.ITCOsdParams;
import com.branevia.api.model.ITCScreenSave;
import com.branevia.api.model.ITCUserInputData;
import com.branevia.api.model.ITCWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * One instance owns a single open database handle that all its methods use until closeDB. The
 * methods that touch the settings file are synchronized on this instance; the call-record and
 * address methods are not.
 */
public class DBManager {
    /**
     * Used only in the constructor, to obtain the database handle below.
     */
    private DBHelper helper;
    private SQLiteDatabase db;

    // Several threads (log-in, the expression download, the screens) read and rewrite this file
    // whole: the methods that touch it take turns, so none reads it while another has emptied it.
    private String mConfigFilePath;

    /**
     * Opens the database eagerly, so a failure to open it surfaces here rather than on the first
     * query.
     */
    public DBManager(Context context) {
        helper = new DBHelper(context);
        // The readable handle is not kept; db holds the one returned by getWritableDatabase.
        helper.getReadableDatabase();
        db = helper.getWritableDatabase();
        // Every settings read and write below goes to this one file under PATH_PHONE_PAD.
        mConfigFilePath = PATH_PHONE_PAD + "/config.ini";
    }

    /**
     * 删除所有数据.
     */
    public void dropTable() {
        // Empties the three tables without dropping them, and leaves config.ini untouched. The
        // dbConfig marker row goes too, so the next getConfig inserts it again, finds no domain
        // row and skips the migration.
        db.execSQL("delete from call_record");
        db.execSQL("delete from address");
        db.execSQL("delete from config");
    }

    /**
     * add CallRecord.
     *
     * @param rec ITCCallRecord
     * @return void
     */
    public void addCallRecord(ITCCallRecord rec) {
        /**
         * 删除旧数据与新增数据分开处理，只保留最新的记录
         */
        try {
            // Trims history before the insert so that at most 20 rows remain. Ordering by newest
            // time, skipping 19 rows and limiting to the row count selects every older row. With
            // 25 rows, 6 are deleted, 19 stay, and the insert below makes 20. With 19 or fewer
            // rows nothing is deleted.
            db.beginTransaction();
            db.execSQL(
                    "delete from call_record where id in (select id from call_record order by time desc limit "
                            + "(select count(*) from call_record) offset 19)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }

        // A separate transaction, so a failed trim does not stop the new record from being stored,
        // and the reverse. Errors in either are printed and swallowed.
        try {
            db.beginTransaction();
            // Record ids are random UUID strings, which removeRecordById and getCallRecord later
            // match exactly.
            String uuidString = UUID.randomUUID().toString();
            // Positional insert: the nine values must follow the column order of call_record.
            // Direction, type and result are stored as enum ordinals, so reordering those enum
            // constants changes the meaning of rows already stored.
            db.execSQL("insert into call_record values(?,?,?,?,?,?,?,?,?)", new Object[]{
                    uuidString,
                    rec.getDir().ordinal(),
                    rec.getType().ordinal(),
                    rec.getName(),
                    rec.getAddress(),
                    rec.getE164(),
                    rec.getTime(),
                    rec.getDuration(),
                    rec.getResult().ordinal(),
            });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * remove CallRecord.
     *
     * @param type int
     * @return void
     */
    public void removeRecordByType(int type) {
        // type is the CallType ordinal written by addCallRecord; if no row matches, nothing is
        // deleted.
        db.delete("call_record", "type=?", new String[]{Integer.toString(type)});
    }

    /**
     * remove CallRecord.
     *
     * @param recId String
     * @return void
     */
    public void removeRecordById(String recId) {
        // Deletes at most the row with that UUID; an unknown id is a no-op.
        db.delete("call_record", "id=?", new String[]{recId});
    }

    /**
     * list CallRecord.
     *
     * @return List<ITCCallRecord>
     */
    public List<ITCCallRecord> listCallRecords() {
        List<ITCCallRecord> records = new ArrayList<ITCCallRecord>();
        // Newest first, the same order the trim in addCallRecord uses. An empty table gives an
        // empty list, never null.
        Cursor cursor = db.rawQuery("select * from call_record order by time desc", null);
        while (cursor.moveToNext()) {
            ITCCallRecord callRec = new ITCCallRecord();
            // Columns are looked up by name, so their order in the table does not matter here.
            callRec.setId(cursor.getString(cursor.getColumnIndex("id")));
            callRec.setDir(cursor.getInt(cursor.getColumnIndex("dir")));
            callRec.setNameAddress(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("address")));
            callRec.setE164(cursor.getString(cursor.getColumnIndex("e164")));
            callRec.setTime(cursor.getString(cursor.getColumnIndex("time")));
            callRec.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            callRec.setResult(cursor.getInt(cursor.getColumnIndex("result")));
            records.add(callRec);
        }
        cursor.close();
        return records;
    }

    /**
     * get CallRecord.
     *
     * @param recId String
     * @return ITCCallRecord
     */
    public ITCCallRecord getCallRecord(String recId) {
        Cursor cursor = db.rawQuery("select * from call_record where id=?", new String[]{recId});
        ITCCallRecord callRec = null;
        // Returns null when no row has recId. Ids are UUIDs, so the loop normally runs once; if
        // there were duplicates, the last row would win.
        while (cursor.moveToNext()) {
            callRec = new ITCCallRecord();
            callRec.setId(cursor.getString(cursor.getColumnIndex("id")));
            callRec.setDir(cursor.getInt(cursor.getColumnIndex("dir")));
            callRec.setNameAddress(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("address")));
            callRec.setE164(cursor.getString(cursor.getColumnIndex("e164")));
            callRec.setTime(cursor.getString(cursor.getColumnIndex("time")));
            callRec.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            callRec.setResult(cursor.getInt(cursor.getColumnIndex("result")));
        }
        cursor.close();
        return callRec;
    }

    /**
     * add Address.
     *
     * @param addr ITCAddress
     * @return ResultCode
     */
    public ResultCode addAddress(ITCAddress addr) {
        String name = addr.getName();
        // Names act as unique keys. An exact-name lookup (not the fuzzy LIKE form) rejects the add
        // if any address already has this name.
        List<ITCAddress> addrList = listAddress(name, false);
        if (addrList.size() > 0) {
            return ResultCode.FAILED;
        }
        try {
            db.beginTransaction();
            // The first value is null and the last is an empty string; the values between follow
            // the address columns, with type stored as a CallType ordinal.
            db.execSQL("insert into address values(null, ?, ?, ?, ?, ?,?)",
                    new Object[]{
                            addr.getType().ordinal(),
                            name,
                            addr.getIp(),
                            addr.getE164(),
                            addr.getAccount(),
                            "",
                    });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }

        // SUCCESS is returned once the name check passes; an exception during the insert is only
        // printed.
        return ResultCode.SUCCESS;
    }

    /**
     * get Address.
     *
     * @param key int
     * @return ITCAddress
     */
    public ITCAddress getAddress(int key) {
        // Matches the integer key column that getAddress reads back into setKey; returns null when
        // no row matches.
        Cursor cursor = db.rawQuery("select * from address where key = ?",
                new String[]{Integer.toString(key)});
        ITCAddress addr = null;
        while (cursor.moveToNext()) {
            addr = new ITCAddress();
            addr.setKey(cursor.getInt(cursor.getColumnIndex("key")));
            addr.setType(cursor.getInt(cursor.getColumnIndex("type")));
            addr.setName(cursor.getString(cursor.getColumnIndex("name")));
            addr.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            addr.setE164(cursor.getString(cursor.getColumnIndex("e164")));
            addr.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        }
        cursor.close();
        return addr;
    }

    /**
     * update Address.
     *
     * @param addr ITCAddress
     * @return ResultCode
     */
    public ResultCode updateAddress(ITCAddress addr) {
        String name = addr.getName();
        // An empty name skips the uniqueness check and is also left out of the update, so the
        // stored name stays as it was.
        if (!isEmpty(name)) {
            List<ITCAddress> addrList = listAddress(name, false);
            // Only the first exact match is compared. Saving an address under the name it already
            // holds passes, because the match's key equals addr's key.
            if (addrList.size() > 0 && !addrList.get(0).getKey().equals(addr.getKey())) {
            /*
             * 如果更新的名字不为空，并且搜索到与将要更新的名字相同的联系人，而且
             * 搜索到的联系人又不是当前要更新的联系人，则不允许更新
             */
                return ResultCode.FAILED;
            }
        }
        try {
            db.beginTransaction();
            // Builds a partial update: each field that is null (for name, empty) is left out and
            // keeps its stored value. A caller can change one column by passing an ITCAddress with
            // only that field set.
            ContentValues values = new ContentValues();
            CallType type = addr.getType();
            if (type != null) {
                values.put("type", type.ordinal());
            }
            if (!isEmpty(name)) {
                values.put("name", name);
            }
            String ip = addr.getIp();
            if (ip != null) {
                values.put("ip", ip);
            }
            String e164 = addr.getE164();
            if (e164 != null) {
                values.put("e164", e164);
            }
            String account = addr.getAccount();
            if (account != null) {
                values.put("account", account);
            }
            // Matches on addr's key. If no field was set, values is empty, which
            // SQLiteDatabase.update rejects by throwing, and the catch below swallows that.
            db.update("address", values, "key=?", new String[]{Integer.toString(addr.getKey())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }

        // SUCCESS means the name check passed. It is returned even when no row had this key or the
        // update threw.
        return ResultCode.SUCCESS;
    }

    /**
     * list Address.
     *
     * @param name  String
     * @param fuzzy boolean
     * @return List<ITCAddress>
     */
    public List<ITCAddress> listAddress(String name, boolean fuzzy) {
        List<ITCAddress> addrList = new ArrayList<ITCAddress>();
        Cursor cursor;
        // With fuzzy and an empty name, lists every address ordered by type, then name. Otherwise
        // it is a substring match with LIKE: a % or _ in name also acts as a wildcard, and SQLite
        // compares ASCII letters without regard to case.
        if (fuzzy) {
            if (isEmpty(name)) {
                cursor = db.query("address", null, null, null, null, null, "type,name");
            } else {
                cursor = db.query("address", null, "name like ?", new String[]{"%" + name + "%"},
                        null, null, "type,name");
            }
        } else {
            // Exact form, used by addAddress and updateAddress for their uniqueness checks;
            // results are ordered by name only.
            cursor = db.query("address", null, "name = ?", new String[]{name}, null, null, "name");
        }
        // Same column mapping as getAddress; no match gives an empty list.
        while (cursor.moveToNext()) {
            ITCAddress addr = new ITCAddress();
            addr.setKey(cursor.getInt(cursor.getColumnIndex("key")));
            addr.setType(cursor.getInt(cursor.getColumnIndex("type")));
            addr.setName(cursor.getString(cursor.getColumnIndex("name")));
            addr.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            addr.setE164(cursor.getString(cursor.getColumnIndex("e164")));
            addr.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            addrList.add(addr);
        }
        cursor.close();
        return addrList;
    }

    /**
     * list Address.
     *
     * @param type CallType
     * @return List<ITCAddress>
     */
    public List<ITCAddress> listAddress(CallType type) {
        // Filters by the CallType ordinal, the same encoding addAddress writes. type must be
        // non-null because ordinal() is called on it.
        Cursor cursor = db.query("address", null, "type = ?",
                new String[]{Integer.toString(type.ordinal())},
                null, null, "name");
        List<ITCAddress> addrList = new ArrayList<ITCAddress>();
        while (cursor.moveToNext()) {
            ITCAddress addr = new ITCAddress();
            addr.setKey(cursor.getInt(cursor.getColumnIndex("key")));
            addr.setType(cursor.getInt(cursor.getColumnIndex("type")));
            addr.setName(cursor.getString(cursor.getColumnIndex("name")));
            addr.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            addr.setE164(cursor.getString(cursor.getColumnIndex("e164")));
            addr.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            addrList.add(addr);
        }
        cursor.close();
        return addrList;

    }

    /**
     * remove Address.
     *
     * @param key int
     * @return void
     */
    public void removeAddress(int key) {
        db.delete("address", "key=?", new String[]{Integer.toString(key)});
    }

    /**
     * update Setting.
     *
     * @param config ITCConfig
     * @return void
     */
    public synchronized void updateConfig(ITCConfig config) {
        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(mConfigFilePath);
            prop.load(in);
        } catch (Exception e) {
        }
        // Collects only the settings present on config. setValue(Map) merges them into the file,
        // so every other key keeps its current value.
        Map<String, String> map = new HashMap<String, String>();

        // Domain, account and password are written only when non-empty, so updateConfig cannot
        // blank them; setValue(key, "") can.
        String strTmp = config.getDomain();
        if (!isEmpty(strTmp)) {
            map.put("domain", strTmp);
        }

        Integer port = config.getPort();
        // Numbers are stored as decimal text, which getConfig validates with isNumeric before
        // parsing.
        if (port != null) {
            map.put("port", Integer.toString(port));
        }

        Integer vcsPort = config.getVcsPort();
        if (vcsPort != null) {
            map.put("vcsPort", Integer.toString(vcsPort));
        }

        // Booleans are stored as the text true or false, which passes getConfig's isBoolean check.
        Boolean autoLogin = config.getAutoLogin();
        if (autoLogin != null) {
            map.put("autoLogin", Boolean.toString(autoLogin));
        }

        strTmp = config.getAccount();
        if (!isEmpty(strTmp)) {
            map.put("account", strTmp);
        }

        strTmp = config.getPassword();
        if (!isEmpty(strTmp)) {
            map.put("password", strTmp);
        }

        // Enums are stored as ordinal strings and read back by getConfig with Integer.parseInt, so
        // each stored number depends on the declaration order of its enum.
        VideoMainDevice vmd = config.getVideoMainDevice();
        if (vmd != null) {
            map.put("videoMainDevice", Integer.toString(vmd.ordinal()));
        }

        Bandwidth bandwidth = config.getBandwidth();
        if (bandwidth != null) {
            map.put("bandwidth", Integer.toString(bandwidth.ordinal()));

            // On MT03, MT03B and MT06 builds, a bandwidth change also sets the encoder bit rate at
            // once through Absphone, separately from the file. For example, P10802048 maps to
            // 2048; any bandwidth not listed here falls back to 1536.
            if (APP_TYPE == AppType.MT03 || APP_TYPE == AppType.MT03B || APP_TYPE == AppType.MT06) {
                String bitRate = "";
                if (bandwidth == Bandwidth.CIF) {
                    bitRate = "384";
                } else if (bandwidth == Bandwidth.WVGA) {
                    bitRate = "512";
                } else if (bandwidth == Bandwidth.P7201024) {
                    bitRate = "1024";
                } else if (bandwidth == Bandwidth.P7201536) {
                    bitRate = "1536";
                } else if (bandwidth == Bandwidth.P10802048) {
                    bitRate = "2048";
                } else if (bandwidth == Bandwidth.P10802560) {
                    bitRate = "2560";
                } else if (bandwidth == Bandwidth.P10803072) {
                    bitRate = "3072";
                } else if (bandwidth == Bandwidth.P10803584) {
                    bitRate = "3584";
                } else if (bandwidth == Bandwidth.P10804096) {
                    bitRate = "4096";
                } else if (bandwidth == Bandwidth.P10805120) {
                    bitRate = "5120";
                } else if (bandwidth == Bandwidth.P10806144) {
                    bitRate = "6144";
                } else {
                    bitRate = "1536";
                }

                // Sent before the file write at the end of this method, so this setting takes
                // effect even if writing config.ini later fails.
                Absphone.getInstance().configSetString("MainVideoEncoderBitrate", bitRate);
            }
        }

        AuxStyle auxStyle = config.getAuxStyle();
        if (auxStyle != null) {
            map.put("auxStyle", Integer.toString(auxStyle.ordinal()));
        }

        // Compound settings are stored as their toString form and rebuilt in getConfig by the
        // matching static parse, so the two formats must stay in step.
        ITCOsdParams osdParams = config.getMemberName();
        if (osdParams != null) {
            map.put("osdName", osdParams.toString());
        }

        osdParams = config.getBanner();
        if (osdParams != null) {
            map.put("osdBanner", osdParams.toString());
        }

        osdParams = config.getScroll();
        if (osdParams != null) {
            map.put("osdScroll", osdParams.toString());
        }

        CameraDir cameraDir = config.getCameraDir();
        if (cameraDir != null) {
            map.put("cameraDir", Integer.toString(cameraDir.ordinal()));
        }

        Boolean silence = config.getSilence();
        if (silence != null) {
            map.put("silence", Boolean.toString(silence));
        }

        ITCOneKey oneKeyObj = config.getOneKey();
        if (oneKeyObj != null) {
            map.put("oneKey", oneKeyObj.toString());
        }

        ITCWeb web1 = config.getWeb();
        if (web1 != null) {
            map.put("web1", web1.toString());
        }

        ITCScreenSave screenSave = config.getScreenSave();
        if (screenSave != null) {
            map.put("screenSave", screenSave.toString());
        }

        ITCCameraParams cameraParams = config.getCameraParams();
        if (cameraParams != null) {
            map.put("cameraParams", cameraParams.toString());
            // Camera parameters are also pushed to ITCConference at once, not only saved for the
            // next getConfig.
            ITCConference.getInstance().setCameraParams(cameraParams);
        }

        Integer volume = config.getSystemVolume();
        if (volume != null) {
            map.put("systemVolume", volume.toString());
        }

        Boolean is3a = config.getAudio3A();
        if (is3a != null) {
            map.put("audio3A", Boolean.toString(is3a));
        }

        AuxScreenOutput auxScreenOutput = config.getAuxScreenOutput();
        if (auxScreenOutput != null) {
            map.put("auxScreenOutput", Integer.toString(auxScreenOutput.ordinal()));
        }

        Boolean inversion = config.getInversion();
        if (inversion != null) {
            map.put("inversion", inversion.toString());
        }

        Boolean mirror = config.getMirror();
        if (mirror != null) {
            map.put("mirror", mirror.toString());
        }

        Boolean showTips = config.getShowTips();
        if (showTips != null) {
            map.put("showTips", showTips.toString());
        }

        ITCUserInputData userInputData = config.getUserInputData();
        if (userInputData != null) {
            map.put("userInputData", userInputData.toString());
        }

        // Unlike the strings above, an empty machine code is written as it is; only null is
        // skipped.
        String machineCode = config.getMachineCode();
        if (machineCode != null) {
            map.put("machineCode", machineCode);
        }

        Boolean padMode = config.getPadMode();
        if (padMode != null) {
            map.put("padMode", Boolean.toString(padMode));
        }

        Boolean cattB = config.getAuxAutoFullScreen();
        if (cattB != null) {
            map.put("auxAutoFullScreen", Boolean.toString(cattB));
        }

        Boolean cattC = config.getAuxAutoSendFullScreen();
        if (cattC != null) {
            map.put("auxAutoSendFullScreen", Boolean.toString(cattC));
        }

        Integer expressionVersion = config.getExpressionVersion();
        if (expressionVersion != null) {
            map.put("expressionVersion", expressionVersion.toString());
        }

        Integer softwareKeyboardHeight = config.getSoftwareKeyboardHeight();
        if (softwareKeyboardHeight != null) {
            map.put("softwareKeyboardHeight", softwareKeyboardHeight.toString());
        }

        Language language = config.getLanguage();
        if (language != null) {
            map.put("language", Integer.toString(language.ordinal()));
        }

        ITCAudioDevice audioDevice = config.getAudioDevice();
        if (audioDevice != null) {
            map.put("audioDevice", audioDevice.toString());
        }

        VcsLayoutMode vcsLayoutMode = config.getVcsLayoutMode();
        if (vcsLayoutMode != null) {
            map.put("vcsLayoutMode", Integer.toString(vcsLayoutMode.ordinal()));
        }

        // One read-merge-write of the file covers every collected key. When nothing was set,
        // setValue returns without touching the file.
        setValue(map);
    }

    /**
     * get Setting.
     *
     * @return ITCConfig
     */
    public synchronized ITCConfig getConfig() {

        // One-time migration: the dbConfig row in the SQLite config table marks that the old table
        // has already been copied to config.ini.
        String dbConfigValue = getConfigValueFromKey("dbConfig");
        if (null == dbConfigValue) {
            // The marker is inserted before the table is read, so the copy below also writes
            // dbConfig=1 into the file.
            insertConfig("dbConfig", "1");

            // 将旧数据库中的配置迁移到配置文件
            String strValue = getConfigValueFromKey("domain");
            // A domain row is taken as the sign that the old table holds settings. Without one
            // there is nothing to copy, and only the marker is added.
            if (null != strValue) {
                Cursor cursor = db.rawQuery("select * from config", null);
                Map<String, String> map = new HashMap<String, String>();
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(cursor.getColumnIndex("key")),
                            cursor.getString(cursor.getColumnIndex("value")));
                }

                // Copied values are written raw; the checks below still replace any that are empty
                // or malformed.
                setValue(map);
                cursor.close();
            }
        }

        // A missing or unreadable file leaves prop empty, so every setting below falls back to its
        // default.
        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(mConfigFilePath);
            prop.load(in);
            in.close();
        } catch (Exception e) {
        }

        // map gathers only the defaults filled in below. It is written back at the end, so after
        // the first read the file holds every key.
        Map<String, String> map = new HashMap<String, String>();
        ITCConfig config = new ITCConfig();

        String domain = prop.getProperty("domain");
        // Each setting follows the same steps: read the string; replace it with a default if it is
        // missing or fails isNumeric or isBoolean; record the replacement in map; then parse it
        // into config.
        if (isEmpty(domain)) {
            domain = "203.0.113.10";
            map.put("domain", domain);
        }
        config.setDomain(domain);

        String port = prop.getProperty("port");
        // The numeric check runs before parseInt, so a stored value such as abc becomes the
        // default 18080 instead of throwing.
        if (isEmpty(port) || !isNumeric(port)) {
            port = Integer.toString(18080);
            map.put("port", port);
        }
        config.setPort(Integer.parseInt(port));

        String vcsPort = prop.getProperty("vcsPort");
        if (isEmpty(vcsPort) || !isNumeric(vcsPort)) {
            vcsPort = Integer.toString(1790);
            map.put("vcsPort", vcsPort);
        }
        config.setVcsPort(Integer.parseInt(vcsPort));

        String autoLogin = prop.getProperty("autoLogin");
        if (isEmpty(autoLogin) || !isBoolean(autoLogin)) {
            autoLogin = "false";
            map.put("autoLogin", autoLogin);
        }
        config.setAutoLogin(Boolean.parseBoolean(autoLogin));

        String account = prop.getProperty("account");
        // Account and password get a default only when absent. An empty string is a valid stored
        // value and is kept.
        if (null == account) {
            account = "";
            map.put("account", account);
        }
        config.setAccount(account);

        String password = prop.getProperty("password");
        if (null == password) {
            password = "";
            map.put("password", password);
        }
        config.setPassword(password);

        String videoMainDevice = prop.getProperty("videoMainDevice");
        if (isEmpty(videoMainDevice) || !isNumeric(videoMainDevice)) {
            videoMainDevice = Integer.toString(VideoMainDevice.CAMERA.ordinal());
            map.put("videoMainDevice", videoMainDevice);
        }
        config.setVideoMainDevice(Integer.parseInt(videoMainDevice));

        String bandwidth = prop.getProperty("bandwidth");
        if (isEmpty(bandwidth) || !isNumeric(bandwidth)) {
            // The default bandwidth depends on the build: P7201536 on MT03 and MT03B, and WVGA
            // everywhere else, MT06 included.
            if (APP_TYPE == AppType.MT03 || APP_TYPE == AppType.MT03B) {
                bandwidth = Integer.toString(Bandwidth.P7201536.ordinal());
            } else {
                bandwidth = Integer.toString(Bandwidth.WVGA.ordinal());
            }
            map.put("bandwidth", bandwidth);
        }
        config.setBandwidth(Integer.parseInt(bandwidth));

        String auxStyle = prop.getProperty("auxStyle");
        if (isEmpty(auxStyle) || !isNumeric(auxStyle)) {
            auxStyle = Integer.toString(AuxStyle.WIRELESS.ordinal());
            map.put("auxStyle", auxStyle);
        }
        config.setAuxStyle(Integer.parseInt(auxStyle));

        // One ITCOsdParams object serves all three OSD defaults. Each default branch sets size,
        // font colour and background colour before toString, so none of those three values leaks
        // from an earlier branch.
        ITCOsdParams osdParams = new ITCOsdParams();
        String strTmp = prop.getProperty("osdName");
        if (isEmpty(strTmp)) {
            osdParams.setFontSize(OsdFontSize.SMALL.ordinal());
            osdParams.setFontColor(OsdFontColor.WHITE.ordinal());
            osdParams.setBgColor(OsdBgColor.TRANSPARENT.ordinal());
            strTmp = osdParams.toString();
            map.put("osdName", strTmp);
        }
        // parse runs on either the stored text or the default just produced, so config receives a
        // freshly parsed object on both paths.
        config.setMemberName(ITCOsdParams.parse(strTmp));

        // The banner default is yellow on red, large on MT03 and MT03B and small elsewhere. The
        // scroll default below is red on transparent, in middle or small size.
        strTmp = prop.getProperty("osdBanner");
        if (isEmpty(strTmp)) {
            if (APP_TYPE == AppType.MT03 || APP_TYPE == AppType.MT03B) {
                osdParams.setFontSize(OsdFontSize.LARGE.ordinal());
            } else {
                osdParams.setFontSize(OsdFontSize.SMALL.ordinal());
            }
            osdParams.setFontColor(OsdFontColor.YELLOW.ordinal());
            osdParams.setBgColor(OsdBgColor.RED.ordinal());
            strTmp = osdParams.toString();
            map.put("osdBanner", strTmp);
        }
        config.setBanner(ITCOsdParams.parse(strTmp));

        strTmp = prop.getProperty("osdScroll");
        if (isEmpty(strTmp)) {
            if (APP_TYPE == AppType.MT03 || APP_TYPE == AppType.MT03B) {
                osdParams.setFontSize(OsdFontSize.MIDDLE.ordinal());
            } else {
                osdParams.setFontSize(OsdFontSize.SMALL.ordinal());
            }
            osdParams.setFontColor(OsdFontColor.RED.ordinal());
            osdParams.setBgColor(OsdBgColor.TRANSPARENT.ordinal());
            strTmp = osdParams.toString();
            map.put("osdScroll", strTmp);
        }
        config.setScroll(ITCOsdParams.parse(strTmp));

        // For these compound settings the default is whatever a new object's toString produces, so
        // changing their constructors changes what a fresh file will contain.
        ITCOneKey oneKeyObj = new ITCOneKey();
        strTmp = prop.getProperty("oneKey");
        if (isEmpty(strTmp)) {
            strTmp = oneKeyObj.toString();
            map.put("oneKey", strTmp);
        }
        config.setOneKey(ITCOneKey.parse(strTmp));

        ITCWeb web1 = new ITCWeb();
        strTmp = prop.getProperty("web1");
        if (isEmpty(strTmp)) {
            strTmp = web1.toString();
            map.put("web1", strTmp);
        }
        config.setWeb(ITCWeb.parse(strTmp));

        ITCScreenSave screenSave = new ITCScreenSave();
        strTmp = prop.getProperty("screenSave");
        if (isEmpty(strTmp)) {
            strTmp = screenSave.toString();
            map.put("screenSave", strTmp);
        }
        config.setScreenSave(ITCScreenSave.parse(strTmp));

        ITCCameraParams cameraParams = new ITCCameraParams();
        strTmp = prop.getProperty("cameraParams");
        if (isEmpty(strTmp)) {
            strTmp = cameraParams.toString();
            map.put("cameraParams", strTmp);
        }
        config.setCameraParams(ITCCameraParams.parse(strTmp));

        String systemVolume = prop.getProperty("systemVolume");
        if (isEmpty(systemVolume) || !isNumeric(systemVolume)) {
            // A stored volume of -1 is the default, and callers receive it as the int -1.
            systemVolume = "-1";
            map.put("systemVolume", systemVolume);
        }
        config.setSystemVolume(Integer.parseInt(systemVolume));

        String cameraDir = prop.getProperty("cameraDir");
        if (isEmpty(cameraDir) || !isNumeric(cameraDir)) {
            // PHONE builds default to the front camera; every other type defaults to the back
            // camera.
            cameraDir = Integer.toString(
                    APP_TYPE == AppType.PHONE ? CameraDir.FRONT.ordinal() : CameraDir.BACK
                            .ordinal());
            map.put("cameraDir", cameraDir);
        }
        config.setCameraDir(Integer.parseInt(cameraDir));

        String silence = prop.getProperty("silence");
        if (isEmpty(silence) || !isBoolean(silence)) {
            silence = "false";
            map.put("silence", silence);
        }
        config.setSilence(Boolean.parseBoolean(silence));

        String audio3A = prop.getProperty("audio3A");
        if (isEmpty(audio3A) || !isBoolean(audio3A)) {
            audio3A = "false";
            map.put("audio3A", audio3A);
        }
        config.setAudio3A(Boolean.parseBoolean(audio3A));

        String auxScreenOutput = prop.getProperty("auxScreenOutput");
        if (isEmpty(auxScreenOutput) || !isNumeric(auxScreenOutput)) {
            auxScreenOutput = Integer.toString(AuxScreenOutput.LOCAL.ordinal());
            map.put("auxScreenOutput", auxScreenOutput);
        }
        config.setAuxScreenOutput(Integer.parseInt(auxScreenOutput));

        String inversion = prop.getProperty("inversion");
        if (isEmpty(inversion) || !isBoolean(inversion)) {
            inversion = "false";
            map.put("inversion", inversion);
        }
        config.setInversion(Boolean.parseBoolean(inversion));

        String mirror = prop.getProperty("mirror");
        if (isEmpty(mirror) || !isBoolean(mirror)) {
            mirror = "false";
            map.put("mirror", mirror);
        }
        config.setMirror(Boolean.parseBoolean(mirror));

        String showTips = prop.getProperty("showTips");
        if (isEmpty(showTips) || !isBoolean(showTips)) {
            showTips = "true";
            map.put("showTips", showTips);
        }
        config.setShowTips(Boolean.parseBoolean(showTips));

        String userInputData = prop.getProperty("userInputData");
        if (isEmpty(userInputData)) {
            ITCUserInputData inputData = new ITCUserInputData();
            userInputData = inputData.toString();
            map.put("userInputData", userInputData);
        }
        config.setUserInputData(ITCUserInputData.parse(userInputData));

        String machineCode = prop.getProperty("machineCode");
        if (isEmpty(machineCode)) {
            // The machine code is generated once. The random UUID is saved through map, so later
            // calls read the same value rather than creating a new one, unless the file is lost or
            // the write fails.
            machineCode = UUID.randomUUID().toString();
            map.put("machineCode", machineCode);
        }
        config.setMachineCode(machineCode);

        String padMode = prop.getProperty("padMode");
        if (isEmpty(padMode) || !isBoolean(padMode)) {
            padMode = "false";
            map.put("padMode", padMode);
        }
        config.setPadMode(Boolean.parseBoolean(padMode));

        String catB = prop.getProperty("auxAutoFullScreen");
        if (isEmpty(catB) || !isBoolean(catB)) {
            catB = "false";
            map.put("auxAutoFullScreen", catB);
        }
        config.setAuxAutoFullScreen(Boolean.parseBoolean(catB));

        String catC = prop.getProperty("auxAutoSendFullScreen");
        if (isEmpty(catC) || !isBoolean(catC)) {
            catC = "false";
            map.put("auxAutoSendFullScreen", catC);
        }
        config.setAuxAutoSendFullScreen(Boolean.parseBoolean(catC));

        String expressionVersion = prop.getProperty("expressionVersion");
        if (isEmpty(expressionVersion) || !isNumeric(expressionVersion)) {
            expressionVersion = "1";
            map.put("expressionVersion", expressionVersion);
        }
        config.setExpressionVersion(Integer.parseInt(expressionVersion));

        String softwareKeyboardHeight = prop.getProperty("softwareKeyboardHeight");
        if (isEmpty(softwareKeyboardHeight) || !isNumeric(softwareKeyboardHeight)) {
            softwareKeyboardHeight = "0";
            map.put("softwareKeyboardHeight", softwareKeyboardHeight);
        }
        config.setSoftwareKeyboardHeight(Integer.parseInt(softwareKeyboardHeight));

        String language = prop.getProperty("language");
        if (isEmpty(language) || !isNumeric(language)) {
            language = "0";
            map.put("language", language);
        }
        config.setLanguage(Integer.parseInt(language));

        String audioDevice = prop.getProperty("audioDevice");
        if (isEmpty(audioDevice)) {
            ITCAudioDevice iAudioDevice = new ITCAudioDevice();
            audioDevice = iAudioDevice.toString();
            map.put("audioDevice", audioDevice);
        }
        config.setAudioDevice(ITCAudioDevice.parse(audioDevice));

        String vcsLayoutMode = prop.getProperty("vcsLayoutMode");
        if (isEmpty(vcsLayoutMode) || !isNumeric(vcsLayoutMode)) {
            vcsLayoutMode = "0";
            map.put("vcsLayoutMode", vcsLayoutMode);
        }
        config.setVcsLayoutMode(Integer.parseInt(vcsLayoutMode));

        // setValue(Map) uses the same monitor as this method, so the reentrant call writes the
        // defaults without another thread's getConfig or setValue interleaving. An empty map skips
        // the write.
        setValue(map);

        return config;
    }

    /**
     * 根据key获取对应的数据库的value值
     *
     * @param key 配置项的key
     * @return 对应的value，不存在时为null
     */
    private String getConfigValueFromKey(String key) {
        // Helper for the migration check in getConfig. Returns null when the database is closed,
        // the key is absent or the query throws.
        String strValue = null;
        try {
            if (!db.isOpen()) {
                return null;
            }

            Cursor cursor = db.rawQuery("select * from config where key=?", new String[]{key});
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            // Only the first matching row is read.
            cursor.moveToFirst();

            strValue = cursor.getString(cursor.getColumnIndex("value"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strValue;
    }

    /**
     * 插入配置
     *
     * @param key   配置项的key
     * @param value 配置项的value
     */
    private void insertConfig(String key, String value) {
        // Insert-if-absent: a key already in the table keeps its old value, so calling this again
        // changes nothing.
        try {
            if (!db.isOpen()) {
                return;
            }

            Cursor cr = db.rawQuery("select * from config where key=?", new String[]{key});
            int count = cr.getCount();
            cr.close();
            if (count <= 0) {
                // The transaction is opened only when a row is actually inserted.
                db.beginTransaction();
                db.execSQL("insert into config VALUES(?, ?)", new Object[]{key, value});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // After this, getConfigValueFromKey and insertConfig return early on the closed handle, so
        // getConfig still reads the file but skips the migration check.
        db.close();
    }

    /**
     * get value.
     *
     * @param key String
     * @return String
     */
    public synchronized String getValue(String key) {
        // Creates an empty file on first use so the read below has something to open; a failure to
        // create or read the file is ignored.
        File dbInFile = new File(mConfigFilePath);
        if (!dbInFile.exists()) {
            try {
                dbInFile.createNewFile();
            } catch (Exception e1) {
            }
        }

        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(mConfigFilePath);
            prop.load(in);
            in.close();
        } catch (Exception e) {
        }

        // Returns null when the key is absent or the file could not be read.
        return prop.getProperty(key);
    }

    /**
     * set value.
     *
     * @param key   String
     * @param value String
     * @return void
     */
    public synchronized void setValue(String key, String value) {
        // Single-key form of the merge, callable from outside the class. It accepts an empty
        // value, which updateConfig will not write for domain, account or password.
        File dbInFile = new File(mConfigFilePath);
        if (!dbInFile.exists()) {
            try {
                dbInFile.createNewFile();
            } catch (Exception e1) {
            }
        }

        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(mConfigFilePath);
            prop.load(in);
            in.close();
        } catch (Exception e) {
        }

        // value must be non-null: Properties, being a Hashtable, throws on null, and this line
        // sits outside any try.
        prop.setProperty(key, value);
        try {
            // FileOutputStream truncates the file on open, so every key loaded above must be
            // written back in this one store call. A failed write can leave the file short or
            // empty.
            OutputStream out = new FileOutputStream(mConfigFilePath);
            prop.store(out, null);
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * set value such as domain、port、vcsPort etc.
     *
     * @param map Map<String, String>
     * @return void
     */
    private synchronized void setValue(Map<String, String> map) {
        // A null or empty map returns before the file is created or rewritten.
        if (map == null || map.isEmpty()) {
            return;
        }

        File dbInFile = new File(mConfigFilePath);
        if (!dbInFile.exists()) {
            try {
                dbInFile.createNewFile();
            } catch (Exception e1) {
            }
        }

        Properties prop = new Properties();
        try {
            InputStream in = new FileInputStream(mConfigFilePath);
            prop.load(in);
            in.close();
        } catch (Exception e) {
        }

        // Keys in map overwrite existing ones, and keys not in map keep their loaded values. Each
        // value must be non-null, for the same Hashtable reason as in setValue(String, String).
        for (Map.Entry<String, String> entry : map.entrySet()) {
            prop.setProperty(entry.getKey(), entry.getValue());
        }
        try {
            // A single store call after all merges, so the file is rewritten once per map, however
            // many keys it carries.
            OutputStream out = new FileOutputStream(mConfigFilePath);
            prop.store(out, null);
            out.close();
        } catch (Exception e) {
        }
    }
}
