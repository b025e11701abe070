// Stand-in for Google Maps' Cap (the start/end shape of a polyline), parcelable as PolylineProxy sends it.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class d_2 implements Parcelable {
	private final int type;

	private d_2(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
	}

	public static final Parcelable.Creator<d_2> CREATOR = new Parcelable.Creator<d_2>() {
		@Override
		public d_2 createFromParcel(Parcel in) {
			return new d_2(in.readInt());
		}

		@Override
		public d_2[] newArray(int size) {
			return new d_2[size];
		}
	};
}
