/*
 * Maps saved PC builds to and from the "build" table of the SQLite database obtained through
 * dbHelper. Reading goes through getAllBuilds, which calls readPart once per component slot to
 * rebuild each PCBuild row by row. Writing goes through insertBuild or updateBuild, which call
 * toContentValues to flatten a build into name, date, socket and four columns for each of 23
 * component slots. Both directions rely on the same column naming: a part column plus matching
 * _price, _count and _customized columns. An empty component slot is stored with a null name and
 * is read back as a null part.
 */
package app.build;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;

public final class BuildRepository
{
    /**
     * Each repository method asks this helper for a readable or writable database on every call
     * instead of keeping one open in a field.
     */
    public final BuildDatabaseHelper dbHelper;

    public BuildRepository(Context context) { this.dbHelper = new BuildDatabaseHelper(context); }

    /**
     * Returns every stored build, newest date first, each with its socket and all 23 component
     * slots filled from its row. An empty table gives an empty list.
     */
    public final ArrayList<PCBuild> getAllBuilds()
    {
        SQLiteDatabase dbRead = this.dbHelper.getReadableDatabase();
        // Null projection, selection and grouping mean all columns of all rows. The only ordering
        // is date descending, so builds with equal dates come back in no guaranteed order.
        Cursor cursor = dbRead.query(
                "build",
                null,
                null,
                null,
                null,
                null,
                "date DESC");

        final int count = cursor.getCount();
        ArrayList<PCBuild> result = count > 0 ? new ArrayList<>(count) : new ArrayList<>(0);
        while (cursor.moveToNext())
        {
            // Column indexes are looked up by name on every row, so the query result must contain
            // each named column.
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name =
                    cursor.getString(cursor.getColumnIndex("name"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            String socketName =
                    cursor.getString(cursor.getColumnIndex("socket"));
            // The stored socket text is turned into an enum name by swapping spaces for
            // underscores and upper-casing, so "lga 775" becomes LGA_775. Text that matches no
            // CpuSocket constant makes valueOf throw IllegalArgumentException, which ends the
            // whole load.
            CpuSocket socket = CpuSocket.LGA_775;
            /*
             * Jika soket null atau kosong, Build ditetapkan ke soket LGA_775
             */
            if (socketName != null && !socketName.isEmpty())
                socket = CpuSocket.valueOf(socketName.replace(" ", "_").toUpperCase());

            // The row's _id is kept on the build so that a later updateBuild or deleteBuild
            // targets this same row.
            PCBuild build = new PCBuild(id);
            build.setName(name);
            build.setDateMillis(date);
            build.setSocket(socket);
            // Each readPart call gets the four column names of one slot. A slot whose name column
            // is null or empty is set to null rather than to an empty part.
            build.setCpu(readPart(
                    cursor,
                    "cpu",
                    "cpu_price",
                    "cpu_count",
                    "cpu_customized"
            ));
            build.setMotherboard(readPart(
                    cursor,
                    "motherboard",
                    "motherboard_price",
                    "motherboard_count",
                    "motherboard_customized"

            ));
            build.setMemory(readPart(
                    cursor,
                    "memory",
                    "memory_price",
                    "memory_count",
                    "memory_customized"

            ));
            build.setVga(readPart(
                    cursor,
                    "vga",
                    "vga_price",
                    "vga_count",
                    "vga_customized"

            ));
            build.setHddSsd1(readPart(
                    cursor,
                    "hdd_ssd",
                    "hdd_ssd_price",
                    "hdd_ssd_count",
                    "hdd_ssd_customized"
            ));
            build.setHddSsd2(readPart(
                    cursor,
                    "hdd_ssd2",
                    "hdd_ssd2_price",
                    "hdd_ssd2_count",
                    "hdd_ssd2_customized"
            ));
            build.setPsu(readPart(
                    cursor,
                    "psu",
                    "psu_price",
                    "psu_count",
                    "psu_customized"
            ));
            build.setCasing(readPart(
                    cursor,
                    "casing",
                    "casing_price",
                    "casing_count",
                    "casing_customized"
            ));
            build.setHsf1(readPart(
                    cursor,
                    "hsf",
                    "hsf_price",
                    "hsf_count",
                    "hsf_customized"
            ));
            build.setHsf2(readPart(
                    cursor,
                    "hsf2",
                    "hsf2_price",
                    "hsf2_count",
                    "hsf2_customized"
            ));
            build.setOpticalDrive(readPart(
                    cursor,
                    "optical_drive",
                    "optical_drive_price",
                    "optical_drive_count",
                    "optical_drive_customized"
            ));
            build.setMonitor1(readPart(
                    cursor,
                    "monitor",
                    "monitor_price",
                    "monitor_count",
                    "monitor_customized"
            ));
            build.setMonitor2(readPart(
                    cursor,
                    "monitor2",
                    "monitor2_price",
                    "monitor2_count",
                    "monitor2_customized"
            ));
            build.setMouseKeyboard1(readPart(
                    cursor,
                    "mouse_keyboard1",
                    "mouse_keyboard1_price",
                    "mouse_keyboard1_count",
                    "mouse_keyboard1_customized"
            ));
            build.setMouseKeyboard2(readPart(
                    cursor,
                    "mouse_keyboard2",
                    "mouse_keyboard2_price",
                    "mouse_keyboard2_count",
                    "mouse_keyboard2_customized"
            ));
            build.setMousepad(readPart(
                    cursor,
                    "mousepad",
                    "mousepad_price",
                    "mousepad_count",
                    "mousepad_customized"
            ));
            build.setCaseFan1(readPart(
                    cursor,
                    "case_fan1",
                    "case_fan1_price",
                    "case_fan1_count",
                    "case_fan1_customized"
            ));
            build.setCaseFan2(readPart(
                    cursor,
                    "case_fan2",
                    "case_fan2_price",
                    "case_fan2_count",
                    "case_fan2_customized"
            ));
            build.setSpeaker(readPart(
                    cursor,
                    "speaker",
                    "speaker_price",
                    "speaker_count",
                    "speaker_customized"
            ));
            build.setUpsStabilizer(readPart(
                    cursor,
                    "ups_stabilizer",
                    "ups_stabilizer_price",
                    "ups_stabilizer_count",
                    "ups_stabilizer_customized"
            ));
            build.setHeadset(readPart(
                    cursor,
                    "headset",
                    "headset_price",
                    "headset_count",
                    "headset_customized"
            ));
            build.setSoundCard(readPart(
                    cursor,
                    "sound_card",
                    "sound_card_price",
                    "sound_card_count",
                    "sound_card_customized"
            ));
            build.setThermalPaste(readPart(
                    cursor,
                    "thermal_paste",
                    "thermal_paste_price",
                    "thermal_paste_count",
                    "thermal_paste_customized"
            ));

            result.add(build);
        }

        // The cursor is closed only after every row has been turned into a build.
        cursor.close();

        return result;
    }

    /**
     * Builds one Part from the current cursor row using the four given column names, or returns
     * null when the name column is null or empty.
     */
    public static Part readPart(
            Cursor cursor,
            String colPartName,
            String colPartPriceName,
            String colPartCountName,
            String colPartCustomizedName)
    {
        // The name alone decides whether the slot holds a part. Price, count and flag are read
        // only when a name exists, so the -1 values that toContentValues writes for empty slots
        // never reach a Part.
        String name = cursor.getString(cursor.getColumnIndex(colPartName));

        if (name != null && !name.isEmpty())
        {
            long price = cursor.getLong(cursor.getColumnIndex(colPartPriceName));
            int count = cursor.getInt(cursor.getColumnIndex(colPartCountName));
            short shortIsCustomized = cursor.getShort(cursor.getColumnIndex(colPartCustomizedName));
            // Only a stored 1 counts as customized. A 0 or any other value reads as false, which
            // matches the 1 or 0 that toContentValues writes.
            boolean isCustomized = shortIsCustomized == 1;

            // Constructor arguments go in the order count, price, name.
            Part part = new Part(count, price, name);
            part.setCustomized(isCustomized);
            return part;
        }

        return null;
    }

    /**
     * Flattens a build into column values for the build table. No _id is put, so an insert lets
     * the database assign one and an update leaves the row's id unchanged.
     */
    public static ContentValues toContentValues(PCBuild build)
    {

        ContentValues values = new ContentValues();

        values.put("name", build.getName());
        values.put("date", build.getDateMillis());
        // The socket is stored through toString. getAllBuilds reads it back with the
        // space-to-underscore and upper-case conversion, so the toString text must map back to the
        // constant name that way.
        values.put("socket", build.getSocket().toString());

        // Holds 92 names, four per slot, always in the order name, price, count, customized.
        String[] colNames = new String[]{
                "cpu",
                "cpu_price",
                "cpu_count",
                "cpu_customized",
                "motherboard",
                "motherboard_price",
                "motherboard_count",
                "motherboard_customized",
                "memory",
                "memory_price",
                "memory_count",
                "memory_customized",
                "vga",
                "vga_price",
                "vga_count",
                "vga_customized",
                "hdd_ssd",
                "hdd_ssd_price",
                "hdd_ssd_count",
                "hdd_ssd_customized",
                "hdd_ssd2",
                "hdd_ssd2_price",
                "hdd_ssd2_count",
                "hdd_ssd2_customized",
                "psu",
                "psu_price",
                "psu_count",
                "psu_customized",
                "casing",
                "casing_price",
                "casing_count",
                "casing_customized",
                "hsf",
                "hsf_price",
                "hsf_count",
                "hsf_customized",
                "hsf2",
                "hsf2_price",
                "hsf2_count",
                "hsf2_customized",
                "optical_drive",
                "optical_drive_price",
                "optical_drive_count",
                "optical_drive_customized",
                "monitor",
                "monitor_price",
                "monitor_count",
                "monitor_customized",
                "monitor2",
                "monitor2_price",
                "monitor2_count",
                "monitor2_customized",
                "mouse_keyboard1",
                "mouse_keyboard1_price",
                "mouse_keyboard1_count",
                "mouse_keyboard1_customized",
                "mouse_keyboard2",
                "mouse_keyboard2_price",
                "mouse_keyboard2_count",
                "mouse_keyboard2_customized",
                "mousepad",
                "mousepad_price",
                "mousepad_count",
                "mousepad_customized",
                "case_fan1",
                "case_fan1_price",
                "case_fan1_count",
                "case_fan1_customized",
                "case_fan2",
                "case_fan2_price",
                "case_fan2_count",
                "case_fan2_customized",
                "speaker",
                "speaker_price",
                "speaker_count",
                "speaker_customized",
                "ups_stabilizer",
                "ups_stabilizer_price",
                "ups_stabilizer_count",
                "ups_stabilizer_customized",
                "headset",
                "headset_price",
                "headset_count",
                "headset_customized",
                "sound_card",
                "sound_card_price",
                "sound_card_count",
                "sound_card_customized",
                "thermal_paste",
                "thermal_paste_price",
                "thermal_paste_count",
                "thermal_paste_customized"
        };
        // Same order as colNames, four columns per part
        final Part[] parts = new Part[]{
                build.getCpu(),
                build.getMotherboard(),
                build.getMemory(),
                build.getVga(),
                build.getHddSsd1(),
                build.getHddSsd2(),
                build.getPsu(),
                build.getCasing(),
                build.getHsf1(),
                build.getHsf2(),
                build.getOpticalDrive(),
                build.getMonitor1(),
                build.getMonitor2(),
                build.getMouseKeyboard1(),
                build.getMouseKeyboard2(),
                build.getMousepad(),
                build.getCaseFan1(),
                build.getCaseFan2(),
                build.getSpeaker(),
                build.getUpsStabilizer(),
                build.getHeadset(),
                build.getSoundCard(),
                build.getThermalPaste()
        };

        // The bound 23 is the slot count, parts has 23 entries and colNames has 23 × 4 = 92.
        // Adding a slot means changing all three and getAllBuilds. For example, i = 2 (memory)
        // writes columns 8, 9, 10 and 11: memory, memory_price, memory_count and
        // memory_customized.
        for (int i = 0; i < 23; i++)
        {
            String name;
            long price;
            short shortIsCustomized;
            int count;

            Part part = parts[i];
            // An empty slot is written as a null name with price and count of -1 and flag 0. On
            // reading, readPart returns null as soon as it sees the null name.
            if (part == null)
            {
                name = null;
                price = -1;
                shortIsCustomized = 0;
                count = -1;
            }
            else
            {
                // A part whose name is the empty string is stored as "" and will come back from
                // getAllBuilds as a null slot.
                name = part.getName();
                price = part.getPrice();
                count = part.getCount();
                shortIsCustomized = (short) (part.isCustomized() ? 1 : 0);
            }

            values.put(colNames[i * 4], name);
            values.put(colNames[i * 4 + 1], price);
            values.put(colNames[i * 4 + 2], count);
            values.put(colNames[i * 4 + 3], shortIsCustomized);
        }

        return values;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure. The result is copied into
     * the build either way, so a failed insert leaves the build's id at -1 and this method returns
     * false.
     */
    public final boolean insertBuild(PCBuild build)
    {
        ContentValues values = toContentValues(build);

        SQLiteDatabase dbWrite = this.dbHelper.getWritableDatabase();
        long result = dbWrite.insert(
                "build",
                null,
                values);

        build.setId(result);

        return result != -1;
    }

    public final boolean updateBuild(PCBuild build)
    {
        ContentValues values = toContentValues(build);

        SQLiteDatabase dbWrite = this.dbHelper.getWritableDatabase();
        // The where clause matches the row by the build's numeric id. The method returns true only
        // when at least one row changed, so an id missing from the table gives false.
        return dbWrite.update(
                "build",
                values,
                "_id=" + build.getId(),
                null
        ) > 0;
    }

    public final boolean deleteBuild(long id)
    {
        SQLiteDatabase dbWrite = this.dbHelper.getWritableDatabase();
        // Removes the row with the given id and returns true only when a row was actually deleted.
        return dbWrite.delete(
                "build",
                "_id=" + id,
                null
        ) > 0;
    }
}
