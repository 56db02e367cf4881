/*
 * Five tallies named crown, diamond, moon, star and sun. Each is an Integer that callers read
 * through a getter and that is null until filled.
 */
package com.ixradex.model.creditrecord;

public class CreditStarInfo {
    private Integer crown;
    private Integer diamond;
    private Integer moon;
    private Integer star;
    private Integer sun;

    public Integer getCrown() {
        return crown;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public Integer getMoon() {
        return moon;
    }

    public Integer getStar() {
        return star;
    }

    public Integer getSun() {
        return sun;
    }
}
