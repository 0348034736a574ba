/*
 * Contract for starting a token check with the given token.
 */
package com.quarolor.quarolor.main.module;

public interface ICheckTokenModule {
    void check(String token);
}
