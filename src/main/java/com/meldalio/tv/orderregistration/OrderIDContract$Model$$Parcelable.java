/*
 * Lets an OrderIDContract.Model travel through an Android Parcel. The wrapper holds one model, and
 * writeToParcel and CREATOR pass it to the static write and read, each with a fresh
 * IdentityCollection so repeated instances share one key. Only that key is written; neither mode
 * nor code goes into the parcel. A model read back therefore starts on Mode.TV with an empty code.
 */
package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderIDContract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<com.meldalio.tv.orderregistration.OrderIDContract.Model>
{
    
    /**
     * Android looks this field up by name to recreate the wrapper, so it has to stay public,
     * static and final even with no reference here.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable> CREATOR = new Parcelable.Creator<com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable>() {


        @Override
        public com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable createFromParcel(
            Parcel parcel$$9)
        {
            return new com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable(read(parcel$$9,new IdentityCollection()));
        }

        @Override
        public com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable[] newArray(
            int size)
        {
            return new com.meldalio.tv.orderregistration.OrderIDContract$Model$$Parcelable[size] ;
        }

    }
    ;
    /**
     * Holds the instance passed in or rebuilt by CREATOR; getParcel returns it as is.
     */
    private com.meldalio.tv.orderregistration.OrderIDContract.Model model;

    public OrderIDContract$Model$$Parcelable(com.meldalio.tv.orderregistration.OrderIDContract.Model model) {
        super();
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel$$10, int flags) {
        write(model, parcel$$10, flags, new IdentityCollection());
    }

    public static void write(com.meldalio.tv.orderregistration.OrderIDContract.Model model, Parcel parcel$$11, int flags, IdentityCollection identityMap$$2) {
        // A result of -1 means this model is new to the pass; any other value is the key it
        // already got, and that key is written again.
        int identity$$7 = identityMap$$2 .getKey(model);
        if (identity$$7 != -1) {
            parcel$$11 .writeInt(identity$$7);
        } else {
            // put stores the model and returns its new key, and that integer is all the parcel
            // gets for it.
            parcel$$11 .writeInt(identityMap$$2 .put(model));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.meldalio.tv.orderregistration.OrderIDContract.Model getParcel() {
        return model;
    }

    public static com.meldalio.tv.orderregistration.OrderIDContract.Model read(Parcel parcel$$15, IdentityCollection identityMap$$3) {
        int identity$$8 = parcel$$15 .readInt();
        com.meldalio.tv.orderregistration.OrderIDContract.Model model;
        if (identityMap$$3 .containsKey(identity$$8)) {
            // A key that is reserved but not yet filled means the reader came back to an object it
            // is still building, so deserialization stops with an exception.
            if (identityMap$$3 .isReserved(identity$$8)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                model = (com.meldalio.tv.orderregistration.OrderIDContract.Model) identityMap$$3 .get(identity$$8);
                return model;
            }
        } else {
            // The slot is reserved first so a nested reference to the same key during construction
            // would throw above. It is then filled with the fresh model, and the parcel's identity
            // is mapped to that model so later references reuse it.
            int key$$10 = identityMap$$3 .reserve(   );
            model = new com.meldalio.tv.orderregistration.OrderIDContract.Model();
            identityMap$$3 .put(key$$10, model);

            identityMap$$3 .put(identity$$8, model);
            return model;
        }

    }

}
