/*
 * Event object for an event bus. Every constructor sets data1, and the longer constructors chain
 * through the shorter ones, so a four-string event sets data1 through data4 in order. The list
 * form sets only data1 and datas, and any field not passed stays null.
 */
package com.md.model.eventbus;

import com.md.model.MessageList;

import java.util.ArrayList;

/**
 * EventBus 事件：data1 为事件名或值，其余为附带数据
 */
public class DataEvent {
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private ArrayList<MessageList.DataBean> datas;

    public DataEvent(String data1) {
        this.data1 = data1;
    }

    public DataEvent(String data1, String data2) {
        this(data1);
        this.data2 = data2;
    }

    public DataEvent(String data1, String data2, String data3) {
        this(data1, data2);
        this.data3 = data3;
    }

    public DataEvent(String data1, String data2, String data3, String data4) {
        this(data1, data2, data3);
        this.data4 = data4;
    }

    public DataEvent(String data1, ArrayList<MessageList.DataBean> datas) {
        this(data1);
        this.datas = datas;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public ArrayList<MessageList.DataBean> getDatas() {
        return datas;
    }
}
