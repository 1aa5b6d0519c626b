/*
 * Describes one download request and its progress, and can pass between Android components as a
 * Parcelable. The five-argument constructor creates a new item and takes its id from a static
 * counter, leaving the download id, path, file name and worker id to be set later through setters.
 * The full constructor rebuilds an item from every value, and createFromParcel uses it.
 * writeToParcel and createFromParcel share a fixed order of twelve values, and the two must stay
 * in step.
 */
package com.fenlero.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

// Download item model
public class DownloadItem implements Parcelable {
    /**
     * Shared by all instances in the process and advanced only by the short constructor; it starts
     * again from 0 each time the class is loaded in a new process.
     */
    private static int counter = 0;

    private final int id;
    private final String title;
    private final String url;
    private final String type; // image or video
    /**
     * The short constructor leaves this at 0 until setDownloadId is called.
     */
    private int downloadId;
    private String directoryPath;
    private String fileName;
    private String imageUrl;
    private boolean isCompleted; // Flag to track if the download is complete
    private UUID workerId; // Unique identifier for the worker
    private String tikTokVideoURL; // URL of the downloaded TikTok video
    private String failureReason; // Reason for failure - if any

    public DownloadItem(String title, String url, String type, String imageUrl, String tikTokVideoURL) {
        // The counter is incremented before it is read, so the first item built gets 1 and the
        // second gets 2.
        this.id = ++counter; // increments with every new item
        this.title = title;
        this.url = url;
        this.type = type;
        this.imageUrl = imageUrl; // Initialize imageUrl
        this.tikTokVideoURL = tikTokVideoURL; // Initialize tikTokVideoURL
        this.failureReason = null; // No failures initially
    }

    /**
     * Leaves the counter alone, so an id passed here, such as one read from a parcel, is kept
     * exactly as given.
     */
    public DownloadItem(int id, String title, String url, String type, int downloadId, String directoryPath, String fileName, boolean isCompleted, UUID workerId, String imageUrl, String tikTokVideoURL, String failureReason) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
        this.downloadId = downloadId;
        this.directoryPath = directoryPath;
        this.fileName = fileName;
        this.isCompleted = isCompleted;
        this.workerId = workerId;
        this.imageUrl = imageUrl; // Initialize imageUrl
        this.tikTokVideoURL = tikTokVideoURL; // Initialize tikTokVideoURL
        this.failureReason = failureReason; // Initialize failureReason
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Changes only this object's flag; DownloadViewModel.updateDownloadStatus calls this and then
     * reposts its list.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public UUID getWorkerId() {
        return workerId;
    }

    public void setWorkerId(UUID workerId) {
        this.workerId = workerId;
    }

    public String getTikTokVideoURL() {
        return tikTokVideoURL;
    }

    public void setTikTokVideoURL(String tikTokVideoURL) {
        this.tikTokVideoURL = tikTokVideoURL;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * A parcel is read back strictly in write order. Any new field must therefore be written here
     * and read in createFromParcel at the same position, because one slip shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeInt(downloadId);
        dest.writeString(directoryPath);
        dest.writeString(fileName);
        // The flag is stored as a byte: true writes 1 and false writes 0, and the reader treats
        // any non-zero byte as true.
        dest.writeByte((byte) (isCompleted ? 1 : 0));
        // A UUID is written as its text form, and a missing one is written as a null string so
        // that parseUuid can tell the two cases apart.
        dest.writeString(workerId != null ? workerId.toString() : null);
        dest.writeString(imageUrl);
        dest.writeString(tikTokVideoURL);
        dest.writeString(failureReason);
    }

    // Converts the parcelled worker id back, keeping null as null
    private static UUID parseUuid(String value) {
        // UUID.fromString throws IllegalArgumentException on text that is not a UUID; the matching
        // write uses UUID.toString, whose output it accepts.
        return value != null ? UUID.fromString(value) : null;
    }

    /**
     * Android unparcels this type by looking up the public static field named CREATOR, so its name
     * and modifiers must not change.
     */
    public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            // Java evaluates constructor arguments from left to right, which makes these reads
            // come off the parcel in the order writeToParcel wrote them.
            return new DownloadItem(
                    in.readInt(), // id
                    in.readString(), // title
                    in.readString(), // url
                    in.readString(), // type
                    in.readInt(), // downloadId
                    in.readString(), // directoryPath
                    in.readString(), // fileName
                    in.readByte() != 0, // isCompleted
                    parseUuid(in.readString()), // workerId
                    in.readString(), // imageUrl
                    in.readString(), // tikTokVideoURL
                    in.readString() // failureReason
            );
        }

        @Override
        public DownloadItem[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new DownloadItem[size];
        }
    };
}
