/*
 * Robolectric tests for the build database. One writes a build through the repository on a fresh
 * install and checks the schema version, the column count and a field-by-field read back. The
 * other plants a version-1 table and checks that the upgrade reaches the same columns as a fresh
 * create while keeping the old row. Columns are compared as sorted name sets.
 */
package app.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PCBuild;
import personal.narudore.rakitpc.pcbuilder.Part;

@RunWith(RobolectricTestRunner.class)
public class BuildDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Set<String> columns(SQLiteDatabase db) {
        Set<String> names = new TreeSet<>();
        // table_info returns one row per column of build, with the column's name in its name
        // field.
        Cursor cursor = db.rawQuery("PRAGMA table_info(build)", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    /**
     * An in-memory database given the helper's onCreate yields the fresh-install schema to compare
     * the upgraded one against.
     */
    private static Set<String> freshColumns() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new BuildDatabaseHelper(RuntimeEnvironment.getApplication()).onCreate(db);
        Set<String> names = columns(db);
        db.close();
        return names;
    }

    @Test
    public void freshInstallHasSchema17AndReadsBackWhatWasWritten() {
        BuildRepository repository = new BuildRepository(context);
        PCBuild build = new PCBuild();
        build.setName("Home");
        build.setDateMillis(1234L);
        build.setSocket(CpuSocket.LGA_1151);
        // The first argument is the count read back by getCount: this CPU counts once, and the
        // memory below twice.
        Part cpu = new Part(1, 2000000L, "Core X");
        cpu.setCustomized(true);
        build.setCpu(cpu);
        build.setMemory(new Part(2, 400000L, "RAM 8GB"));
        build.setMousepad(new Part(1, 50000L, "Pad"));
        assertTrue(repository.insertBuild(build));

        assertEquals(17, repository.dbHelper.getReadableDatabase().getVersion());
        assertEquals(92 + 4, columns(repository.dbHelper.getReadableDatabase()).size());
        List<PCBuild> builds = repository.getAllBuilds();
        assertEquals(1, builds.size());
        PCBuild read = builds.get(0);
        assertEquals(build.getId(), read.getId());
        assertEquals("Home", read.getName());
        assertEquals(1234L, read.getDateMillis());
        assertEquals(CpuSocket.LGA_1151, read.getSocket());
        assertEquals("Core X", read.getCpu().getName());
        assertEquals(2000000L, read.getCpu().getPrice());
        assertTrue(read.getCpu().isCustomized());
        assertEquals(2, read.getMemory().getCount());
        assertFalse(read.getMemory().isCustomized());
        assertEquals("Pad", read.getMousepad().getName());
        // 2000000 × 1 + 400000 × 2 + 50000 × 1 = 2850000, so the total multiplies each price by
        // its count.
        assertEquals(2850000L, read.getTotalPrice());
        // Absent parts stay absent
        assertEquals(3, read.getPartList().size());
        assertNull(read.getVga());
        assertNull(read.getThermalPaste());
    }

    @Test
    public void upgradeFromVersion1KeepsBuildsAndReachesTheFreshSchema() {
        // The version-1 table is written to the "data" database file before the repository opens
        // it, so the repository has to upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data"), null);
        old.execSQL("CREATE TABLE build (_id INTEGER PRIMARY KEY,name TEXT NOT NULL,cpu TEXT,motherboard TEXT,"
                + "memory TEXT,vga TEXT,hdd_ssd TEXT,psu TEXT,casing TEXT,cpu_price INTEGER,"
                + "motherboard_price INTEGER,memory_price INTEGER,vga_price INTEGER,hdd_ssd_price INTEGER,"
                + "psu_price INTEGER,casing_price INTEGER)");
        old.execSQL("INSERT INTO build (name, cpu, cpu_price, vga, vga_price) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Old build", "Old CPU", 700L, "Old VGA", 300L});
        // Marking the file as version 1 means opening it at version 17 must upgrade it rather than
        // create it.
        old.setVersion(1);
        old.close();

        BuildRepository repository = new BuildRepository(context);
        List<PCBuild> builds = repository.getAllBuilds();

        SQLiteDatabase db = repository.dbHelper.getReadableDatabase();
        assertEquals(17, db.getVersion());
        // The upgraded and fresh schemas must share the same column names, not just the same
        // number of columns.
        assertEquals(freshColumns(), columns(db));
        assertEquals(1, builds.size());
        PCBuild read = builds.get(0);
        assertEquals("Old build", read.getName());
        // The old row had no socket column, and the upgrade is expected to fill in LGA_775.
        assertEquals(CpuSocket.LGA_775, read.getSocket());
        // Counts added later default to 1 and the customised flags to false
        assertEquals(1, read.getCpu().getCount());
        assertFalse(read.getCpu().isCustomized());
        // 700 + 300, each with a count of 1; the absent parts add nothing.
        assertEquals(1000L, read.getTotalPrice());
        assertNull(read.getMousepad());
        assertNull(read.getMotherboard());
    }
}
