package com.quarolor.quarolor.aboutme.module;

/**
 * A single entry point that starts the update action; it takes no arguments.
 */
public interface IUpdateAppModel {
    void update();

}
