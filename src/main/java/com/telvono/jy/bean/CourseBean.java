/*
 * Public-field model of the lesson list response. list, noEndList and endList each hold ListBean
 * lessons, and progress holds end and count as ints.
 */
package com.telvono.jy.bean;

import java.util.List;

/**
 * 我的课程 (class/course/mylist): lessons, split into not ended and ended, with the progress.
 */
public class CourseBean {

    public List<ListBean> list;
    public List<ListBean> noEndList;
    public List<ListBean> endList;
    public ProgressBean progress;

    public static class ProgressBean {
        public int end;
        public int count;
    }

    public static class ListBean {
        public int id;
        public String roomname;
        public String teacherName;
        public String assistantName;
        public String starttime_str;
        public String duration_str;
        /** 2 = ended */
        public int status;
        /**
         * isAllowJoin is held as a String. stateNamme is the field's name as the code spells it.
         */
        public String isAllowJoin;
        public boolean isFirst;
        public String stateNamme;

        /**
         * Only roomname, teacherName, assistantName and starttime_str have getters.
         */
        public String getRoomname() {
            return roomname;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getAssistantName() {
            return assistantName;
        }

        public String getStarttime_str() {
            return starttime_str;
        }
    }
}
