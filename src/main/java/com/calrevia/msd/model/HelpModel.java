/*
 * Holds one help text. It is set in the constructor and afterwards only read.
 */
package com.calrevia.msd.model;

/**
 * 帮助说明
 */
public class HelpModel {
    private String content;

    public HelpModel(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
