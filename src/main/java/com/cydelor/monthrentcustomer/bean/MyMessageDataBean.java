/*
 * Carries one message from the message list reply: its title, content and time. Each is an
 * unchecked String with a getter and setter, and addtime is raw text.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One message.
 */
public class MyMessageDataBean {
    private String title;   //标题
    private String content;   //内容
    private String addtime;   //时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
