/*
 * Wraps an OrderRegistrationContract.Model for Parcel transfer using Parceler's
 * IdentityCollection, so the same instance inside one parcel is written once and read back as one
 * object. write stores only an integer identity key; no field of the Model goes into the parcel.
 * read therefore returns either an instance already seen under that key or a new Model with its
 * default tab.
 */
package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderRegistrationContract$Model$$Parcelable implements Parcelable, ParcelWrapper<OrderRegistrationContract.Model> {
    private OrderRegistrationContract.Model model;

    public OrderRegistrationContract$Model$$Parcelable(OrderRegistrationContract.Model model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(model, dest, flags, new IdentityCollection());
    }

    public static void write(OrderRegistrationContract.Model model, Parcel parcel, int flags, IdentityCollection parcels) {

        // getKey gives -1 when this instance has not been written in the current pass. Otherwise
        // the existing key is written again, so the reader can resolve it to the same object.
        int parcelId = parcels.getKey(model);
        if (parcelId != -1) {
            parcel.writeInt(parcelId);
            return;
        }

        // put registers the instance and returns a new key, and that key is the only data written
        // for it.
        parcel.writeInt(parcels.put(model));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public OrderRegistrationContract.Model getParcel() {
        return model;
    }

    public static final Creator<OrderRegistrationContract$Model$$Parcelable> CREATOR = new Creator<OrderRegistrationContract$Model$$Parcelable>() {
        @Override
        public OrderRegistrationContract$Model$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read starts with an empty IdentityCollection, so keys do not carry
            // over between separate parcels.
            return new OrderRegistrationContract$Model$$Parcelable(read(in, new IdentityCollection()));
        }

        @Override
        public OrderRegistrationContract$Model$$Parcelable[] newArray(int size) {
            return new OrderRegistrationContract$Model$$Parcelable[size];
        }
    };

    public static OrderRegistrationContract.Model read(Parcel in, IdentityCollection parcels) {

        int parcelId = in.readInt();
        OrderRegistrationContract.Model model;
        if(parcels.containsKey(parcelId)) {
            // A key that is reserved but not yet filled means its object is still being built, so
            // resolving it would create a loop.
            if(parcels.isReserved(parcelId)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            model = (OrderRegistrationContract.Model)parcels.get(parcelId);
        } else {
            // A slot is reserved before the Model is built, and the instance is then stored under
            // both the reserved id and the key read from the parcel.
            int id = parcels.reserve();
            model = new OrderRegistrationContract.Model();
            parcels.put(id, model);
            parcels.put(parcelId, model);
        }
        return model;
    }
}
