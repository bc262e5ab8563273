/*
 * Checks that PartScorer.scoreBuild adds each drawing part's wattage times its count, adds 30
 * percent and rounds up to the next multiple of 50, with monitors and the PSU counting for
 * nothing.
 */
package scoring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;

public class PartScorerTest {

    @Test
    public void recommendsTheDrawPlusHeadroomInStepsOf50() {
        PCBuild build = new PCBuild();
        // An empty build scores 0: no headroom or rounding lifts a zero draw.
        assertEquals(0, PartScorer.scoreBuild(build));
        // parts on their own power draw nothing from the PSU
        build.setMonitor1(new Part(2, 100, "Screen"));
        build.setPsu(new Part(1, 100, "PSU 500W"));
        assertEquals(0, PartScorer.scoreBuild(build));
        // 95 + 40 + 150 = 285 W, +30% = 371 W, up to 400 W
        build.setCpu(new Part(1, 100, "CPU"));
        build.setMotherboard(new Part(1, 100, "Board"));
        build.setVga(new Part(1, 100, "Card"));
        assertEquals(400, PartScorer.scoreBuild(build));
        // counts multiply: a second card is 435 W, +30% = 566 W, up to 600 W
        build.getVga().setCount(2);
        assertEquals(600, PartScorer.scoreBuild(build));
        // two sticks, two drives, a fan and an optical drive: 495 W, +30% = 644 W, up to 650 W
        build.setMemory(new Part(2, 100, "RAM"));
        build.setHddSsd1(new Part(2, 100, "SSD"));
        build.setCaseFan1(new Part(1, 100, "Fan"));
        build.setOpticalDrive(new Part(1, 100, "DVD"));
        assertEquals(650, PartScorer.scoreBuild(build));
    }
}
