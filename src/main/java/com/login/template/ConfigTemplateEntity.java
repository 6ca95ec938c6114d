package com.login.template;

/**
 * A resource in its two designs: the default one and the self-study one (0 when there is none).
 */
public class ConfigTemplateEntity {

    private final int defaultResource;
    private final int selfStudy;

    public ConfigTemplateEntity(int defaultResource, int selfStudy) {
        this.defaultResource = defaultResource;
        this.selfStudy = selfStudy;
    }

    public int getDefault() {
        return defaultResource;
    }

    public int getSelfStudy() {
        return selfStudy;
    }
}
