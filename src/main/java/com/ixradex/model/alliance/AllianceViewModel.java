/*
 * Describes a store alliance for display and editing: its id, owning store id, name, member count,
 * pictures, area code, store categories, description and rules. getPics, getPicsForCtrl and
 * setPicsForCtrl all work on the one pics field, so a form control and plain readers see the same
 * list. getAlliMemCountStr formats the count for display. alliMemCount, storeAlliId and storeId
 * have getters only.
 */
package com.ixradex.model.alliance;

import java.util.List;
import net.base.component.image.PicStorage;

public class AllianceViewModel {
    private Integer alliMemCount;
    private String name;
    private List<PicStorage> pics;
    private String sltAreaCode;
    private String sltStoreCategorys;
    private Integer storeAlliId;
    private Integer storeId;
    private String desc;
    private String rules;

    public Integer getAlliMemCount() {
        return alliMemCount;
    }

    public String getName() {
        return name;
    }

    public List<PicStorage> getPics() {
        return pics;
    }

    /**
     * The pictures as the form's picture control holds them: the same list as pics.
     */
    public List<PicStorage> getPicsForCtrl() {
        return pics;
    }

    public String getSltAreaCode() {
        return sltAreaCode;
    }

    public String getSltStoreCategorys() {
        return sltStoreCategorys;
    }

    public Integer getStoreAlliId() {
        return storeAlliId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    /**
     * The member count as a form shows it: "3家".
     */
    public String getAlliMemCountStr() {
        // If no count was set, the concatenation yields "null家" rather than throwing.
        return alliMemCount + "家";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicsForCtrl(List<PicStorage> picsForCtrl) {
        // Writes the same field that getPics reads; the list is stored as passed, without copying
        // it.
        this.pics = picsForCtrl;
    }

    public void setSltAreaCode(String sltAreaCode) {
        this.sltAreaCode = sltAreaCode;
    }

    public void setSltStoreCategorys(String sltStoreCategorys) {
        this.sltStoreCategorys = sltStoreCategorys;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }
}
