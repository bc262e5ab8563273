/*
 * Rebuilds a GoogleSignInAccount from a Parcel, serving as the Parcelable.Creator the platform
 * calls when unmarshalling one. createFromParcel reads field headers until the parcel reaches the
 * end position returned by SafeParcelReader.o. It routes each header by its id into a local
 * variable and passes unknown ids to SafeParcelReader.n. It then builds the account from the
 * twelve collected values.
 */
package signin.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.o(parcel);
        // These defaults stay in place when a field id never appears: null for the object fields
        // and 0 for field1 and field8.
        ArrayList scopes = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri uri = null;
        String field7 = null;
        String field9 = null;
        String field11 = null;
        String field12 = null;
        long field8 = 0;
        int field1 = 0;
        // Each header carries the field id in its low 16 bits
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits, so the literals '\b', '\t', '\n' and '\f'
            // are ids 8, 9, 10 and 12.
            switch ((char) readInt) {
                case 1:
                    field1 = SafeParcelReader.k(parcel, readInt);
                    break;
                case 2:
                    field2 = SafeParcelReader.d(parcel, readInt);
                    break;
                case 3:
                    field3 = SafeParcelReader.d(parcel, readInt);
                    break;
                case 4:
                    field4 = SafeParcelReader.d(parcel, readInt);
                    break;
                case 5:
                    field5 = SafeParcelReader.d(parcel, readInt);
                    break;
                case 6:
                    uri = SafeParcelReader.c(parcel, readInt, Uri.CREATOR);
                    break;
                case 7:
                    field7 = SafeParcelReader.d(parcel, readInt);
                    break;
                case '\b':
                    field8 = SafeParcelReader.l(parcel, readInt);
                    break;
                case '\t':
                    field9 = SafeParcelReader.d(parcel, readInt);
                    break;
                case '\n':
                    // For id 10, the value from m is used as a byte length. The position is
                    // recorded, a Scope list is read, and then the position is set to start plus
                    // that length so the loop resumes at the next header. A length of 0 leaves
                    // scopes null without reading any list.
                    int size = SafeParcelReader.m(parcel, readInt);
                    int dataPosition = parcel.dataPosition();
                    if (size != 0) {
                        ArrayList scopeList = parcel.createTypedArrayList(Scope.CREATOR);
                        parcel.setDataPosition(dataPosition + size);
                        scopes = scopeList;
                        break;
                    } else {
                        scopes = null;
                        break;
                    }
                case 11:
                    field11 = SafeParcelReader.d(parcel, readInt);
                    break;
                case '\f':
                    field12 = SafeParcelReader.d(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.n(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, uri, field7, field8, field9, scopes, field11, field12);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Gives the platform a typed GoogleSignInAccount array of the requested length, with every
        // element null.
        return new GoogleSignInAccount[i];
    }
}
