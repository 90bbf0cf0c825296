/*
 * Describes a region list as a two-level tree. SiteBean wraps a status code, a message and a list
 * of Province entries, and each Province holds its own list of CityBean entries in appRegionList.
 * Province and CityBean declare only constructors that take a name, or a name and an id, so code
 * building them by hand must supply a name. CityBean adds a visibility flag, isShow, that starts
 * true and changes only through setShow or the field.
 */
package com.garbenor.secret.bean;

import java.util.List;

public class SiteBean {

    public int code;
    public String msg;
    /**
     * Null until set; getData returns it unchanged rather than an empty list.
     */
    public List<Province> data;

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

    public List<Province> getData() {
        return data;
    }

    public void setData(List<Province> data) {
        this.data = data;
    }

    public static class Province {

        public String citycode;
        public String code;
        public String english;
        public int id;
        /**
         * The one-argument constructor leaves id and parentId at 0 and every String and list null,
         * including appRegionList; the two-argument form differs only in setting id.
         */
        public Province(String name){
            this.name=name;
        }
        public Province(String name,int id){
            this.name=name;
            this.id=id;
        }
        public String name;
        public int parentId;
        /**
         * Null until set; getAppRegionList returns it unchanged, so callers iterating the cities
         * of a province must check for null.
         */
        public List<CityBean> appRegionList;

        public List<CityBean> getAppRegionList() {
            return appRegionList;
        }

        public String getCitycode() {
            return citycode;
        }

        public String getCode() {
            return code;
        }

        public String getEnglish() {
            return english;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }

        public void setAppRegionList(List<CityBean> appRegionList) {
            this.appRegionList = appRegionList;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }


    }

    public static class CityBean {
        public String citycode;
        public String code;
        public String english;
        public int id;
        public String letters;
        public String name;
        public int parentId;
        public String pinyin;
        /**
         * Starts true for every CityBean, because the field initializer runs before either
         * constructor body. The accessors follow the boolean pattern isShow and setShow rather
         * than getIsShow.
         */
        public boolean isShow=true;
        public CityBean(String name){this.name=name;}
        public CityBean(String name,int id){this.name=name;this.id=id;}

        public String getCitycode() {
            return citycode;
        }

        public String getCode() {
            return code;
        }

        public String getEnglish() {
            return english;
        }

        public int getId() {
            return id;
        }

        public String getLetters() {
            return letters;
        }

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }

        public String getPinyin() {
            return pinyin;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }
}
