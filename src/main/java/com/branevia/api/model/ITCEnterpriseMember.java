/*
 * Holds one enterprise member's profile fields and list state, and loads the member's avatar image
 * from the local avatar folder when asked. getBitmap reads both avatar and isOnline, so the online
 * flag must be set before the call to decide whether the image comes back grey.
 */
package com.branevia.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branevia.api.common.ITCConstants;
import com.branevia.api.common.ITCTools;

import java.io.File;

public class ITCEnterpriseMember {
    private int id;
    private String account;
    private String nickname;
    private String nickname_initials;
    private String phone_email;
    private String avatar;
    private Bitmap bitmap;
    private boolean isOnline;
    private boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_initials() {
        return nickname_initials;
    }

    public void setNickname_initials(String nickname_initials) {
        this.nickname_initials = nickname_initials;
    }

    public String getPhone_email() {
        return phone_email;
    }

    public void setPhone_email(String phone_email) {
        this.phone_email = phone_email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getBitmap() {
        // The file name is the text after the last '/', so "img/u/42.jpg" gives "42.jpg". With no
        // '/', lastIndexOf returns -1 and the whole string is used. A null avatar throws
        // NullPointerException here.
        String name = avatar.substring(avatar.lastIndexOf("/") + 1, avatar.length());
        String path = ITCConstants.Path.PATH_AVATAR + name;
        File file = new File(path);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(path);
            // A cached file that decodes to null is deleted. This call returns null, and later
            // calls take the missing-file branch instead of decoding the same file again.
            if (bitmap == null) {
                file.delete();
            } else {
                // Offline members get a greyed image. The file is decoded and converted again on
                // every call, and the bitmap field is overwritten each time.
                if (!isOnline) {
                    bitmap = ITCTools.grey(bitmap);
                }
            }
            return bitmap;
        } else {
            return null;
        }
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
