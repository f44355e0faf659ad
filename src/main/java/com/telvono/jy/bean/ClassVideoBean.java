/*
 * Public-field model of the recording response: the course's host, type and serial, and a list of
 * videos, each with a name, end time, path, domain and title.
 */
package com.telvono.jy.bean;

import java.util.List;

/**
 * 课程回放 (class/course/recordVideo): the lesson's room and its recordings.
 */
public class ClassVideoBean {

    public CourseBean course;
    public List<ClassVideo> list;

    public static class CourseBean {
        public String host;
        public int type;
        public String serial;
    }

    public static class ClassVideo {
        public String name;
        /**
         * The end time is a preformatted string, not a timestamp.
         */
        public String endtime_str;
        public String path;
        public String domain;
        public String recordtitle;

        public String getName() {
            return name;
        }

        public String getEndtime_str() {
            return endtime_str;
        }
    }
}
