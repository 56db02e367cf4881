/*
 * A car's configuration as a list of strings, kept as given.
 */
package com.ixradex.model.account;

import java.util.List;

public class UserCarViewModel {
    private List<String> configuration;

    public void setConfiguration(List<String> configuration) {
        this.configuration = configuration;
    }
}
