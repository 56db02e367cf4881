/*
 * Updates a user's car: an Integer type code, such as UpdateUserCarType's value, and the
 * UserCarViewModel.
 */
package com.ixradex.model.account;

public class UpdateUserCarRequest {
    private Integer type;
    private UserCarViewModel userCar;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserCar(UserCarViewModel userCar) {
        this.userCar = userCar;
    }
}
