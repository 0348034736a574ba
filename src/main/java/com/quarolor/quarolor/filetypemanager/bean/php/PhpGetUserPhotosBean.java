package com.quarolor.quarolor.filetypemanager.bean.php;

import java.util.List;

/**
 * Reply of showing a user album (pics.php page=photo, act=show): the paths of its pictures.
 */
public class PhpGetUserPhotosBean {
    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
