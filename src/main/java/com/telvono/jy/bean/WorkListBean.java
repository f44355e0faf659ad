/*
 * Holds one page of homework rows as parsed from the server. Each row carries the student's state,
 * the progress text, submission counts and the students marked excellent. The class has no logic
 * of its own, and screens read the public fields directly.
 */
package com.telvono.jy.bean;

import java.util.List;

/**
 * 作业列表: one page of a class's homework (or all of the user's, for class id "0").
 */
public class WorkListBean {

    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String title;
        public String teacherName;
        public String endTime;
        /** The student's own state: 0 not submitted, 1 submitted, 2 to do again, 3 marked. */
        public int status;
        public String statusName;
        /** "进行中" until the deadline or the teacher's end, then "已结束". */
        public String progressName;
        /**
         * This field is private, with an isIs-prefixed getter and setter, unlike the public fields
         * around it.
         */
        private boolean isClassTeacher;
        public int submitNum;
        public int totalNum;
        public int notCheckNum;
        public List<PerfectListBean> perfectList;

        public boolean isIsClassTeacher() {
            return isClassTeacher;
        }

        public void setIsClassTeacher(boolean isClassTeacher) {
            this.isClassTeacher = isClassTeacher;
        }

        /** A student whose submission was marked excellent. */
        public static class PerfectListBean {
            public String avatar;
            public String name;
        }
    }
}
