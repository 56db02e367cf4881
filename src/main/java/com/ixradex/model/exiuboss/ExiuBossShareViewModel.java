/*
 * Public fields for one share: shareDate, shareType, shareUrl and userId.
 */
package com.ixradex.model.exiuboss;

public class ExiuBossShareViewModel {
    public String shareDate;

    public String shareType;

    public String shareUrl;

    public Integer userId;
}
