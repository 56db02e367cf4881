/*
 * Description kind strings, Picture or Text, each matching its field name.
 */
package com.ixradex.model.enums;

public class EnumDescType {
    public static final String Picture = "Picture";
    public static final String Text = "Text";
}
