/*
 * Declares an empty class whose single method does nothing.
 */
package com.garbenor.secret.bean;

public class TalkBean {
    public void ds() {
    }
}
