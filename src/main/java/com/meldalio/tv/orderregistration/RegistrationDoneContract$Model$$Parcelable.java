/*
 * Parceler wrapper for RegistrationDoneContract.Model, which has no properties, so only an
 * identity number per instance is stored. write takes that number from an IdentityCollection
 * shared across one write pass, giving repeated references to the same model the same number. read
 * uses a collection shared across one read pass to return an already rebuilt instance or create a
 * new empty Model. CREATOR starts each read with a fresh collection, so a model read from a parcel
 * is always a new object.
 */
package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RegistrationDoneContract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<RegistrationDoneContract.Model>
{

  private RegistrationDoneContract.Model model$$0;

  public RegistrationDoneContract$Model$$Parcelable(RegistrationDoneContract.Model model$$2) {
    model$$0 = model$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(model$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(RegistrationDoneContract.Model modelParam$$0, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // -1 from getKey means this instance has not been written in this pass, so put assigns and
    // returns a new id.
    int identity$$0 = identityCollection$$0.getKey(modelParam$$0);
    if (identity$$0 != -1) {
       // identity already present in map
       parcel$$1.writeInt(identity$$0);
    } else {
      // identity not in map
      parcel$$1.writeInt(identityCollection$$0.put(modelParam$$0));
    }
  }

  @Override
  public int describeContents() {
    // Zero means no file descriptors are written.
    return 0;
  }

  @Override
  public RegistrationDoneContract.Model getParcel() {
    return model$$0;
  }

  public static final Parcelable.Creator<RegistrationDoneContract$Model$$Parcelable> CREATOR = new Parcelable.Creator<RegistrationDoneContract$Model$$Parcelable>() {
    @Override
    public RegistrationDoneContract$Model$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new RegistrationDoneContract$Model$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public RegistrationDoneContract$Model$$Parcelable[] newArray(int size) {
      return new RegistrationDoneContract$Model$$Parcelable[size];
    }
  };

  public static RegistrationDoneContract.Model read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$3.readInt();
    RegistrationDoneContract.Model model$$1;
    // Finding the id still reserved means construction is in progress, so reading would loop.
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      model$$1 = (RegistrationDoneContract.Model) identityCollection$$1.get(identity$$1);
    } else {
      // The new model is stored under both the reserved key and the parcel's id, so a second read
      // of the same id returns this instance.
      int key$$0 = identityCollection$$1.reserve();
      RegistrationDoneContract.Model model$$0 = new RegistrationDoneContract.Model();
      identityCollection$$1.put(key$$0, model$$0);
      identityCollection$$1.put(identity$$1, model$$0);
      model$$1 = model$$0;
    }
    return model$$1;
  }

}
