/*
 * Carries one public-course search result, a class and the time span of its lessons, in a form
 * both Gson and fastjson can read.
 */
package com.telvono.jy.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 公开课搜索结果 (class/searchPublicCourse): the class, and the span of its lessons in seconds.
 */
public class PublicCourceSearchVo {
    /**
     * The JSON key "class" is a Java keyword, so the field takes another name and both parsers are
     * pointed at the key.
     */
    @SerializedName("class")
    @JSONField(name = "class")
    public ClassBean classX;
    public CourseBean course;

    public static class ClassBean {
        public int id;
        public String name;
        public String desc;
        /** 班级码 */
        public String password;
        private boolean isJoin;

        public boolean isIsJoin() {
            return isJoin;
        }

        public void setIsJoin(boolean isJoin) {
            this.isJoin = isJoin;
        }
    }

    public static class CourseBean {
        public long starttime;
        public long endtime;
    }
}
