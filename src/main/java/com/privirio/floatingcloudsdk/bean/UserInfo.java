/*
 * Carries one user's data: nickname and IDs, coin, point and egg counts, level and experience, VIP
 * and month-card fields, sex, login type, account details, and a result with a message. It
 * implements Serializable, so a whole instance can go through Java object serialization. All
 * fields except Result and Message are public, so code can read them directly or through the
 * getters, and both paths touch the same field.
 */
package com.privirio.floatingcloudsdk.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Setters assign the capitalised field names without this, because the parameters start lower
     * case.
     */
    public String Nickname;
    public String Userid;
    /**
     * int fields default to 0 when never set, so 0 cannot be told apart from a value that was
     * never filled in.
     */
    public int Faceid;
    public int Gameid;// 游戏ID
    public int Isvisitorzz;
    public int Score;// 金币数
    public int GamePoint;// 游戏点数
    public int GoldEgg;
    public int IsReceivemonthcard;
    /**
     * Monthcarddate and MemberOverdate are stored as plain strings, and nothing here parses or
     * checks them.
     */
    public String Monthcarddate;
    public int Monthcardlevel;
    public int Experience;// 经验
    public int ExperienceNext;// 下一级
    /**
     * The spelling Glod carries into getExpiredGlodEgg and setExpiredGlodEgg, so search for that
     * name and not for Gold.
     */
    public int ExpiredGlodEgg;
    /**
     * These are the only private fields, so code outside the class reaches them only through
     * getResult, setResult, getMessage and setMessage.
     */
    private String Result;
    private String Message;

    public int Sex;// 性别
    public int OuterID;
    public int Level;
    public int Vip;// vip等级

    /**
     * loginType, account and password start lower case, so their setters need this to tell the
     * field from the parameter.
     */
    public int loginType;// 登录方式

    public String account;// 用户名
    public String password;// 密码

    public String MemberOverdate;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public int getGameid() {
        return Gameid;
    }

    public void setGameid(int gameid) {
        Gameid = gameid;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGamePoint() {
        return GamePoint;
    }

    public void setGamePoint(int gamePoint) {
        GamePoint = gamePoint;
    }

    public int getGoldEgg() {
        return GoldEgg;
    }

    public void setGoldEgg(int goldEgg) {
        GoldEgg = goldEgg;
    }

    public int getVip() {
        return Vip;
    }

    public void setVip(int vip) {
        Vip = vip;
    }

    public int getExperience() {
        return Experience;
    }

    public void setExperience(int experience) {
        Experience = experience;
    }

    public int getExperienceNext() {
        return ExperienceNext;
    }

    public void setExperienceNext(int experienceNext) {
        ExperienceNext = experienceNext;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getFaceid() {
        return Faceid;
    }

    public void setFaceid(int faceid) {
        Faceid = faceid;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getOuterID() {
        return OuterID;
    }

    public void setOuterID(int outerID) {
        OuterID = outerID;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The accessor keeps the field spelling Isvisitorzz.
     */
    public int getIsvisitorzz() {
        return Isvisitorzz;
    }

    public void setIsvisitorzz(int isvisitorzz) {
        Isvisitorzz = isvisitorzz;
    }

    public int getMonthcardlevel() {
        return Monthcardlevel;
    }

    public void setMonthcardlevel(int monthcardlevel) {
        Monthcardlevel = monthcardlevel;
    }

    public int getIsReceivemonthcard() {
        return IsReceivemonthcard;
    }

    public void setIsReceivemonthcard(int isReceivemonthcard) {
        IsReceivemonthcard = isReceivemonthcard;
    }

    public int getExpiredGlodEgg() {
        return ExpiredGlodEgg;
    }

    public void setExpiredGlodEgg(int expiredGlodEgg) {
        ExpiredGlodEgg = expiredGlodEgg;
    }

    public String getMonthcarddate() {
        return Monthcarddate;
    }

    public void setMonthcarddate(String monthcarddate) {
        Monthcarddate = monthcarddate;
    }

    public String getMemberOverdate() {
        return MemberOverdate;
    }

    public void setMemberOverdate(String memberOverdate) {
        MemberOverdate = memberOverdate;
    }

    /**
     * The result and message travel in the same object as the profile fields, so a single instance
     * carries both the outcome and the data.
     */
    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

}
