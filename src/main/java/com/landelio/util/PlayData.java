package com.landelio.util;

import com.landelio.bean.MCQBaseMockTestBean;

import java.util.List;

/**
 * Hands downloaded play questions to the test screen, which reads them instead of the database.
 */
public class PlayData {

    private static List<MCQBaseMockTestBean> list;

    public static List<MCQBaseMockTestBean> getList() {
        return list;
    }

    public static void setList(List<MCQBaseMockTestBean> list) {
        PlayData.list = list;
    }
}
