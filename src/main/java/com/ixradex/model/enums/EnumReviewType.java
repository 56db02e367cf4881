/*
 * Review target strings, each equal to its field name. Carpool, DesignatedDriving and RentalCar
 * each come as a Consumer and ServiceProvider pair, while the remaining three stand alone. As
 * plain Strings, a misspelled value is not caught by the compiler.
 */
package com.ixradex.model.enums;

public class EnumReviewType {
    public static final String AcrOrderDetail = "AcrOrderDetail";
    public static final String CarpoolConsumerOrder = "CarpoolConsumerOrder";
    public static final String CarpoolServiceProviderOrder = "CarpoolServiceProviderOrder";
    public static final String DesignatedDrivingConsumerOrder = "DesignatedDrivingConsumerOrder";
    public static final String DesignatedDrivingServiceProviderOrder = "DesignatedDrivingServiceProviderOrder";
    public static final String OrderDetail = "OrderDetail";
    public static final String RentalCarConsumerOrder = "RentalCarConsumerOrder";
    public static final String RentalCarServiceProviderOrder = "RentalCarServiceProviderOrder";
    public static final String Store = "Store";
}
