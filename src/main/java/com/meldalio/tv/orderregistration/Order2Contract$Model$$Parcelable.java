package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Order2Contract.Model. Only an identity number is written, and
 * unparcelling builds a new Model whose constants come from its field initializers.
 */
public class Order2Contract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<com.meldalio.tv.orderregistration.Order2Contract.Model>
{
    
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable> CREATOR = new Parcelable.Creator<com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable>() {


        @Override
        public com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable createFromParcel(
            Parcel parcel$$9)
        {
            // Each top-level unparcel starts a fresh IdentityCollection, so identities are scoped
            // to a single parcel.
            return new com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable(read(parcel$$9,new IdentityCollection()));
        }

        @Override
        public com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable[] newArray(
            int size)
        {
            return new com.meldalio.tv.orderregistration.Order2Contract$Model$$Parcelable[size] ;
        }

    }
    ;
    private com.meldalio.tv.orderregistration.Order2Contract.Model model;

    public Order2Contract$Model$$Parcelable(com.meldalio.tv.orderregistration.Order2Contract.Model model) {
        super();
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel$$10, int flags) {
        write(model, parcel$$10, flags, new IdentityCollection());
    }

    /**
     * An instance seen earlier in the same pass is written as its existing key, and a new one
     * receives a fresh key. getKey returns -1 when the instance is unknown.
     */
    public static void write(com.meldalio.tv.orderregistration.Order2Contract.Model model, Parcel parcel$$11, int flags, IdentityCollection identityMap$$2) {
        int identity$$7 = identityMap$$2 .getKey(model);
        if (identity$$7 != -1) {
            parcel$$11 .writeInt(identity$$7);
        } else {
            parcel$$11 .writeInt(identityMap$$2 .put(model));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.meldalio.tv.orderregistration.Order2Contract.Model getParcel() {
        return model;
    }

    /**
     * A known, unreserved key returns the instance already built. A reserved key means that object
     * is still under construction, which is treated as an instance loop and throws.
     */
    public static com.meldalio.tv.orderregistration.Order2Contract.Model read(Parcel parcel$$15, IdentityCollection identityMap$$3) {
        int identity$$8 = parcel$$15 .readInt();
        com.meldalio.tv.orderregistration.Order2Contract.Model model;
        if (identityMap$$3 .containsKey(identity$$8)) {
            if (identityMap$$3 .isReserved(identity$$8)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                model = (com.meldalio.tv.orderregistration.Order2Contract.Model) identityMap$$3 .get(identity$$8);
                return model;
            }
        } else {
            // Reserving before construction is what makes a self-reference during construction
            // detectable.
            int key$$10 = identityMap$$3 .reserve(   );
            model = new com.meldalio.tv.orderregistration.Order2Contract.Model();
            identityMap$$3 .put(key$$10, model);

            // Also mapped under the parcel's identity, so repeated references in the same parcel
            // share this instance.
            identityMap$$3 .put(identity$$8, model);
            return model;
        }

    }

}
