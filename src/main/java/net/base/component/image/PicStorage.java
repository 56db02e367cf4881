package net.base.component.image;

/**
 * A stored picture: where it lies (a URL or a local path) and what it was uploaded for (one of
 * the EnumUploadPicType names). Travels as JSON inside the models.
 */
public class PicStorage {

    private String picPath;
    private String type;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
