package com.beltetor.library.analyze.ads;

/**
 * One show or click of an ad: its description (the name from AdsUtils), its place in the list,
 * the business object it leads to and, for banners, the banner id.
 */
public class AdsEvent {
    private final String description;
    private final int position;
    private final String bizzId;
    private final String bizzType;
    private final String bannerId;

    public AdsEvent(String description, int position, String bizzId, String bizzType, String bannerId) {
        this.description = description;
        this.position = position;
        this.bizzId = bizzId;
        this.bizzType = bizzType;
        this.bannerId = bannerId;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getBizzId() {
        return bizzId;
    }

    public String getBizzType() {
        return bizzType;
    }

    public String getBannerId() {
        return bannerId;
    }

    @Override
    public String toString() {
        return "AdsEvent{description=" + description + ", position=" + position + ", bizzId=" + bizzId
                + ", bizzType=" + bizzType + ", bannerId=" + bannerId + "}";
    }
}
