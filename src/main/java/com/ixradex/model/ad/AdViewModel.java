/*
 * One ad as shown: content id, title, link and picture URL, all read-only. goNext passes the ad
 * and the calling fragment to the loader from LaunchUtilsSuper, which opens what the ad points to.
 */
package com.ixradex.model.ad;

import com.ixradex.LaunchUtilsSuper;
import com.ixradex.fragment.BaseFragment;

public class AdViewModel {
    private String contentId;
    private String title;
    private String link;
    private String picUrl;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getlink() {
        return link;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Opens what the ad points to, through the app's router (LaunchUtilsSuper's launchADGoNext).
     */
    public void goNext(BaseFragment fragment) {
        LaunchUtilsSuper.getLoader().launchADGoNext(this, fragment);
    }
}
