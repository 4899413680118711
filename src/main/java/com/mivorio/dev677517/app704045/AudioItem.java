/*
 * A Parcelable item whose writeToParcel writes no fields, so it parcels as an empty record.
 */
package com.mivorio.dev677517.app704045;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the audio player, handed on in its broadcasts. */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
