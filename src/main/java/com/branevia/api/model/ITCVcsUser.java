package com.branevia.api.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The logged-in VCS account. id is boxed: null until known, -1 for none.
 */
public class ITCVcsUser {
    private Integer id;
    private String account;
    private String account_phone_email_name;
    private String password;
    private String nickname;
    private String phone_email;
    private String avatar;
    private Bitmap bitmap;
    private File file;
    private int gtId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_phone_email_name(String account_phone_email_name) {
        this.account_phone_email_name = account_phone_email_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getGtId() {
        return gtId;
    }

    public void setGtId(int gtId) {
        this.gtId = gtId;
    }
}
