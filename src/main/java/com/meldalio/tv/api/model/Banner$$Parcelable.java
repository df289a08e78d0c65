/*
 * Wraps a Banner so it can travel in an Android Parcel, using Parceler's IdentityCollection to
 * track instances. write emits an identity int and, the first time an instance is seen, its
 * redirect URL and then its image URL; read consumes the same sequence and either rebuilds the
 * instance or reuses one already read. The field order in write and read must stay identical,
 * since the Parcel holds no field names.
 */
package com.meldalio.tv.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Banner$$Parcelable implements Parcelable, ParcelWrapper<Banner> {

    /**
     * Each parcel read starts with a fresh IdentityCollection, so identities are only shared
     * within that one read.
     */
    public static final Creator<Banner$$Parcelable> CREATOR = new Creator<Banner$$Parcelable>() {
        public Banner$$Parcelable createFromParcel(Parcel parcel$$9) {
            return new Banner$$Parcelable(read(parcel$$9, new IdentityCollection()));
        }
        public Banner$$Parcelable[] newArray(int size) {
            return new Banner$$Parcelable[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel$$10, int flags) {
        // A new identity map per writeToParcel call means identities restart for every parcel
        // written.
        write(banner$$10, parcel$$10, flags, new IdentityCollection());
    }

    public static void write(Banner banner$$12, Parcel parcel$$11, int flags$$7, IdentityCollection identityMap$$5) {
        // -1 means this banner has not been seen in this map; a seen banner is written as just its
        // identity int, with no fields after it.
        int identity$$3 = identityMap$$5.getKey(banner$$12);
        if (identity$$3 != -1) {
            parcel$$11.writeInt(identity$$3);
        } else {
            // put assigns the new identity that read will consume first; the two strings follow in
            // exactly this order.
            parcel$$11.writeInt(identityMap$$5.put(banner$$12));
            parcel$$11.writeString(banner$$12.getRedirectUrl());
            parcel$$11.writeString(banner$$12.getBannerImgUrl());
        }
    }

    private Banner banner$$10;

    public  Banner$$Parcelable(Banner banner$$11) {
        this.banner$$10 = banner$$11;
    }

    @Override public Banner getParcel() {
        return banner$$10;
    }

    public static Banner read(Parcel parcel$$13, IdentityCollection identityMap$$7) {
        Banner banner$$9;
        int identity$$7 = parcel$$13.readInt();
        // A known identity points to an instance that is already being read or is finished in this
        // pass.
        if (identityMap$$7.containsKey(identity$$7)) {
            // A reserved identity means that object is still under construction, so handing it
            // back would give out a partial object.
            if (identityMap$$7.isReserved(identity$$7)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            banner$$9 = (Banner) identityMap$$7.get(identity$$7);
        } else {
            // Reserving before construction lets a nested read of the same instance be detected as
            // a loop.
            int identity$$8 = identityMap$$7.reserve();
            Banner banner$$8 = new Banner();
            identityMap$$7.put(identity$$8,  banner$$8);
            banner$$8.setRedirectUrl(parcel$$13.readString());
            banner$$8.setBannerImgUrl(parcel$$13.readString());
            banner$$9 = banner$$8;
            // Also registered under the identity read from the parcel, so later references in the
            // same parcel resolve to this object.
            identityMap$$7.put(identity$$7, banner$$9);
        }
        return banner$$9;
    }
}
