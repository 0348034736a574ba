/*
 * Pairs a reply's int code with a list of PeopleDetail entries, each a face group with its id,
 * name and cover path.
 */
package com.quarolor.quarolor.filetypemanager.bean;

import java.util.List;

/**
 * A reply code with the face groups.
 */
public class PeopleInfo {
    private int code;
    private List<PeopleDetail> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PeopleDetail> getData() {
        return data;
    }

    public void setData(List<PeopleDetail> data) {
        this.data = data;
    }
}
