/*
 * Checks that ActiveStationInfo keeps its active station id and ready flag through a write to and
 * read from a Parcel.
 */
package de.garromex.mp3radio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveStationInfoTest {

    @Test
    public void travelsThroughParcelUnchanged() {
        ActiveStationInfo info = new ActiveStationInfo();
        info.setActiveStationId(7);
        info.setReady(false);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading at the end of
        // what was written.
        parcel.setDataPosition(0);

        ActiveStationInfo copy = ActiveStationInfo.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getActiveStationId());
        assertFalse(copy.isReady());
        parcel.recycle();
    }
}
