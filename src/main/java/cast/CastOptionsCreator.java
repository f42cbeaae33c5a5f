/*
 * Rebuilds CastOptions from a Parcel written by CastOptions.writeToParcel. createFromParcel reads
 * tagged fields in any order until the object's end position, keeps the last value read for each
 * id, and skips ids it does not know. Each local starts at null, false or zero, so a field missing
 * from the parcel reaches the constructor with that value, and the constructor then applies its
 * own defaults to the id, the namespace list and the launch options.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import castapi.AppLaunchOptions;
import castmedia.MediaOptions;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class CastOptionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object ends, which bounds the loop below.
        int len = SafeParcelReader.validateObjectHeader(parcel);
        String applicationId = null;
        ArrayList<String> supportedNamespaces = null;
        boolean resumeSavedSession = false;
        AppLaunchOptions aLaunchOptions = null;
        boolean flag = false;
        MediaOptions mediaOptions = null;
        boolean enableDebug = false;
        double dVal = 0;
        ArrayList<String> additionalNamespaces = null;
        boolean enableX = false;
        boolean enableY = false;
        boolean enableZ = false;
        boolean enableB = false;
        int retryCount = 0;
        boolean enableD = false;
        while(parcel.dataPosition() < len) {
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)) {
                // Ids 2 to 16 mirror writeToParcel; each case must read the same type the writer
                // used for that id.
                case 2: {
                    applicationId = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    supportedNamespaces = SafeParcelReader.createStringList(parcel, header);
                    continue;
                }
                case 4: {
                    resumeSavedSession = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 5: {
                    aLaunchOptions = SafeParcelReader.createParcelable(parcel, header, AppLaunchOptions.CREATOR);
                    continue;
                }
                // Id 6 holds autoplay, written from isAutoplayEnabled.
                case 6: {
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 7: {
                    mediaOptions = SafeParcelReader.createParcelable(parcel, header, MediaOptions.CREATOR);
                    continue;
                }
                case 8: {
                    enableDebug = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 9: {
                    dVal = SafeParcelReader.readDouble(parcel, header);
                    continue;
                }
                case 10: {
                    enableX = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 11: {
                    enableY = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 12: {
                    enableZ = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 13: {
                    additionalNamespaces = SafeParcelReader.createStringList(parcel, header);
                    continue;
                }
                case 14: {
                    enableB = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 15: {
                    retryCount = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 16: {
                    enableD = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                // Unknown ids are skipped using their recorded size, so parcels with extra fields
                // still parse.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Fails if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, len);
        // Example: a parcel holding only id 2 = "abc" gives applicationId "abc", an empty
        // namespace list, default launch options, every flag false, volume 0.0, retryCount 0, and
        // null mediaOptions and additionalNamespaces; autoplay ends up false here, whereas Builder
        // defaults it to true.
        return new CastOptions(applicationId, supportedNamespaces, resumeSavedSession, aLaunchOptions, flag, mediaOptions, enableDebug, dVal, enableX, enableY, enableZ, additionalNamespaces, enableB, retryCount, enableD);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CastOptions[size];
    }
}
