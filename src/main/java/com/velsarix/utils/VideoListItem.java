/*
 * Immutable description of one video, carrying playback URLs, display text, ad settings and cast
 * options, that can be passed between Android components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order. adExtras goes through Java serialization and castEnable is stored as a
 * single byte.
 */
package com.velsarix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class VideoListItem implements Parcelable {
    public final String remoteID;
    public final String title;
    public final String showName;
    public final String url;
    public final String date;
    public final String duration;
    public final String description;
    public final String absoluteURL;
    public final String overLayUrl;
    public final String addSize;
    public final HashMap<String, String> adExtras;
    public final String prerollTag;
    public final String posterTag;
    public final String productTag;
    public final String tickerTag;
    public final String castWallPaper;
    public final boolean castEnable;
    /**
     * Stores the given references as they are; adExtras is the caller's map rather than a copy, so
     * later changes to that map show through this item even though the field is final.
     */
    public VideoListItem(String remoteID, String title, String showName, String url, String date, String duration, String description, String absoluteURL, String overLayUrl, String addSize, HashMap<String, String> adExtras, String prerollTag, String posterTag, String productTag, String tickerTag, String castWallPaper, boolean castEnable) {
        this.remoteID = remoteID;
        this.title = title;
        this.showName = showName;
        this.url = url;
        this.date = date;
        this.duration = duration;
        this.absoluteURL = absoluteURL;
        this.description = description;
        this.overLayUrl = overLayUrl;
        this.addSize = addSize;
        this.adExtras = adExtras;
        this.prerollTag = prerollTag;
        this.posterTag = posterTag;
        this.productTag = productTag;
        this.tickerTag = tickerTag;
        this.castWallPaper = castWallPaper;
        this.castEnable = castEnable;
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them; reordering or adding a
     * field in one method but not the other shifts every later value into the wrong field.
     */
    private VideoListItem(Parcel parcel) {
        this.remoteID = parcel.readString();
        this.title = parcel.readString();
        this.showName = parcel.readString();
        this.url = parcel.readString();
        this.date = parcel.readString();
        this.duration = parcel.readString();
        this.description = parcel.readString();
        this.absoluteURL = parcel.readString();
        this.overLayUrl = parcel.readString();
        this.addSize = parcel.readString();
        // readSerializable returns Object, so this unchecked cast relies on writeToParcel having
        // written a HashMap here; a null map comes back as null.
        this.adExtras = (HashMap<String, String>) parcel.readSerializable();
        this.prerollTag = parcel.readString();
        this.posterTag = parcel.readString();
        this.productTag = parcel.readString();
        this.tickerTag = parcel.readString();
        this.castWallPaper = parcel.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        this.castEnable = parcel.readByte() != 0;
    }

    /**
     * Zero means the flattened item holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteID);
        dest.writeString(title);
        dest.writeString(showName);
        dest.writeString(url);
        dest.writeString(date);
        dest.writeString(duration);
        dest.writeString(description);
        dest.writeString(absoluteURL);
        dest.writeString(overLayUrl);
        dest.writeString(addSize);
        dest.writeSerializable(adExtras);
        dest.writeString(prerollTag);
        dest.writeString(posterTag);
        dest.writeString(productTag);
        dest.writeString(tickerTag);
        dest.writeString(castWallPaper);
        // The flag is stored as one byte, so true becomes 1 and false becomes 0, matching the read
        // in the Parcel constructor.
        dest.writeByte((byte) (castEnable ? 1 : 0));
    }

    /**
     * Android uses CREATOR to rebuild items from a Parcel, such as when the videoitem extra added
     * by Util.playUrl is read back from the intent.
     */
    public static final Creator<VideoListItem> CREATOR = new Creator<VideoListItem>() {
        public VideoListItem createFromParcel(Parcel source) {
            return new VideoListItem(source);
        }

        // Returns an array of nulls of the requested length for the framework to fill.
        public VideoListItem[] newArray(int size) {
            return new VideoListItem[size];
        }
    };
}
