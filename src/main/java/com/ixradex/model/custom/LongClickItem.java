package com.ixradex.model.custom;

public class LongClickItem {

}
