/*
 * getLastedSoft's argument; an unset versionNum is left out of the JSON because Gson skips null
 * fields by default.
 */
package com.ixradex.model.systems;

public class GetLastedSoftRequest {
    private Integer versionNum;

    public void setVersionNum(Integer versionNum) {
        this.versionNum = versionNum;
    }
}
