/*
 * Adds an integer answer_to to the fields of a comment post request.
 */
package com.brasaza.app.social.models.request;

public class AnswerCommentRequest extends PostCommentRequest {

    private int answer_to;

    public int getAnswer_to() {
        return answer_to;
    }

    public void setAnswer_to(int answer_to) {
        this.answer_to = answer_to;
    }
}
