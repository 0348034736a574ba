/*
 * Carries one scene record as three strings, scene_num, scene_path and photo_scene, which the
 * getters and setters store and return unchanged.
 */
package com.quarolor.quarolor.filetypemanager.bean;

public class SceneDetail {

    /**
     * scene_num is held as text, so numeric comparison needs parsing first.
     */
    private String scene_num;
    private String scene_path;
    private String photo_scene;

    public String getScene_num() {
        return scene_num;
    }

    public void setScene_num(String scene_num) {
        this.scene_num = scene_num;
    }

    public String getScene_path() {
        return scene_path;
    }

    public void setScene_path(String scene_path) {
        this.scene_path = scene_path;
    }

    public String getPhoto_scene() {
        return photo_scene;
    }

    public void setPhoto_scene(String photo_scene) {
        this.photo_scene = photo_scene;
    }
}
