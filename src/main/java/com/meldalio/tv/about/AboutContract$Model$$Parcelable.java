/*
 * Wraps an AboutContract.Model so it can travel in an Android Parcel. It writes only an identity
 * number for the instance, and on read it rebuilds a fresh Model. writeToParcel and CREATOR each
 * start a new IdentityCollection, and the static write and read share that map, so an instance
 * already seen in the same pass is written or resolved as its earlier key. Because read builds the
 * Model with its no-argument constructor, the rebuilt pages list comes from that constructor and
 * not from the parcel.
 */
package com.meldalio.tv.about;

import android.os.Parcelable;

public class AboutContract$Model$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.meldalio.tv.about.AboutContract.Model> {

    private com.meldalio.tv.about.AboutContract.Model model;

    public AboutContract$Model$$Parcelable(com.meldalio.tv.about.AboutContract.Model model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(model, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.meldalio.tv.about.AboutContract.Model model, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet recorded; put then records it and returns its
        // new key, so both a first occurrence and a repeat write exactly one int.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.meldalio.tv.about.AboutContract.Model getParcel() {
        return model;
    }

    public static final Parcelable.Creator<com.meldalio.tv.about.AboutContract$Model$$Parcelable> CREATOR = new Parcelable.Creator<com.meldalio.tv.about.AboutContract$Model$$Parcelable>() {
        @Override
        public com.meldalio.tv.about.AboutContract$Model$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.meldalio.tv.about.AboutContract$Model$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.meldalio.tv.about.AboutContract$Model$$Parcelable[] newArray(int size) {
            return new com.meldalio.tv.about.AboutContract$Model$$Parcelable[size];
        }
    };

    public static com.meldalio.tv.about.AboutContract.Model read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.meldalio.tv.about.AboutContract.Model model;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to an instance still being built higher up in this same read,
            // so resolving it would loop.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            model = (com.meldalio.tv.about.AboutContract.Model) identityMap.get(identity);
        } else {
            // The slot is reserved before construction so a nested read of the same key trips the
            // check above; the new Model is then stored under both the reserved key and the key
            // read from the parcel.
            int key = identityMap.reserve();
            com.meldalio.tv.about.AboutContract.Model created = new com.meldalio.tv.about.AboutContract.Model();
            identityMap.put(key, created);
            model = created;
            identityMap.put(identity, model);
        }
        return model;
    }

}
