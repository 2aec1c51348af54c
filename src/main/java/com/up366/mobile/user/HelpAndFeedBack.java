/*
 * Mutable holder: datas starts as an empty list, and getDatas returns that same list object rather
 * than a copy.
 */
package com.up366.mobile.user;

import java.util.ArrayList;
import java.util.List;

/**
 * One help section: its title and its questions ("1.问题").
 */
public class HelpAndFeedBack {
    private String name;
    private List<String> datas = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }
}
