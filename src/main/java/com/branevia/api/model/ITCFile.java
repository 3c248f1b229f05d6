/*
 * Describes a file entry whose suffix, type and openable flag are all derived in setName by
 * matching the name's extension against ';'-separated suffix lists. The display size string is
 * derived in setLength. Position arrives as an int and becomes a FilePosition by ordinal.
 */
package com.branevia.api.model;

import android.graphics.Bitmap;

import com.branevia.api.common.ITCTools;

import java.util.Locale;

public class ITCFile {
    private int id;
    private ITCEnums.FilePosition position;
    private ITCEnums.FileType type;
    private String suffix;
    private long length;
    private String size;
    private String path;
    private String url;
    private String name;
    private String creator;
    private String create_time;
    private long last_time;
    private boolean isDir;
    private Bitmap bitmap;
    /**
     * There is no setter for this flag; setName is the only place that changes it.
     */
    private boolean isCanOpen;
    private boolean isSelect;

    public static final String SUFFIX_OFFICE = "xls;xlsx;ppt;pptx;doc;docx;txt";
    public static final String SUFFIX_MEDIA = "avi;mp4;mov;mp3;ape";
    private static final String SUFFIX_IMG = "png;jpg;gif;bmp";
    private static final String SUFFIX_APK = "apk";
    public static final String SUFFIX_INSTALL = "inl";
    private static final String SUFFIX_EXCEL = "xls;xlsx";
    private static final String SUFFIX_WORD = "doc;docx;txt";
    private static final String SUFFIX_PPT = "ppt;pptx";

    /**
     * Openable suffixes are the Excel, PowerPoint, Word, image and "inl" entries. Media and apk
     * are not included, and "inl" is in no type list, so such a file is typed OTHERS yet can still
     * be opened.
     */
    private static final String SUFFIX_CAN_OPEN = SUFFIX_EXCEL + ';' +
            SUFFIX_PPT + ';' + SUFFIX_WORD + ';' + SUFFIX_IMG + ';' + SUFFIX_INSTALL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // An empty name returns early, keeping the suffix, type and isCanOpen set by any earlier
        // name.
        if (ITCTools.isEmpty(name)) return;
        // Takes the text after the last '.' and lowercases it with Locale.ENGLISH, so the result
        // does not depend on the device locale. For example, "Report.DOCX" gives "docx", which is
        // typed OFFICE and can be opened. A name with no '.' uses the whole name as its suffix.
        suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase(Locale.ENGLISH);
        // The first matching list decides the type, so the order of these checks matters if a
        // suffix is ever added to two lists.
        if (inSuffixList(SUFFIX_OFFICE, suffix)) {
            type = ITCEnums.FileType.OFFICE;
        } else if (inSuffixList(SUFFIX_MEDIA, suffix)) {
            type = ITCEnums.FileType.MEDIA;
        } else if (inSuffixList(SUFFIX_IMG, suffix)) {
            type = ITCEnums.FileType.IMAGE;
        } else if (inSuffixList(SUFFIX_APK, suffix)) {
            type = ITCEnums.FileType.APK;
        } else {
            type = ITCEnums.FileType.OTHERS;
        }
        isCanOpen = inSuffixList(SUFFIX_CAN_OPEN, suffix);
    }

    // Matches whole entries of a ';'-separated suffix list only
    private static boolean inSuffixList(String list, String suffix) {
        // For example, ";xls;xlsx;" contains ";xls;" but not ";ls;". An empty suffix from a
        // trailing '.' becomes ";;", which matches nothing, so the type falls to OTHERS.
        return (";" + list + ";").contains(";" + suffix + ";");
    }

    public String getSuffix() {
        return suffix;
    }

    public ITCEnums.FileType getType() {
        return type;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
        // size is recomputed on every length change so the two fields stay in step.
        this.size = ITCTools.formatSize(length);
    }

    public String getSize() {
        return size;
    }

    public ITCEnums.FilePosition getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // The int is an ordinal: 0 is LOCAL, 1 is HTTP and 2 is FTP. Negative numbers or numbers
        // above 2 throw ArrayIndexOutOfBoundsException.
        this.position = ITCEnums.FilePosition.values()[position];
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public boolean isCanOpen() {
        return isCanOpen;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
