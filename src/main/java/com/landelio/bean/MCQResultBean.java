/*
 * Maps one stored result row. It keeps the summary counts, title, time and date as plain fields,
 * and the full attempt as a JSON string in data. getJsonModelData turns that string back into an
 * MCQResultDataBean when needed. Writing back is the caller's job: it must serialise the changed
 * attempt and pass it to setData.
 */
package com.landelio.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One stored result row.
 */
public class MCQResultBean {

    private int id;
    private int mockTestId;
    private int catId;
    private int subCatId;
    private String title;
    private int correctAns;
    private int wrongAns;
    private int numberQue;
    /**
     * Both are kept as the strings they were stored with. No format is checked here.
     */
    private String timeTaken;
    private String date;
    /**
     * The attempt as MCQResultDataBean JSON.
     */
    private String data;

    /**
     * The stored JSON parsed, or null when there is none or it does not parse.
     */
    public MCQResultDataBean getJsonModelData() {
        // Null or empty data returns null at once, so Gson is never called.
        if (data == null || data.isEmpty()) return null;
        try {
            // A new object is parsed on every call. Changes made to it do not reach data until the
            // caller serialises it again and calls setData.
            return new Gson().fromJson(data, MCQResultDataBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
    }

    public int getNumberQue() {
        return numberQue;
    }

    public void setNumberQue(int numberQue) {
        this.numberQue = numberQue;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
