/*
 * Estimates a build's power supply need from typical draws per part type; of each part, only its
 * type and count are read.
 */
package scoring;

import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;

public final class PartScorer {

    /**
     * The browser package CustomTabLauncher picked, cached between launches; null when none.
     */
    public static String customTabsPackage;

    /**
     * Recommended PSU wattage of a build. The parts carry no wattage of their own, so each part
     * powered by the PSU counts a typical draw for its type, times its count: CPU 95 W, VGA 150 W,
     * motherboard 40 W, optical drive 25 W, HDD/SSD and sound card 10 W, memory, HSF and case
     * fan 5 W. Parts on their own power (monitor, speaker, UPS...) count 0. The sum gets 30%
     * headroom and is rounded up to a multiple of 50 W: CPU + VGA + board = 285 W gives 400 W.
     * A build drawing nothing gives 0.
     */
    public static int scoreBuild(PCBuild build) {
        int watts = 0;
        for (Part part : build.getParts()) {
            // Slots can be null, and they add nothing to the sum.
            if (part == null) {
                continue;
            }
            // Types without a case keep this 0, since the switch has no default.
            int draw = 0;
            switch (part.getType()) {
                case CPU:
                    draw = 95;
                    break;
                case VGA:
                    draw = 150;
                    break;
                case MOTHERBOARD:
                    draw = 40;
                    break;
                case OPTICAL_DRIVE:
                    draw = 25;
                    break;
                case HDD_SSD:
                case SOUND_CARD:
                    draw = 10;
                    break;
                case MEMORY:
                case HSF:
                case CASE_FAN:
                    draw = 5;
                    break;
            }
            watts += draw * part.getCount();
        }
        // Multiplying by 13, adding 9 and dividing by 10 rounds the 30% headroom up to a whole
        // watt: 95 W gives (1235 + 9) / 10 = 124 W.
        int withHeadroom = (watts * 13 + 9) / 10;
        // Adding 49 before the integer division rounds up to the next 50: 124 gives 173 / 50 = 3,
        // so 150 W; an exact multiple stays as it is.
        return (withHeadroom + 49) / 50 * 50;
    }
}
