package com.meldalio.tv.promo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldalio.tv.api.model.Banner;
import com.meldalio.tv.api.model.Banner$$Parcelable;
import com.meldalio.tv.promo.PromoContract.Model;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PromoContract$Model$$Parcelable implements Parcelable, ParcelWrapper<Model> {
    private Model model;

    public PromoContract$Model$$Parcelable(Model model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(model, parcel, flags, new IdentityCollection());
    }

    /**
     * Each instance is written once: a repeat writes only its existing key, the first occurrence
     * writes a new key followed by the banner count (-1 for a null list) and the banners. read must
     * consume fields in this same order.
     */
    public static void write(Model model, Parcel parcel, int flags, IdentityCollection identity) {
        int key = identity.getKey(model);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            key = identity.put(model);
            parcel.writeInt(key);
            List<Banner> banners = model.getBanners();
            if (banners == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(banners.size());
                for (Banner banner : banners) {
                    Banner$$Parcelable.write(banner, parcel, flags, identity);
                }
            }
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

    public static final Creator<PromoContract$Model$$Parcelable> CREATOR = new Creator<PromoContract$Model$$Parcelable>() {
        @Override
        public PromoContract$Model$$Parcelable createFromParcel(Parcel parcel) {
            return new PromoContract$Model$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PromoContract$Model$$Parcelable[] newArray(int size) {
            return new PromoContract$Model$$Parcelable[size];
        }
    };

    /**
     * A key seen before returns the instance already built for it. A reserved key means the object
     * refers back to itself before it was finished, which cannot be resolved.
     */
    public static Model read(Parcel parcel, IdentityCollection identity) {
        Model model;

        int key = parcel.readInt();
        if (identity.containsKey(key)) {
            if (identity.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            model = (Model) identity.get(key);
        } else {
            int tempKey = identity.reserve();
            model = new Model();
            identity.put(tempKey, model);

            int size = parcel.readInt();
            ArrayList<Banner> banners = null;
            if (size >= 0) {
                banners = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    banners.add(Banner$$Parcelable.read(parcel, identity));
                }
            }
            model.setBanners(banners);

            // Also stored under the written key, so later references in the same parcel resolve to
            // this instance.
            identity.put(key, model);
        }

        return model;
    }
}
