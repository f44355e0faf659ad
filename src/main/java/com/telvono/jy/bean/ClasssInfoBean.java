/*
 * Class details model. Most fields are public, but isMainTeacher is private and is reached through
 * isIsMainTeacher and setIsMainTeacher.
 */
package com.telvono.jy.bean;

/**
 * 班级信息 (class/info, under "class"), as the current user sees it: role 0 is a teacher.
 */
public class ClasssInfoBean {
    public int id;
    public String name;
    public String nickName;
    public int role;
    public String avatar;
    /**
     * allBanned and noDisturb are held as ints.
     */
    public int allBanned;
    public int noDisturb;
    public String desc;
    private boolean isMainTeacher;

    public boolean isIsMainTeacher() {
        return isMainTeacher;
    }

    public void setIsMainTeacher(boolean isMainTeacher) {
        this.isMainTeacher = isMainTeacher;
    }
}
