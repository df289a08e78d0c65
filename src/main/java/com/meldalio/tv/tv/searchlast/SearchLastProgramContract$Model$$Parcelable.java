/*
 * Lets a SearchLastProgramContract.Model travel in a Parcel; since the model has no fields, only
 * an identity number is written and read. write records each instance in an IdentityCollection and
 * writes its key, so one instance referenced twice becomes the same key twice. read looks the key
 * up and either returns the instance already built for it or creates a fresh Model and registers
 * it. The Creator starts each top-level read with a new IdentityCollection, and writeToParcel does
 * the same for each write.
 */
package com.meldalio.tv.tv.searchlast;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SearchLastProgramContract$Model$$Parcelable implements Parcelable, ParcelWrapper<SearchLastProgramContract.Model> {

	private SearchLastProgramContract.Model model;

	public SearchLastProgramContract$Model$$Parcelable(SearchLastProgramContract.Model model$$2) {
		model = model$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(model, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(SearchLastProgramContract.Model model$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
		// getKey gives -1 for an instance not yet written; a known instance writes its old key, a
		// new one writes the key that put assigns.
		int identity$$1 = identityMap$$1.getKey(model$$1);
		if (identity$$1 != -1) {
			parcel$$1.writeInt(identity$$1);
		} else {
			parcel$$1.writeInt(identityMap$$1.put(model$$1));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public SearchLastProgramContract.Model getParcel() {
		return model;
	}

	public static final Parcelable.Creator<SearchLastProgramContract$Model$$Parcelable> CREATOR = new Parcelable.Creator<SearchLastProgramContract$Model$$Parcelable>() {
		@Override
		public SearchLastProgramContract$Model$$Parcelable createFromParcel(Parcel parcel$$2) {
			return new SearchLastProgramContract$Model$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public SearchLastProgramContract$Model$$Parcelable[] newArray(int size) {
			return new SearchLastProgramContract$Model$$Parcelable[size];
		}
	};

	public static SearchLastProgramContract.Model read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
		int identity$$2 = parcel$$3.readInt();
		if (identityMap$$2.containsKey(identity$$2)) {
			// A reserved key belongs to an instance still under construction, so returning it
			// would hand out an unfinished object.
			if (identityMap$$2.isReserved(identity$$2)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (SearchLastProgramContract.Model) identityMap$$2.get(identity$$2);
		}
		SearchLastProgramContract.Model model$$3;
		// The model is stored under both the reserved slot and the key read from the parcel, so a
		// later occurrence of that key resolves to this same instance.
		int reserve$$1 = identityMap$$2.reserve();
		model$$3 = new SearchLastProgramContract.Model();
		identityMap$$2.put(reserve$$1, model$$3);
		identityMap$$2.put(identity$$2, model$$3);
		return model$$3;
	}

}
