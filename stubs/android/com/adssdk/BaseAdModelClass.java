// Stand-in for the ads SDK's list-row bean (com.adssdk.BaseAdModelClass), a library that no
// registry serves. A row whose model id is 1 stands for an ad row in the callers' lists.
package com.adssdk;

import java.io.Serializable;

public class BaseAdModelClass implements Serializable {

    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
