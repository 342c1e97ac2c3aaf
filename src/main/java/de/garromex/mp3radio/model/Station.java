package de.garromex.mp3radio.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.garromex.mp3radio.util.Log;

/**
 * One radio station: its id, the name shown in the list, the stream URL and its art. It can be
 * passed through a Parcel, so it travels in Bundles and sticky broadcasts.
 */
public class Station implements Parcelable {

    private static final String TAG = Station.class.getName();

    /**
     * Android looks up this static field by its name, CREATOR, to rebuild a Station from a Parcel.
     */
    public static final Creator<Station> CREATOR = new Parcelable.Creator<Station>() {

        @Override
        public Station createFromParcel(final Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(final int size) {
            return new Station[size];
        }

    };

    public final int id;

    public final String displayName;

    public final String url;

    public final int drawableResId;

    public Station(final int id, final String displayName, final String url, final int drawableResId) {
        this.id = id;
        this.displayName = displayName;
        this.url = url;
        this.drawableResId = drawableResId;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    private Station(final Parcel in) {
        Log.v(TAG, "new Station()");
        id = in.readInt();
        displayName = in.readString();
        url = in.readString();
        drawableResId = in.readInt();
    }

    @Override
    public int describeContents() {
        Log.v(TAG, "describeContents()");
        // 0 means no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Log.v(TAG, "writeToParcel()");
        // A null displayName or url survives the trip, since Parcel writes and reads null strings
        // as null.
        out.writeInt(id);
        out.writeString(displayName);
        out.writeString(url);
        out.writeInt(drawableResId);
    }

}
