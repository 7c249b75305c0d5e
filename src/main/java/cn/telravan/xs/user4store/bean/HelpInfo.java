/*
 * Serializable help entry that pairs a question with its answer and type, read and written through
 * getters and setters over private fields.
 */
package cn.telravan.xs.user4store.bean;

import java.io.Serializable;

/**
 * 帮助实体信息
 */
public class HelpInfo implements Serializable {
    /**
     * Changing this value makes instances that were serialized earlier unreadable.
     */
    public static final long serialVersionUID = 5859746670453543146L;
    private String qaId;// 问题id
    private String qaAnswer;// 答案
    private String qaQuestion;// 问题
    private String qaTypeName;
    private String qaType;// 类型

    public String getQaId() {
        return qaId;
    }

    public void setQaId(String qaId) {
        this.qaId = qaId;
    }

    public String getQaAnswer() {
        return qaAnswer;
    }

    public void setQaAnswer(String qaAnswer) {
        this.qaAnswer = qaAnswer;
    }

    public String getQaQuestion() {
        return qaQuestion;
    }

    /**
     * The parameter is named content, but it sets the question text.
     */
    public void setQaQuestion(String content) {
        this.qaQuestion = content;
    }

    public String getQaTypeName() {
        return qaTypeName;
    }

    public void setQaTypeName(String qaTypeName) {
        this.qaTypeName = qaTypeName;
    }

    public String getQaType() {
        return qaType;
    }

    public void setQaType(String qaType) {
        this.qaType = qaType;
    }

}
