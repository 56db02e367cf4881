// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a platform to share to.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract int getId();

    public abstract String getName();

    /**
     * What goes to the platform; no platform is reachable here, so it is not kept.
     */
    public static class ShareParams {
        public void setImagePath(String imagePath) {
        }

        public void setText(String text) {
        }
    }
}
