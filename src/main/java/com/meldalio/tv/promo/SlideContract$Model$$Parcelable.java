/*
 * Parceler wrapper that writes a SlideContract.Model to an Android Parcel and reads it back. An
 * IdentityCollection tracks the instances already handled in one pass, so a model seen again is
 * written and read as just its integer key. write and read must keep the same field order: the key
 * first, then the image URL string.
 */
package com.meldalio.tv.promo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldalio.tv.promo.SlideContract.Model;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SlideContract$Model$$Parcelable implements Parcelable, ParcelWrapper<Model> {
    private Model model;

    public SlideContract$Model$$Parcelable(Model model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(model, parcel, flags, new IdentityCollection());
    }

    /**
     * A new instance produces the key followed by its URL. Writing the same instance twice with
     * one collection produces key, URL, key.
     */
    public static void write(Model model, Parcel parcel, int flags, IdentityCollection identity) {
        int key = identity.getKey(model);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            key = identity.put(model);
            parcel.writeInt(key);
            parcel.writeString(model.getImageUrl());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Model getParcel() {
        return model;
    }

    public static final Creator<SlideContract$Model$$Parcelable> CREATOR = new Creator<SlideContract$Model$$Parcelable>() {
        @Override
        public SlideContract$Model$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read uses a fresh IdentityCollection, just as writeToParcel does for
            // each write.
            return new SlideContract$Model$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SlideContract$Model$$Parcelable[] newArray(int size) {
            return new SlideContract$Model$$Parcelable[size];
        }
    };

    public static Model read(Parcel parcel, IdentityCollection identity) {
        Model model;

        int key = parcel.readInt();
        // A reserved key means that instance is still being built, so meeting it again is a loop
        // and deserialization stops.
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            model = (Model) identity.get(key);
        } else {
            // Reserving a key before reading marks this instance as in progress, so a nested
            // reference back to it is caught by the check above.
            int tempKey = identity.reserve();

            String imageUrl = parcel.readString();

            model = new Model(imageUrl);
            identity.put(tempKey, model);

            // The model is also stored under the key read from the parcel, so later references to
            // that key resolve to this same object.
            identity.put(key, model);
        }

        return model;
    }
}
