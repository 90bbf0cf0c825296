/*
 * Holds one user's account and profile data as public fields with accessors, plus a little logic.
 * Most numeric fields start at -1, so a value never set can be told apart from a real 0. The
 * identity is split over two fields: getId and setId work on userId, with getId falling back to
 * id, while getRealId reads id alone. A few getters fill in missing strings, and getIsMineVip
 * checks vipTime against the system clock.
 */
package com.garbenor.secret.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoBean implements Serializable{
    public String alipayAccount;
    public String alipayName;
    /**
     * The -1 defaults on this and the following numeric fields mark a value never set; avatar
     * starts as an empty string rather than null.
     */
    public int authType=-1;
    public String avatar="";
    public double balance=-1;
    public String birthday;
    public int cityId=-1;
    public String constellation;
    public String distance;
    public String height;
    public String hobbyStr;
    public int id=-1;
    public int userId=-1;
    public String identityName;
    public String introduction;
    public int isChat=-1;
    public int isComplete=-1;
    public int isGoddess=-1;
    public int isInteract=-1;
    public int isLogout=-1;
    public int isPay=-1;
    public int isVip=-1;
    public String nickname;
    public int occupationOneId=-1;
    public int occupationTwoId=-1;
    public int payMoney=-1;
    public String phone;
    public String photoUrlStr;
    public String principleStr;
    public int provinceId=-1;
    public String qqId;
    public String qqName;
    public String rongToken;
    public int sex=-1;
    public int state=-1;
    /**
     * getIsMineVip compares this against System.currentTimeMillis, so it is read as epoch
     * milliseconds; the -1 default counts as expired.
     */
    public long vipTime=-1L;
    public String wxId;
    public String wxName;
    public String weight;
    public String wxNo;
    public boolean isRegister;
    public long newDate;
    public int isHideIndex=-1;
    /**
     * Boolean-style accessor paired with setRegister; the flag starts false rather than at a -1
     * sentinel.
     */
    public boolean isRegister() {
        return isRegister;
    }

    /**
     * The same flag under the name Kotlin callers write as "register".
     */
    public boolean getRegister() {
        return isRegister;
    }

    public int identityId=-1;
    /**
     * addTime, newDate and isPromote have no initializer and start at 0, so an unset value cannot
     * be told apart from a real 0.
     */
    public long addTime;

    //分享赚分成
    public int isPromote;

    public int getIsPromote() {
        return isPromote;
    }

    public void setIsPromote(int isPromote) {
        this.isPromote = isPromote;
    }
    /**
     * Starts as an empty list, not null, but has no accessor; readers share the list by reference
     * through the public field.
     */
    public List<CareerBean.DataBean> tags = new ArrayList<>();
    public int isHideDistance=-1;
    public UserInfoBean() {
    }
    public int isActive=-1;
    //是否是机器人
    public int isMachine=-1;

    public int isVoice=-1;
    public double lat=-1;
    public double lon=-1;
    public int isSystem=-1;
    public int isShake=-1;

    public long getAddTime() {
        return addTime;
    }

    public String getAlipayAccount() {
        // Replaces a null account with an empty string and stores it, so the field itself stops
        // being null after the first call; getAlipayName works the same way.
        if(alipayAccount==null){
            alipayAccount="";
        }
        return alipayAccount;
    }

    public String getAlipayName() {
        if(alipayName==null){
            alipayName="";
        }
        return alipayName;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getBalance() {
        return balance;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCityId() {
        return cityId;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getDistance() {
        return distance;
    }

    public String getHeight() {
        return height;
    }

    public String getHobbyStr() {
        return hobbyStr;
    }

    public int getId() {
        // Returns userId, first copying id into it while userId is still -1. With id 42 and userId
        // -1 the call stores and returns 42; with userId 7 it returns 7 and ignores id. After the
        // copy, later changes to id no longer reach getId.
        if(userId==-1){
            userId=id;
        }
        return userId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsChat() {
        return isChat;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getIsInteract() {
        return isInteract;
    }

    public int getIsLogout() {
        return isLogout;
    }

    public int getIsMachine() {
        return isMachine;
    }

    public boolean getIsMineVip(){
        // True only while vipTime lies after the current time: a vipTime one second ahead of now
        // gives true for that second, then false. The result can change between calls even when no
        // field changes.
        Long aLong = System.currentTimeMillis();
        return  vipTime>aLong;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsShake() {
        return isShake;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getNewDate() {
        return newDate;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOccupationOneId() {
        return occupationOneId;
    }

    public int getOccupationTwoId() {
        return occupationTwoId;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrincipleStr() {
        // Returns an empty string for null but, unlike getAlipayAccount, leaves the field itself
        // null.
        if (principleStr == null) {
            return "";
        }
        return principleStr;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getQqId() {
        return qqId;
    }

    public String getQqName() {
        return qqName;
    }

    /**
     * Reads id directly, without the userId fallback of getId; after setId(5) on a new bean this
     * still returns -1 while getId returns 5.
     */
    public int getRealId() {
        return id;
    }

    public String getRongToken() {
        return rongToken;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    public long getVipTime() {
        return vipTime;
    }

    public String getWeight() {
        return weight;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxName() {
        // Falls back to nickname when wxName is null and stores it, so a later nickname change is
        // not reflected. If nickname is also null, the field stays null and the fallback runs
        // again next call.
        if(wxName==null){
            wxName=nickname;
        }
        return wxName;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHobbyStr(String hobbyStr) {
        this.hobbyStr = hobbyStr;
    }

    /**
     * Writes userId, not id, to match getId; the id field keeps its value, which getRealId still
     * returns.
     */
    public void setId(int id) {
        this.userId=id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public void setIsInteract(int isInteract) {
        this.isInteract = isInteract;
    }

    public void setIsLogout(int isLogout) {
        this.isLogout = isLogout;
    }

    public void setIsMachine(int isMachine) {
        this.isMachine = isMachine;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setIsShake(int isShake) {
        this.isShake = isShake;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setNewDate(long newDate) {
        this.newDate = newDate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOccupationOneId(int occupationOneId) {
        this.occupationOneId = occupationOneId;
    }

    public void setOccupationTwoId(int occupationTwoId) {
        this.occupationTwoId = occupationTwoId;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrincipleStr(String principleStr) {
        this.principleStr = principleStr;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }
}
