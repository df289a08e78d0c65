/*
 * Parceler wrapper that lets RegistrationContract.Model travel in a Parcel. Model has no
 * properties, so write stores only an identity number for the instance, taken from an
 * IdentityCollection shared across one write pass. read turns that number back into a Model using
 * a collection shared across one read pass. CREATOR starts each read with a fresh collection, and
 * getParcel returns the held model. Because no field data is stored, a read Model is a new empty
 * instance rather than the object that was written.
 */
package com.meldalio.tv.orderregistration;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RegistrationContract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<RegistrationContract.Model>
{

  private RegistrationContract.Model model$$0;

  public RegistrationContract$Model$$Parcelable(RegistrationContract.Model model$$2) {
    model$$0 = model$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(model$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(RegistrationContract.Model modelParam$$0, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    // getKey returns -1 for an instance not yet seen in this pass; otherwise its earlier id is
    // written again, so repeated references share one number.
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
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public RegistrationContract.Model getParcel() {
    return model$$0;
  }

  public static final Parcelable.Creator<RegistrationContract$Model$$Parcelable> CREATOR = new Parcelable.Creator<RegistrationContract$Model$$Parcelable>() {
    @Override
    public RegistrationContract$Model$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new RegistrationContract$Model$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public RegistrationContract$Model$$Parcelable[] newArray(int size) {
      return new RegistrationContract$Model$$Parcelable[size];
    }
  };

  public static RegistrationContract.Model read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$3.readInt();
    RegistrationContract.Model model$$1;
    // A reserved id means the model is still being built, so seeing it again would be a reference
    // loop.
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      model$$1 = (RegistrationContract.Model) identityCollection$$1.get(identity$$1);
    } else {
      // A key is reserved before the model is created. The model is then stored under that key and
      // under the parcel's id, so later reads of the same id return this instance; two writes of
      // one model (ids k, k) read back as one shared Model.
      int key$$0 = identityCollection$$1.reserve();
      RegistrationContract.Model model$$0 = new RegistrationContract.Model();
      identityCollection$$1.put(key$$0, model$$0);
      identityCollection$$1.put(identity$$1, model$$0);
      model$$1 = model$$0;
    }
    return model$$1;
  }

}
