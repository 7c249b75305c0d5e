/*
 * Serializable record of a user's school placement: area codes, school, grade and class with their
 * names and codes, school level and course fields, all as strings.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 用户学校基本信息
 */
public class UserSchoolBasicInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = 1032636706349428331L;

    public String areaCode;
    public String areaCodeCounty;
    public String schoolId;
    public String courses;
    public String schoolName;
    public String className;
    public String classId;
    public String gradeCode;
    public String gradeName;
    public String schoolLevel;
    public String courseCode;
    public String courseName;
}
