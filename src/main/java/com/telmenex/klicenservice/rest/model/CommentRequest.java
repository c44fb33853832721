/*
 * A request body for posting a comment on a topic. It carries the text and brand and series names,
 * plus an optional reply target.
 */
package com.telmenex.klicenservice.rest.model;

public class CommentRequest {
    private String content;
    /**
     * A boxed Integer, so it stays null when there is no reply target. It has no getter or setter,
     * so only the five-argument constructor sets it.
     */
    private Integer reply_comment;
    /**
     * A primitive, so the no-argument constructor leaves it at 0 until setTopic is called.
     */
    private int topic;
    private String brand_name;
    private String serial_name;

    public CommentRequest() {
    }

    /**
     * Builds a top-level comment; reply_comment stays null.
     */
    public CommentRequest(int topic, String content, String brand_name, String serial_name) {
        this.topic = topic;
        this.content = content;
        this.brand_name = brand_name;
        this.serial_name = serial_name;
    }

    /**
     * Builds a reply; passing null for reply_comment makes it the same as the four-argument form.
     */
    public CommentRequest(int topic, String content, Integer reply_comment, String brand_name, String serial_name) {
        this.topic = topic;
        this.content = content;
        this.reply_comment = reply_comment;
        this.brand_name = brand_name;
        this.serial_name = serial_name;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }
}
