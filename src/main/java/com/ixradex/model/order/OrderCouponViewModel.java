package com.ixradex.model.order;

public class OrderCouponViewModel {

}
