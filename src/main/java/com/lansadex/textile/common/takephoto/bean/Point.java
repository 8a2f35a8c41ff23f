/*
 * Parcelable pair of int coordinates.
 */
package com.lansadex.textile.common.takephoto.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍照页揭示动画的起点，放在 Intent 里传给 TakePhotoActivity
 */
public class Point implements Parcelable {

    public int x;
    public int y;

    public Point() {
    }

    /**
     * Reads x and then y, the order writeToParcel writes them. Changing either order would swap
     * the coordinates.
     */
    protected Point(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a Point from a Parcel.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
