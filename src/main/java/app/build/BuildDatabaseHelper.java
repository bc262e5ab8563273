/*
 * Defines the SQLite schema for one table, build, and keeps it current. Each row holds a saved
 * build: a name, a date and, for each component slot, a text value, a price, a count and a
 * customized flag. A new install gets the whole current table from the single CREATE in onCreate.
 * An older database is brought forward by onUpgrade, which adds only the columns introduced after
 * its stored version. Both paths must end with the same column set, so a new column goes into the
 * CREATE statement and into a new upgrade step, and the version in the constructor is raised.
 */
package app.build;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the database lazily on the first call to getReadableDatabase or
 * getWritableDatabase. At that point it runs onCreate or onUpgrade, and only then.
 */
public final class BuildDatabaseHelper extends SQLiteOpenHelper {
    public BuildDatabaseHelper(Context context) {
        // The database file is named data, uses the default cursor factory (null) and has schema
        // version 17. The framework calls onCreate when no stored version exists and onUpgrade
        // when the stored version is below 17. Raising this number requires a matching block in
        // onUpgrade guarded by oldVersion <= 17.
        super(context, "data", null, 17);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement do nothing if the table is already there. Count
        // columns default to 1, so an insert that omits a quantity stores one of each part.
        // Customized flags are NOT NULL with default 0. Inserts must supply name, since it is NOT
        // NULL. Columns such as name, cpu, motherboard, memory, vga, hdd_ssd, psu and casing, with
        // their prices, are never added in onUpgrade, so a version 1 table must already have held
        // them.
        db.execSQL("CREATE TABLE IF NOT EXISTS build (_id INTEGER PRIMARY KEY,name TEXT NOT NULL,date INTEGER,socket TEXT,cpu TEXT,motherboard TEXT,memory TEXT,vga TEXT,hdd_ssd TEXT,hdd_ssd2 TEXT,psu TEXT,casing TEXT,hsf TEXT,hsf2 TEXT,optical_drive TEXT,monitor TEXT,monitor2 TEXT,mouse_keyboard1 TEXT,mouse_keyboard2 TEXT,mousepad TEXT,case_fan1 TEXT,case_fan2 TEXT,speaker TEXT,ups_stabilizer TEXT,headset TEXT,sound_card TEXT,thermal_paste TEXT,cpu_price INTEGER,motherboard_price INTEGER,memory_price INTEGER,vga_price INTEGER,hdd_ssd_price INTEGER,hdd_ssd2_price INTEGER,psu_price INTEGER,casing_price INTEGER,hsf_price INTEGER,hsf2_price INTEGER,optical_drive_price INTEGER,monitor_price INTEGER,monitor2_price INTEGER,mouse_keyboard1_price INTEGER,mouse_keyboard2_price INTEGER,mousepad_price INTEGER,case_fan1_price INTEGER,case_fan2_price INTEGER,speaker_price INTEGER,ups_stabilizer_price INTEGER,headset_price INTEGER,sound_card_price INTEGER,thermal_paste_price INTEGER,cpu_count INTEGER DEFAULT 1,motherboard_count INTEGER DEFAULT 1,memory_count INTEGER DEFAULT 1,vga_count INTEGER DEFAULT 1,hdd_ssd_count INTEGER DEFAULT 1,hdd_ssd2_count INTEGER DEFAULT 1,psu_count INTEGER DEFAULT 1,casing_count INTEGER DEFAULT 1,hsf_count INTEGER DEFAULT 1,hsf2_count INTEGER DEFAULT 1,optical_drive_count INTEGER DEFAULT 1,monitor_count INTEGER DEFAULT 1,monitor2_count INTEGER DEFAULT 1,mouse_keyboard1_count INTEGER DEFAULT 1,mouse_keyboard2_count INTEGER DEFAULT 1,mousepad_count INTEGER DEFAULT 1,case_fan1_count INTEGER DEFAULT 1,case_fan2_count INTEGER DEFAULT 1,speaker_count INTEGER DEFAULT 1,ups_stabilizer_count INTEGER DEFAULT 1,headset_count INTEGER DEFAULT 1,sound_card_count INTEGER DEFAULT 1,thermal_paste_count INTEGER DEFAULT 1,cpu_customized BOOLEAN NOT NULL DEFAULT 0,motherboard_customized BOOLEAN NOT NULL DEFAULT 0,memory_customized BOOLEAN NOT NULL DEFAULT 0,vga_customized BOOLEAN NOT NULL DEFAULT 0,hdd_ssd_customized BOOLEAN NOT NULL DEFAULT 0,hdd_ssd2_customized BOOLEAN NOT NULL DEFAULT 0,psu_customized BOOLEAN NOT NULL DEFAULT 0,casing_customized BOOLEAN NOT NULL DEFAULT 0,hsf_customized BOOLEAN NOT NULL DEFAULT 0,hsf2_customized BOOLEAN NOT NULL DEFAULT 0,optical_drive_customized BOOLEAN NOT NULL DEFAULT 0,monitor_customized BOOLEAN NOT NULL DEFAULT 0,monitor2_customized BOOLEAN NOT NULL DEFAULT 0,mouse_keyboard1_customized BOOLEAN NOT NULL DEFAULT 0,mouse_keyboard2_customized BOOLEAN NOT NULL DEFAULT 0,mousepad_customized BOOLEAN NOT NULL DEFAULT 0,case_fan1_customized BOOLEAN NOT NULL DEFAULT 0,case_fan2_customized BOOLEAN NOT NULL DEFAULT 0,speaker_customized BOOLEAN NOT NULL DEFAULT 0,ups_stabilizer_customized BOOLEAN NOT NULL DEFAULT 0,headset_customized BOOLEAN NOT NULL DEFAULT 0,sound_card_customized BOOLEAN NOT NULL DEFAULT 0,thermal_paste_customized BOOLEAN NOT NULL DEFAULT 0)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block is guarded by oldVersion <= N && newVersion > N, so every step above the
        // stored version runs, in ascending order. For example, a database at version 8 opened
        // with version 17 runs the blocks for 8 through 16 and skips 1 through 7. Block N brings a
        // version N table to version N+1. The framework wraps onUpgrade in a transaction, so one
        // failed ALTER leaves both the schema and the stored version unchanged.
        if (oldVersion <= 1 && newVersion > 1) {
            db.execSQL("ALTER TABLE build ADD COLUMN date INTEGER");
        }

        // Only the part name and price of the cooler slot arrive here. Its count column is added
        // in the version 8 block and its flag in the version 15 block.
        if (oldVersion <= 2 && newVersion > 2) {
            db.execSQL("ALTER TABLE build ADD COLUMN hsf TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN hsf_price INTEGER");
        }

        // Adds three slots at once, each as a text and price pair. Their counts come in the
        // version 8 step.
        if (oldVersion <= 3 && newVersion > 3) {
            db.execSQL("ALTER TABLE build ADD COLUMN mouse_keyboard1 TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN mouse_keyboard1_price INTEGER");
            db.execSQL("ALTER TABLE build ADD COLUMN mouse_keyboard2 TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN mouse_keyboard2_price INTEGER");
            db.execSQL("ALTER TABLE build ADD COLUMN monitor TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN monitor_price INTEGER");
        }

        // socket has no price, count or flag column at any version, unlike the component slots.
        if (oldVersion <= 4 && newVersion > 4) {
            db.execSQL("ALTER TABLE build ADD COLUMN socket TEXT");
        }

        if (oldVersion <= 5 && newVersion > 5) {
            db.execSQL("ALTER TABLE build ADD COLUMN hdd_ssd2 TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN hdd_ssd2_price INTEGER");
        }

        // Existing rows get NULL for both new columns, because neither has a default.
        if (oldVersion <= 6 && newVersion > 6) {
            db.execSQL("ALTER TABLE build ADD COLUMN optical_drive TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN optical_drive_price INTEGER");
        }

        if (oldVersion <= 7 && newVersion > 7) {
            db.execSQL("ALTER TABLE build ADD COLUMN case_fan1 TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN case_fan1_price INTEGER");
            db.execSQL("ALTER TABLE build ADD COLUMN case_fan2 TEXT");
            db.execSQL("ALTER TABLE build ADD COLUMN case_fan2_price INTEGER");
        }

        // This list names the count column of each of the 15 slots present at version 8. Slots
        // added later carry their own count column in their own block, so a count name must not be
        // repeated there. A repeated ADD COLUMN fails on a duplicate column name.
        if (oldVersion <= 8 && newVersion > 8) {
            String[] countColumns = new String[] {
                    "cpu_count",
                    "motherboard_count",
                    "vga_count",
                    "memory_count",
                    "hdd_ssd_count",
                    "hdd_ssd2_count",
                    "psu_count",
                    "casing_count",
                    "hsf_count",
                    "mouse_keyboard1_count",
                    "mouse_keyboard2_count",
                    "monitor_count",
                    "optical_drive_count",
                    "case_fan1_count",
                    "case_fan2_count"
            };

            for (String column : countColumns) {
                // Column names cannot be bound as SQL parameters, so they are formatted into the
                // statement. This is only sound because each value is a constant from the array
                // above. SQLite fills existing rows with the DEFAULT, so older builds read a
                // quantity of 1.
                db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", column));
            }
        }

        // From this step on, each new slot arrives complete in one block, with text, price and a
        // count defaulting to 1.
        if (oldVersion <= 9 && newVersion > 9) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "speaker"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "speaker_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "speaker_count"));
        }

        if (oldVersion <= 10 && newVersion > 10) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "ups_stabilizer"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "ups_stabilizer_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "ups_stabilizer_count"));
        }

