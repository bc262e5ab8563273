/*
 * Holds one computer build: an id, a name, a creation time in milliseconds, a CPU socket, and one
 * slot per part, with several part kinds given two slots. Each part setter stamps its part with a
 * PartType, and the CPU and motherboard setters also copy the build's socket into the part, which
 * setSocket keeps in step afterwards. getParts lists every slot in a fixed order, nulls included;
 * getPartList drops the nulls and feeds toString and getTotalPrice. Builds are equal, and hash
 * alike, by id alone.
 */
package personal.narudore.rakitpc.pcbuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class PCBuild implements Serializable {

    /**
     * Shared with Part and SavedPart; changing it stops earlier serialized builds from being read
     * back.
     */
    private static final long serialVersionUID = 10700L;

    /**
     * Unique identity for each {@link PCBuild}
     */
    private long id;

    private String name;

    /**
     * Set to System.currentTimeMillis at construction and changed only through setDateMillis.
     */
    private long dateMillis;

    /**
     * Null until setSocket runs; passed down to the CPU and motherboard parts.
     */
    private CpuSocket socket;

    private Part cpu;

    private Part motherboard;

    private Part vga;

    private Part psu;

    /**
     * hsf, hddSsd, monitor, mouseKeyboard and caseFan each have two slots, and both slots stamp
     * the same PartType.
     */
    private Part hsf1;

    private Part hsf2;

    private Part memory;

    private Part hddSsd1;

    private Part hddSsd2;

    private Part casing;

    private Part opticalDrive;

    private Part caseFan1;

    private Part caseFan2;

    private Part mouseKeyboard1;

    private Part mouseKeyboard2;

    private Part mousepad;

    private Part monitor1;

    private Part monitor2;

    private Part speaker;

    private Part headset;

    private Part upsStabilizer;

    private Part thermalPaste;

    private Part soundCard;

    @Override
    public final String toString() {
        // Gives the name, a blank line, then one "+ name" line per filled slot in getParts order;
        // for example, "Office" with a CPU X and a PSU Y gives "Office\n\n+ X\n+ Y".
        StringBuilder strBuilder = new StringBuilder().append(this.name);
        strBuilder.append("\n");

        for ( Part part : getPartList() )
            strBuilder.append("\n+ ").append( part.getName() );

        return strBuilder.toString();
    }

    /**
     * Defaults the id to -1, so all builds made this way compare equal to each other until setId
     * runs.
     */
    public PCBuild() {
        this(-1);
    }

    public PCBuild( long id ) {
        // Starts with an empty name and the current time; the socket and all parts are null.
        this.id = id;
        this.name = "";
        this.dateMillis = System.currentTimeMillis();
    }

    public final Part getThermalPaste() {
        return thermalPaste;
    }

    public final long getTotalPrice() {
        // Sums price times count over filled slots, so an empty build totals 0; a memory part with
        // count 2 at 500 plus a CPU at 2000 gives 1000 + 2000 = 3000.
        long totalPrice = 0;
        for ( Part part : getPartList() )
            totalPrice += part.getTotalPrice();
        return totalPrice;
    }

    public final Part getUpsStabilizer() {
        return upsStabilizer;
    }

    public final Part getVga() {
        return vga;
    }

    /**
     * Like every part setter, this stores the part and then sets its type, and null just empties
     * the slot. The Part object itself is changed, so one Part placed in two slots keeps whichever
     * type was set last.
     */
    public final void setCasing(Part casing) {
        this.casing = casing;
        if ( casing != null )
            this.casing.setType(PartType.CASE);
    }

    public final void setCaseFan1(Part caseFan1) {
        this.caseFan1 = caseFan1;
        if ( caseFan1 != null )
            this.caseFan1.setType(PartType.CASE_FAN);
    }

    public final void setCaseFan2(Part caseFan2) {
        this.caseFan2 = caseFan2;
        if ( caseFan2 != null )
            this.caseFan2.setType(PartType.CASE_FAN);
    }

    /**
     * Also gives the CPU the build's current socket, which may be null; whether setSocket runs
     * before or after, the CPU ends up matching.
     */
    public final void setCpu(Part cpu) {
        this.cpu = cpu;
        if ( cpu != null ) {
            this.cpu.setType(PartType.CPU);
            this.cpu.setSocket(this.socket);
        }
    }

    public final void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public final void setHddSsd1(Part hddSsd1) {
        this.hddSsd1 = hddSsd1;
        if ( hddSsd1 != null )
            this.hddSsd1.setType(PartType.HDD_SSD);
    }

    public final void setHddSsd2(Part hddSsd2) {
        this.hddSsd2 = hddSsd2;
        if ( hddSsd2 != null )
            this.hddSsd2.setType(PartType.HDD_SSD);
    }

    public final void setHsf1(Part hsf1) {
        this.hsf1 = hsf1;
        if ( hsf1 != null )
            this.hsf1.setType(PartType.HSF);
    }

    public final void setHsf2(Part hsf2) {
        this.hsf2 = hsf2;
        if ( hsf2 != null )
            this.hsf2.setType(PartType.HSF);
    }

    public final void setHeadset(Part headset) {
        this.headset = headset;
        if ( headset != null )
            this.headset.setType(PartType.HEADSET);
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setMemory(Part memory) {
        this.memory = memory;
        if ( memory != null )
            this.memory.setType(PartType.MEMORY);
    }

    public final void setMonitor1(Part monitor1) {
        this.monitor1 = monitor1;
        if ( monitor1 != null )
            this.monitor1.setType(PartType.MONITOR);
    }

    public final void setMonitor2(Part monitor2) {
        this.monitor2 = monitor2;
        if ( monitor2 != null )
            this.monitor2.setType(PartType.MONITOR);
    }

    public final void setMotherboard(Part motherboard) {
        this.motherboard = motherboard;
        if ( motherboard != null ) {
            this.motherboard.setType(PartType.MOTHERBOARD);
            this.motherboard.setSocket(this.socket);
        }
    }

    public final void setMouseKeyboard1(Part mouseKeyboard1) {
        this.mouseKeyboard1 = mouseKeyboard1;
        if ( mouseKeyboard1 != null )
            this.mouseKeyboard1.setType(PartType.MOUSE_KEYBOARD);
    }

    public final void setMouseKeyboard2(Part mouseKeyboard2) {
        this.mouseKeyboard2 = mouseKeyboard2;
        if ( mouseKeyboard2 != null )
            this.mouseKeyboard2.setType(PartType.MOUSE_KEYBOARD);
    }

    public final void setMousepad(Part mousepad) {
        this.mousepad = mousepad;
        if ( mousepad != null )
            this.mousepad.setType(PartType.MOUSEPAD);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOpticalDrive(Part opticalDrive) {
        this.opticalDrive = opticalDrive;
        if ( opticalDrive != null )
            this.opticalDrive.setType(PartType.OPTICAL_DRIVE);
    }

    public final void setPsu(Part psu) {
        this.psu = psu;
        if ( psu != null )
            this.psu.setType(PartType.PSU);
    }

    /**
     * Pushes the new socket into any CPU and motherboard already set, so all three agree; a null
     * socket clears theirs too.
     */
    public final void setSocket(CpuSocket cpuSocket) {
        this.socket = cpuSocket;
        if ( this.cpu != null )
            this.cpu.setSocket(this.socket);
        if ( this.motherboard != null )
            this.motherboard.setSocket(this.socket);
    }

    public final Part[] getParts() {
        // A new 23-entry array in a fixed order, with null for empty slots; this order, not field
        // order, drives toString and getPartList.
        return new Part[]{
                this.cpu,
                this.motherboard,
                this.memory,
                this.vga,
                this.hddSsd1,
                this.hddSsd2,
                this.psu,
                this.casing,
                this.hsf1,
                this.hsf2,
                this.opticalDrive,
                this.monitor1,
                this.monitor2,
                this.mouseKeyboard1,
                this.mouseKeyboard2,
                this.mousepad,
                this.caseFan1,
                this.caseFan2,
                this.speaker,
                this.upsStabilizer,
                this.headset,
                this.soundCard,
                this.thermalPaste
        };
    }

    public final void setSoundCard(Part soundCard) {
        this.soundCard = soundCard;
        if ( soundCard != null )
            this.soundCard.setType(PartType.SOUND_CARD);
    }

    public final Part getCpu() {
        return cpu;
    }

    public final void setSpeaker(Part speaker) {
        this.speaker = speaker;
        if ( speaker != null )
            this.speaker.setType(PartType.SPEAKER);
    }

    public final Part getCasing() {
        return casing;
    }

    public final void setThermalPaste(Part thermalPaste) {
        this.thermalPaste = thermalPaste;
        // Each call retypes the given object, so reusing a Part from another slot changes its type
        // there as well.
        if ( thermalPaste != null )
            this.thermalPaste.setType(PartType.THERMAL_PASTE);
    }

    public final Part getCaseFan1() {
        return caseFan1;
    }

    public final void setUpsStabilizer(Part upsStabilizer) {
        this.upsStabilizer = upsStabilizer;
        if ( upsStabilizer != null )
            this.upsStabilizer.setType(PartType.UPS_STABILIZER);
    }

    public final Part getCaseFan2() {
        return caseFan2;
    }

    public final void setVga(Part vga) {
        this.vga = vga;
        if ( vga != null )
            this.vga.setType(PartType.VGA);
    }

    @Override
    public final boolean equals(Object obj) {
        // Only the id counts, so name, date and parts are ignored; null or any non-PCBuild falls
        // to Object identity, which is false here.
        if ( obj instanceof PCBuild )
            return id == ((PCBuild)obj).id;
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        // Equal builds share an id, so they hash alike
        return Long.hashCode(id);
    }

    public final long getDateMillis() {
        return dateMillis;
    }

    public final Part getHddSsd1() {
        return hddSsd1;
    }

    public final Part getHddSsd2() {
        return hddSsd2;
    }

    public final Part getHsf1() {
        return hsf1;
    }

    public final Part getHsf2() {
        return hsf2;
    }

    public final Part getHeadset() {
        return headset;
    }

    public final long getId() {
        return id;
    }

    public final Part getMemory() {
        return memory;
    }

    public final Part getMonitor1() {
        return monitor1;
    }

    public final Part getMonitor2() {
        return monitor2;
    }

    public final Part getMotherboard() {
        return motherboard;
    }

    public final Part getMouseKeyboard1() {
        return mouseKeyboard1;
    }

    public final Part getMouseKeyboard2() {
        return mouseKeyboard2;
    }

    public final Part getMousepad() {
        return mousepad;
    }

    public final String getName() {
        return name;
    }

    public final Part getOpticalDrive() {
        return opticalDrive;
    }

    public final Part getPsu() {
        return psu;
    }

    public final ArrayList<Part> getPartList() {
        // Filters getParts, keeping its order; 7 is only a starting capacity. The list is new on
        // each call, but the Part objects in it are the build's own.
        ArrayList<Part> list = new ArrayList<>(7);
        for ( Part part : getParts() )
            if ( part != null )
                list.add(part);
        return list;
    }

    /**
     * Null if setSocket was never called.
     */
    public final CpuSocket getSocket() {
        return socket;
    }

    public final Part getSoundCard() {
        return soundCard;
    }

    public final Part getSpeaker() {
        return speaker;
    }
}
