/*
 * Holds the data of a personal home page as a tree of serializable holders. A status code and
 * message wrap a DataBean. The DataBean carries the owner's detail record, album entries and
 * evaluation entries, plus further lists of tags, goods and activities. Each type keeps its state
 * in public fields, most with matching getters and setters, so direct field access and accessors
 * see the same value. No method validates input; the only logic is the lazy empty album list in
 * DataBean and the combined chat-or-photo test in UserDetailVoBean.
 */
package com.garbenor.secret.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */

public class PersionMainBean implements Serializable {

    /**
     * Status code stored beside msg and data; nothing here interprets it, so any check for success
     * belongs to the caller.
     */
    public int code;
    public String msg;
    /**
     * Null until set; getData returns the field as is, with no empty fallback of the kind
     * DataBean.getUserAlbumList provides.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One evaluation entry pairing an int type with a num value held as a String, so callers that
     * need arithmetic on num must parse it and deal with a null or non-numeric value themselves.
     */
    public static class UserEvaluateVo implements Serializable {

        public String num;
        public int type;

        public String getNum() {
            return num;
        }

        public int getType() {
            return type;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One album entry. Its flags (isCan, isRuin, photoType, type) are plain ints whose codes are
     * not defined in this class, and herself has no getter or setter, so it is reached only
     * through the public field. addTime is a long, so it can hold values beyond the int range.
     */
    public static class UserAlbumListBean implements Serializable {
        public long addTime;
        public int herself;
        public int id;
        public String imageUrl;
        public int isCan;
        public int isRuin;
        public int money;
        public int photoType;
        public int sort;
        public int type;
        public int userId;

        public long getAddTime() {
            return addTime;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsCan() {
            return isCan;
        }

        public int getIsRuin() {
            return isRuin;
        }

        public int getMoney() {
            return money;
        }

        public int getPhotoType() {
            return photoType;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsCan(int isCan) {
            this.isCan = isCan;
        }

        public void setIsRuin(int isRuin) {
            this.isRuin = isRuin;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setPhotoType(int photoType) {
            this.photoType = photoType;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }


    /**
     * Payload of the home page. Only the album, detail and evaluation fields have accessors; tags,
     * goodsVoList and activeList are reached through their public fields. Java serialization of a
     * DataBean succeeds only if every object reachable from these lists is itself serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * Starts null; getUserAlbumList replaces the null on first read, while direct field access
         * still sees null until then.
         */
        public List<UserAlbumListBean> userAlbumList;
        public UserDetailVoBean userDetailVo;
        public List<UserEvaluateVo> userEvaluateList;
        public List<CareerBean.DataBean> tags;
        public List<Goods> goodsVoList;

        public List<ActBean> activeList;

        /**
         * Never returns null: a missing list is replaced by a new empty ArrayList that is stored
         * in the field, so items added through the returned list stay in this bean. Passing null
         * to setUserAlbumList only leads to a fresh empty list on the next get.
         */
        public List<UserAlbumListBean> getUserAlbumList() {
            if (userAlbumList == null) {
                userAlbumList = new ArrayList<>();
            }
            return userAlbumList;
        }

        public UserDetailVoBean getUserDetailVo() {
            return userDetailVo;
        }

        /**
         * Unlike getUserAlbumList this returns null when no list was set, so callers must check
         * before iterating.
         */
        public List<UserEvaluateVo> getUserEvaluateList() {
            return userEvaluateList;
        }

        public void setUserAlbumList(List<UserAlbumListBean> userAlbumList) {
            this.userAlbumList = userAlbumList;
        }

        public void setUserDetailVo(UserDetailVoBean userDetailVo) {
            this.userDetailVo = userDetailVo;
        }

        public void setUserEvaluateList(List<UserEvaluateVo> userEvaluateList) {
            this.userEvaluateList = userEvaluateList;
        }

        /**
         * Detail record of the profile owner. Most int fields are flags or codes whose meaning is
         * not defined here. Several fields (identity, height, weight, wxNo, isSendGift,
         * isHideDistance) have no accessors and are used through the public fields. Distance is a
         * double here, while UserInfoBean keeps its distance as a String.
         */
        public static class UserDetailVoBean implements Serializable {

            public String address;
            public String ageStr;
            public int authType;
            public String avatar;
            public double distance;
            public int id;
            public String identity;
            public int isBeckoning;
            public int isChat;
            public int isGoddess;
            public int isVip;
            public String nickname;
            public String occupationOneName;
            public String occupationTwoName;
            public String principleStr;
            public int sex;
            public int state;
            public long newTime;
            public String hobbyStr;
            public String height;
            public String wxNo;
            public String weight;
            public int isPhoto;
            public int redPhotoNum;
            public String introduction;
            public int isOneBlack;
            public int isPay;
            public int isTwoBlack;
            /**
             * Held as a String while redPhotoNum and allPhotoNum are ints, so any numeric use of
             * this value needs parsing first.
             */
            public String readVanishPhotoNum;
            public int payMoney;
            public int isSendGift;
            public int allPhotoNum;
            public int isEvaluate;
            public int isHideDistance;
            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public String getAddress() {
                return address;
            }

            public String getAgeStr() {
                return ageStr;
            }

            public int getAllPhotoNum() {
                return allPhotoNum;
            }

            public int getAuthType() {
                return authType;
            }

            public String getAvatar() {
                return avatar;
            }


            public String getHobbyStr() {
                return hobbyStr;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) { this.id = id;
            }

            public String getIntroduction() {
                return introduction;
            }

            public int getIsBeckoning() {
                return isBeckoning;
            }

            public int getIsChat() {
                return isChat;
            }
            /**
             * Despite the And in its name this is an OR: it is true when either isChat or isPhoto
             * equals 2. For example isChat 0 with isPhoto 2 gives true, isChat 1 with isPhoto 1
             * gives false, and the default 0 for both gives false.
             */
            public boolean getIsChatAndIsPhoto(){
                return isChat==2||isPhoto==2;
            }

            public int getIsEvaluate() {
                return isEvaluate;
            }

            public int getIsGoddess() {
                return isGoddess;
            }

            public int getIsOneBlack() {
                return isOneBlack;
            }

            public int getIsPay() {
                return isPay;
            }

            public int getIsPhoto() {
                return isPhoto;
            }

            public int getIsTwoBlack() {
                return isTwoBlack;
            }

            public int getIsVip() {
                return isVip;
            }

            public long getNewTime() {
                return newTime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOccupationOneName() {
                return occupationOneName;
            }

            public String getOccupationTwoName() {
                return occupationTwoName;
            }

            public int getPayMoney() {
                return payMoney;
            }

            public String getPrincipleStr() {
                return principleStr;
            }

            public String getReadVanishPhotoNum() {
                return readVanishPhotoNum;
            }

            public int getRedPhotoNum() {
                return redPhotoNum;
            }

            public int getSex() {
                return sex;
            }

            public int getState() {
                return state;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAgeStr(String ageStr) {
                this.ageStr = ageStr;
            }

            public void setAllPhotoNum(int allPhotoNum) {
                this.allPhotoNum = allPhotoNum;
            }

            public void setAuthType(int authType) {
                this.authType = authType;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }


            public void setHobbyStr(String hobbyStr) {
                this.hobbyStr = hobbyStr;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setIsBeckoning(int isBeckoning) {
                this.isBeckoning = isBeckoning;
            }

            public void setIsChat(int isChat) {
                this.isChat = isChat;
            }

            public void setIsEvaluate(int isEvaluate) {
                this.isEvaluate = isEvaluate;
            }

            public void setIsGoddess(int isGoddess) {
                this.isGoddess = isGoddess;
            }

            public void setIsOneBlack(int isOneBlack) {
                this.isOneBlack = isOneBlack;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public void setIsPhoto(int isPhoto) {
                this.isPhoto = isPhoto;
            }

            public void setIsTwoBlack(int isTwoBlack) {
                this.isTwoBlack = isTwoBlack;
            }

            public void setIsVip(int isVip) {
                this.isVip = isVip;
            }

            public void setNewTime(long newTime) {
                this.newTime = newTime;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setOccupationOneName(String occupationOneName) {
                this.occupationOneName = occupationOneName;
            }

            public void setOccupationTwoName(String occupationTwoName) {
                this.occupationTwoName = occupationTwoName;
            }

            public void setPayMoney(int payMoney) {
                this.payMoney = payMoney;
            }

            public void setPrincipleStr(String principleStr) {
                this.principleStr = principleStr;
            }

            public void setReadVanishPhotoNum(String readVanishPhotoNum) {
                this.readVanishPhotoNum = readVanishPhotoNum;
            }

            public void setRedPhotoNum(int redPhotoNum) {
                this.redPhotoNum = redPhotoNum;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