        // Adds the second cooler slot, alongside the hsf columns added in the version 2 step.
        if (oldVersion <= 11 && newVersion > 11) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "hsf2"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "hsf2_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "hsf2_count"));
        }

        if (oldVersion <= 12 && newVersion > 12) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "monitor2"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "monitor2_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "monitor2_count"));
        }

        if (oldVersion <= 13 && newVersion > 13) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "headset"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "headset_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "headset_count"));
        }

        // This block adds two slots, six columns in total.
        if (oldVersion <= 14 && newVersion > 14) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "sound_card"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "sound_card_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "sound_card_count"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "thermal_paste"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "thermal_paste_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "thermal_paste_count"));
        }

        // Adds a customized flag for each of the 22 slots present at version 15. SQLite accepts
        // NOT NULL in ADD COLUMN only with a non-null default. The DEFAULT 0 therefore lets the
        // statement succeed and marks every existing part as not customized.
        if (oldVersion <= 15 && newVersion > 15) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "cpu_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "motherboard_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "memory_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "vga_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "hdd_ssd_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "hdd_ssd2_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "psu_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "casing_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "hsf_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "hsf2_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "optical_drive_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "monitor_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "monitor2_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "mouse_keyboard1_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "mouse_keyboard2_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "case_fan1_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "case_fan2_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "speaker_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "ups_stabilizer_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "headset_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "sound_card_customized"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "thermal_paste_customized"));
        }

        // mousepad is the only slot added after the flag step, so it brings all four of its
        // columns: text, price, count and flag. This is the last step before version 17, the
        // version passed in the constructor, and it matches the mousepad columns in onCreate.
        if (oldVersion <= 16 && newVersion > 16) {
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s TEXT", "mousepad"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER", "mousepad_price"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s INTEGER DEFAULT 1", "mousepad_count"));
            db.execSQL(String.format("ALTER TABLE build ADD COLUMN %s BOOLEAN NOT NULL DEFAULT 0", "mousepad_customized"));
        }
    }
}
