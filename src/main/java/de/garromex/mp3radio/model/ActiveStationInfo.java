/*
 * Holds the active station id and a readiness flag, and carries them across process boundaries as
 * a Parcelable. writeToParcel writes the id and then the flag as 1 or 0. The private Parcel
 * constructor reads them back in that same order, so the two methods must change together. CREATOR
 * is what the platform uses to rebuild instances from a parcel.
 */
package de.garromex.mp3radio.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.garromex.mp3radio.util.Log;

public class ActiveStationInfo implements Parcelable {

    private static final String TAG = ActiveStationInfo.class.getName();

    public static final Creator<ActiveStationInfo> CREATOR = new Parcelable.Creator<ActiveStationInfo>() {

        @Override
        public ActiveStationInfo createFromParcel(final Parcel in) {
            return new ActiveStationInfo(in);
        }

        @Override
        public ActiveStationInfo[] newArray(final int size) {
            return new ActiveStationInfo[size];
        }

    };

    /**
     * Starts at -1, the same id Stations.NO_STATION uses; a new instance also starts ready.
     */
    private int activeStationId = -1;

    private boolean isReady = true;

    public ActiveStationInfo() {
        Log.d(TAG, "new ActiveStationInfo()");
    }

    private ActiveStationInfo(final Parcel in) {
        Log.v(TAG, "new ActiveStationInfo()");
        activeStationId = in.readInt();
        // Any stored value other than 1 reads back as false.
        isReady = in.readInt() == 1;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public int getActiveStationId() {
        return activeStationId;
    }

    public void setActiveStationId(final int activeStationId) {
        this.activeStationId = activeStationId;
    }

    @Override
    public int describeContents() {
        Log.v(TAG, "describeContents()");
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Log.v(TAG, "writeToParcel()");
        out.writeInt(activeStationId);
        out.writeInt(isReady ? 1 : 0);
    }

}
