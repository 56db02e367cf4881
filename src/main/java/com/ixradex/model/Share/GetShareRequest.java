/*
 * Public fields: the share Type and the UserId it is for.
 */
package com.ixradex.model.Share;

public class GetShareRequest {
    public String Type;

    public Integer UserId;
}
