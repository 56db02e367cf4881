/*
 * A store label by id and name with a boxed check flag, the only field that can be set here.
 * isCheck returns null until it is set.
 */
package com.ixradex.model.storelabel;

public class StoreLabelViewModel {
    private Integer labelId;
    private String name;
    private Boolean check;

    public Integer getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }

    public Boolean isCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
