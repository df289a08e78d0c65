/*
 * Lets an Order1Contract.Model travel through an Android Parcel. The wrapper holds one model, and
 * writeToParcel and CREATOR pass it to the static write and read, each with a fresh
 * IdentityCollection. Within one pass, an instance seen twice is written as the same integer key
 * and read back as the same object. Only that key goes into the parcel, because the model has no
 * state and is rebuilt with its no-argument constructor.
 */
package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Order1Contract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<com.meldalio.tv.orderregistration.Order1Contract.Model>
{
    
    /**
     * Android looks this field up by name when it unparcels the wrapper, so it must stay public,
     * static and final even though nothing here refers to it.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable> CREATOR = new Parcelable.Creator<com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable>() {


        @Override
        public com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable createFromParcel(
            Parcel parcel$$9)
        {
            return new com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable(read(parcel$$9,new IdentityCollection()));
        }

        @Override
        public com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable[] newArray(
            int size)
        {
            return new com.meldalio.tv.orderregistration.Order1Contract$Model$$Parcelable[size] ;
        }

    }
    ;
    /**
     * Holds the instance given to the constructor or rebuilt by CREATOR; getParcel returns it
     * unchanged.
     */
    private com.meldalio.tv.orderregistration.Order1Contract.Model model;

    public Order1Contract$Model$$Parcelable(com.meldalio.tv.orderregistration.Order1Contract.Model model) {
        super();
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel$$10, int flags) {
        write(model, parcel$$10, flags, new IdentityCollection());
    }

    public static void write(com.meldalio.tv.orderregistration.Order1Contract.Model model, Parcel parcel$$11, int flags, IdentityCollection identityMap$$2) {
        // getKey gives -1 for a model not yet seen in this pass; otherwise the key from its first
        // sighting is written again, so the reader can hand back the same object.
        int identity$$7 = identityMap$$2 .getKey(model);
        if (identity$$7 != -1) {
            parcel$$11 .writeInt(identity$$7);
        } else {
            // On first sighting, put registers the model and returns a new key, and that key is
            // the only data written for it.
            parcel$$11 .writeInt(identityMap$$2 .put(model));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.meldalio.tv.orderregistration.Order1Contract.Model getParcel() {
        return model;
    }

    public static com.meldalio.tv.orderregistration.Order1Contract.Model read(Parcel parcel$$15, IdentityCollection identityMap$$3) {
        int identity$$8 = parcel$$15 .readInt();
        com.meldalio.tv.orderregistration.Order1Contract.Model model;
        if (identityMap$$3 .containsKey(identity$$8)) {
            // A reserved key has no finished object behind it yet, so a reference back to it means
            // a loop during construction; the read throws rather than return a half-built model.
            if (identityMap$$3 .isReserved(identity$$8)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                model = (com.meldalio.tv.orderregistration.Order1Contract.Model) identityMap$$3 .get(identity$$8);
                return model;
            }
        } else {
            // A slot is reserved before the model is constructed, so a nested read of the same key
            // would land in the reserved branch above. The slot is then filled with the new model,
            // and the identity read from the parcel is mapped to it for later references.
            int key$$10 = identityMap$$3 .reserve(   );
            model = new com.meldalio.tv.orderregistration.Order1Contract.Model();
            identityMap$$3 .put(key$$10, model);

            identityMap$$3 .put(identity$$8, model);
            return model;
        }

    }

}
