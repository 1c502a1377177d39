package com.test.elive.data.bean;

/**
 * 素材: one item of the director lists. Local items are kept in ObjectBox under loaclId (see
 * BoxMaterialBean_); server items come from Gson with id, isPublic and isOnlyForVIP, which are not
 * stored. isClose marks the "cancel" item at the head of each list.
 */
public class BoxMaterialBean {
    private long loaclId;
    private String id;
    private String name;
    private String type;
    private String content;
    private String thumbnail;
    private String subtype;
    private boolean isLoacl;
    private long createdAt;
    private int userId;
    private boolean isPublic;
    private boolean isOnlyForVIP;
    private boolean isClose;

    /**
     * Lets the libraries that fill the fields by reflection create an empty bean.
     */
    public BoxMaterialBean() {
    }

    /**
     * Only type and isClose are set; every other field keeps its default (null, 0 or false).
     */
    public BoxMaterialBean(String type, boolean isClose) {
        this.type = type;
        this.isClose = isClose;
    }

    public long getLoaclId() {
        return loaclId;
    }

    public void setLoaclId(long loaclId) {
        this.loaclId = loaclId;
    }

    /**
     * id, thumbnail, isPublic and isOnlyForVIP have no setters, so only Gson's reflection fills
     * them.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public boolean isLoacl() {
        return isLoacl;
    }

    public void setLoacl(boolean loacl) {
        isLoacl = loacl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isOnlyForVIP() {
        return isOnlyForVIP;
    }

    public boolean isClose() {
        return isClose;
    }
}
