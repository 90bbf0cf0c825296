package com.quavenia.im.chat.common.entity;

/**
 * A frequently asked question and its answer.
 */
public class JXCommonQuestion {
    public String id;
    public String question;
    public String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
