/*
 * Favorites experts for a user: a list of expert ids and the user id, both set only through
 * setters.
 */
package com.ixradex.model.account.favorite;

import java.util.List;

public class FavoriteExpertRequest {
    private List<Integer> expertIds;
    private Integer userId;

    public void setExpertIds(List<Integer> expertIds) {
        this.expertIds = expertIds;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
