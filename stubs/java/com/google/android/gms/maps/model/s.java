// Stand-in for Google Maps' PatternItem (a dash, gap or dot of a stroke pattern), parcelable as the polyline and
// polygon proxies in maps.delegates send it.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class s implements Parcelable {
	private final int type;
	private final float length;

	private s(int type, float length) {
		this.type = type;
		this.length = length;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeFloat(length);
	}

	public static final Parcelable.Creator<s> CREATOR = new Parcelable.Creator<s>() {
		@Override
		public s createFromParcel(Parcel in) {
			return new s(in.readInt(), in.readFloat());
		}

		@Override
		public s[] newArray(int size) {
			return new s[size];
		}
	};
}
