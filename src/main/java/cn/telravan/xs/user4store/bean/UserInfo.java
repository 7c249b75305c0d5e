package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 用户信息实体
 */
public class UserInfo implements Serializable {

    /**
     serialVersionUID
     **/
    private static final long serialVersionUID = -3721808007248784169L;

    public String userId; // 用户Id
    public String identity; // 身份 (教师:0; 家长:10; 学生:20)
    public String loginName; // 登录名(手机号)
    public String password;
    /**
     * nickName, birthDay and realName start as "" and are non-null unless set to null. The other
     * strings start null.
     */
    public String nickName="" ; // 昵称
    public String sex; // 性别 (男:10; 女:20; 未知:30)
    /**
     * An Integer, so age may be null; unboxing it then throws.
     */
    public Integer age; // 年龄
    public String address;
    public String birthDay="" ; // 生日 (如：2014-01-01 00:00:00)
    public String mobile; // 手机
    public String schoolId; // 所在学号
    public String userInfo; // 用户自定信息
    public String picNum;
    public String classId; // 班级代码
    public String gradeId; // 年级代
    public String realName="" ;// 真实姓名
}
