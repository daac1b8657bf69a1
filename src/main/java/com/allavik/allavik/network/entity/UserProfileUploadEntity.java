/*
 * Plain mutable holder that collects the sign-up fields one setter at a time. Nothing here checks
 * formats or completeness, so any check on the values happens where the form is read.
 */
package com.allavik.allavik.network.entity;

import android.net.Uri;

/**
 * Sign-up form of RegisterProfileActivity. gender is 1 or 0 once chosen; it starts at -1 so an
 * unchosen gender fails the screen's check.
 */
public class UserProfileUploadEntity {

    private String account;
    private String email;
    /**
     * Held as a plain String in memory for as long as this object lives.
     */
    private String password;
    private String nickname;
    private int gender = -1;
    /**
     * A free-form String; no date format is imposed here.
     */
    private String birthday;
    /**
     * Stores only a Uri reference and is null until set.
     */
    private Uri profolio;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Uri getProfolio() {
        return profolio;
    }

    public void setProfolio(Uri profolio) {
        this.profolio = profolio;
    }
}
