/*
 * Pairs a reply's int code with a list of SceneDetail entries. SceneDetail is used without an
 * import, so it is in this same package.
 */
package com.quarolor.quarolor.filetypemanager.bean;

import java.util.List;

/**
 * A reply code with the scene groups.
 */
public class SceneInfo {
    private int code;
    private List<SceneDetail> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SceneDetail> getData() {
        return data;
    }

    public void setData(List<SceneDetail> data) {
        this.data = data;
    }
}
