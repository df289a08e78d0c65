/*
 * Flattens an ArchiveCalendarContract.Model into an Android Parcel and rebuilds it, so the model
 * can travel as a Parcelable. writeToParcel starts a fresh IdentityCollection and calls write,
 * which emits an int key and, for an instance not yet seen, the model's date as a Serializable.
 * The CREATOR calls read, which consumes the same int-then-date sequence in the same order. The
 * shared identity map lets one instance written twice in a stream come back as a single object.
 */
package com.meldalio.tv.archive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArchiveCalendarContract$Model$$Parcelable
    implements Parcelable, ParcelWrapper<com.meldalio.tv.archive.ArchiveCalendarContract.Model>
{

  /**
   * The wrapped model; getParcel hands back this same reference.
   */
  private com.meldalio.tv.archive.ArchiveCalendarContract.Model model$$0;

  @SuppressWarnings("UnusedDeclaration")
  public ArchiveCalendarContract$Model$$Parcelable(ArchiveCalendarContract.Model model$$2) {
    model$$0 = model$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(model$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.meldalio.tv.archive.ArchiveCalendarContract.Model model$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // A key other than -1 means this instance was already written into this parcel, so only its
    // key is written and the reader resolves it from its map.
    int identity$$0 = identityMap$$0 .getKey(model$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      int key$$0 = identityMap$$0 .put(model$$1);
      parcel$$1 .writeInt(key$$0);
      parcel$$1 .writeSerializable(model$$1.getDate());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ArchiveCalendarContract.Model getParcel() {
    return model$$0;
  }

  public static final Parcelable.Creator<ArchiveCalendarContract$Model$$Parcelable> CREATOR = new Creator<ArchiveCalendarContract$Model$$Parcelable>() {
    public ArchiveCalendarContract$Model$$Parcelable createFromParcel(Parcel parcel$$1) {
      IdentityCollection identityMap$$1;
      identityMap$$1 = new IdentityCollection();
      return new ArchiveCalendarContract$Model$$Parcelable(read(parcel$$1, identityMap$$1));
    }
    public ArchiveCalendarContract$Model$$Parcelable[] newArray(int size) {
      return new ArchiveCalendarContract$Model$$Parcelable[size];
    }
  };
  @SuppressWarnings("UnusedDeclaration")
  public static com.meldalio.tv.archive.ArchiveCalendarContract.Model read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ArchiveCalendarContract.Model) identityMap$$1 .get(identity$$1);
    } else {
      // The key is reserved before the date is read, so a reference back to this model during
      // construction hits the reserved check above and fails instead of recursing. The finished
      // model is stored under both the reserved key and the key read from the parcel.
      int key$$1 = identityMap$$1 .reserve();
      Date date$$0 = (Date) parcel$$2 .readSerializable();
      ArchiveCalendarContract.Model model$$2 = new com.meldalio.tv.archive.ArchiveCalendarContract.Model(date$$0);
      identityMap$$1 .put(key$$1, model$$2);
      identityMap$$1 .put(identity$$1, model$$2);
      return model$$2;
    }
  }

}
