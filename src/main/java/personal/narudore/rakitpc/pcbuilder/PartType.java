/*
 * Kinds of parts a build holds; each PCBuild part setter stamps its part with one of these.
 */
package personal.narudore.rakitpc.pcbuilder;

public enum PartType {

    CPU,
    MOTHERBOARD,
    MEMORY,
    VGA,
    HDD_SSD,
    PSU,
    CASE,
    HSF,
    MOUSE_KEYBOARD,
    MOUSEPAD,
    MONITOR,
    OPTICAL_DRIVE,
    CASE_FAN,
    SPEAKER,
    UPS_STABILIZER,
    HEADSET,
    SOUND_CARD,
    THERMAL_PASTE;

}
