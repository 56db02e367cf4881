/*
 * Sign-in result: the user, their store and an auto-parts store as separate StoreViewModel values,
 * with getters only.
 */
package com.ixradex.model.account;

import com.ixradex.model.store.StoreViewModel;

public class LoginResponse {
    private StoreViewModel store;
    private UserViewModel user;
    private StoreViewModel acrStore;

    public StoreViewModel getStore() {
        return store;
    }

    public UserViewModel getUser() {
        return user;
    }

    public StoreViewModel getAcrStore() {
        return acrStore;
    }
}
