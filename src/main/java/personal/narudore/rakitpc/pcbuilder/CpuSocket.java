/*
 * CPU sockets a build can use, each with a display name from toString and the bare constant name
 * from getRawName.
 */
package personal.narudore.rakitpc.pcbuilder;

import androidx.annotation.NonNull;

public enum CpuSocket {
    LGA_775,
    LGA_1150,
    LGA_1151,
    LGA_1155,
    LGA_1200,
    LGA_1700,
    LGA_2011V3,
    LGA_2066,

    AM1,
    AM2,
    AM3,
    AM4,
    AM5,

    FM1,
    FM2,

    TR4,
    STRX4,
    SWRX8,
    STR5;

    public String getRawName() {
        return super.toString();
    }

    @NonNull
    @Override
    public String toString() {

        // These three need a lowercase s that the constant names lack. All others swap underscores
        // for spaces, so LGA_2011V3 shows as "LGA 2011V3".
        if ( this == STRX4 )
            return "sTRX4";
        else if ( this == STR5 )
            return "sTR5";
        else if ( this == SWRX8 )
            return "sWRX8";

        return super.toString().replace('_', ' ');
    }}
