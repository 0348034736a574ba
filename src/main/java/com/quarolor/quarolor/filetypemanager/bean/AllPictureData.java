/*
 * Holds a picture summary: a code, three counts, face and scene detail lists grouped by string
 * key, and a list of collect entries. Each field has a plain getter and setter that store or
 * return the value as given, with no checks or copies.
 */
package com.quarolor.quarolor.filetypemanager.bean;

import com.quarolor.quarolor.filetypemanager.bean.php.SceneDetailLocal;

import java.util.List;
import java.util.Map;

public class AllPictureData {
    private int code;
    /**
     * The counts are stored separately from the collections. Nothing here keeps faceNum in line
     * with faceDetails or collectNum in line with the size of collectDatas.
     */
    private int faceNum;
    private int picNum;
    private int collectNum;
    /**
     * Map and list fields stay null until set, so callers need to check before iterating them.
     */
    private  Map<String,List<FaceDetail>>  faceDetails;
    /**
     * Scene entries use SceneDetailLocal from the php package, not SceneDetail from this package.
     */
    private  Map<String,List<SceneDetailLocal>>  sceneDetails;
    private List<CollectDataDetail> collectDatas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFaceNum() {
        return faceNum;
    }

    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public Map<String, List<FaceDetail>> getFaceDetails() {
        return faceDetails;
    }

    public void setFaceDetails(Map<String, List<FaceDetail>> faceDetails) {
        this.faceDetails = faceDetails;
    }

    public Map<String, List<SceneDetailLocal>> getSceneDetails() {
        return sceneDetails;
    }

    public void setSceneDetails(Map<String, List<SceneDetailLocal>> sceneDetails) {
        this.sceneDetails = sceneDetails;
    }

    public List<CollectDataDetail> getCollectDatas() {
        return collectDatas;
    }

    public void setCollectDatas(List<CollectDataDetail> collectDatas) {
        this.collectDatas = collectDatas;
    }
}
