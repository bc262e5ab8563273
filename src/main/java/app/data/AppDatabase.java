/*
 * Keeps the parts catalogue in one SQLite table, where each row carries the version of the data it
 * came from and whether it was downloaded. onCreate fills the table from the bundled data through
 * readParts and insertParts. fetchUpdate, checkUpdate and downloadUpdate read the same text form
 * from the update server, and an update is stored under its higher version. open() sets the shared
 * version field to the highest version present, and every query and delete is keyed on that field,
 * so open() must run before the part queries and again after any change to the table.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.model.SizedPart;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import model.PartItem;
import model.PsuPartItem;
import model.SocketPartItem;
import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.pcbuilder.CpuSocket;
import personal.narudore.rakitpc.pcbuilder.PartType;
import personal.narudore.rakitpc.provider.UpToDateException;

/**
 * The parts catalogue. The bundled parts data (assets/parts.csv) is loaded into the "part" table
 * when the database is created; an update downloaded from the update server adds its rows under
 * its own, higher version. The catalogue in use is the highest version present.
 *
 * Parts data is text: a line "version,N", a line of column names (COLUMNS), then one line a part.
 * The update server's address is the "updateServer" setting (R.string.update_server by default).
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * Order matters: it must match the header line of the parts data exactly, the field order of
     * each line, and the cursor indexes that query reads (0 id, 1 type, 7 socket_detail, 8
     * wattage, 9 size_mm, 10 image).
     */
    public static final String[] COLUMNS = {"id", "type", "name", "price", "price_change", "brand",
            "socket", "socket_detail", "wattage", "size_mm", "image"};

    public final Context context;
    /**
     * The version of the catalogue in use; open() reads it.
     */
    public int version;

    public AppDatabase(Context context) {
        // Schema version 1 with an empty onUpgrade, so a change to the table layout needs this
        // number and onUpgrade changed together.
        super(context, "parts.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE part (version INTEGER, downloaded INTEGER, id INTEGER, type TEXT, name TEXT,"
                + " price INTEGER, price_change INTEGER, brand TEXT, socket TEXT, socket_detail TEXT,"
                + " wattage INTEGER, size_mm INTEGER, image TEXT)");
        List<ContentValues> parts = new ArrayList<>();
        try {
            InputStream input = context.getAssets().open("parts.csv");
            try {
                // Bundled rows get downloaded 0, so cleanUp, deleteUpdate and canDelete never
                // touch them and the catalogue can always fall back to them.
                insertParts(db, readParts(input, parts), 0, parts);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so throwing here also rolls
            // back the table, and the next database open tries the creation again.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads parts data into parts and returns its version; data of another form fails.
     */
    public static int readParts(InputStream input, List<ContentValues> parts) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line = reader.readLine();
        // Both header lines are checked before any part is read: the first must begin with
        // "version," and the second must equal COLUMNS joined by commas, so data with its columns
        // in another order is refused.
        if (line == null || !line.startsWith("version,") || !String.join(",", COLUMNS).equals(reader.readLine())) {
            throw new IOException("Not parts data");
        }
        // substring(8) skips the eight characters of "version,", so "version,3" gives 3; a
        // non-number there throws NumberFormatException rather than IOException.
        int version = Integer.parseInt(line.substring(8));
        while ((line = reader.readLine()) != null) {
            // The -1 limit keeps trailing empty fields, so a line ending in ",," still counts 11
            // fields. There is no quoting, so a comma inside a name changes the count and the
            // whole read fails.
            String[] fields = line.split(",", -1);
            if (fields.length != COLUMNS.length) {
                throw new IOException("Bad parts line: " + line);
            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < fields.length; i++) {
                // An empty field becomes SQL NULL. Other values go in as text, and the INTEGER
                // columns' affinity stores numeric text as integers.
                values.put(COLUMNS[i], fields[i].isEmpty() ? null : fields[i]);
            }
            // If a later line is bad, parts keeps the lines read before it, but both callers throw
            // before inserting anything.
            parts.add(values);
        }
        return version;
    }

    public static void insertParts(SQLiteDatabase db, int version, int downloaded, List<ContentValues> parts) {
        // One transaction for the whole list: if any insertOrThrow fails, none of the rows stay,
        // so a catalogue version is stored whole or not at all.
        db.beginTransaction();
        try {
            for (ContentValues values : parts) {
                // The caller's ContentValues are changed in place, gaining version and downloaded.
                values.put("version", version);
                values.put("downloaded", downloaded);
                db.insertOrThrow("part", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads which catalogue is in use.
     */
    public AppDatabase open() {
        // MAX over bundled and downloaded rows alike, so the newest data present is the one in
        // use.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT MAX(version) FROM part", null);
        try {
            cursor.moveToFirst();
            version = cursor.getInt(0);
        } finally {
            cursor.close();
        }
        // Returning this lets a caller create and open the database in one expression.
        return this;
    }

    /**
     * A statement that removes downloaded catalogues older than the one in use (left by a stopped
     * update).
     */
    public SQLiteStatement cleanUp() {
        // The caller executes and closes the statement. The version is bound now, so a later
        // open() doesn't change what it deletes, and rows with downloaded 0 are kept even when
        // older.
        SQLiteStatement statement = getWritableDatabase()
                .compileStatement("DELETE FROM part WHERE downloaded = 1 AND version < ?");
        statement.bindLong(1, version);
        return statement;
    }

    public String getUpdateServer() {
        // The setting is used as a plain prefix before "parts.csv" and before each image path, so
        // it must end with its own separator.
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("updateServer", context.getString(R.string.update_server));
    }

    public List<PartItem> getPartsByType(PartType type) {
        // Only rows of the catalogue in use are returned. The version is passed as text, and the
        // INTEGER column's affinity makes the comparison numeric.
        return query("type = ? AND version = ?", new String[]{type.name(), Integer.toString(version)});
    }

    public List<PartItem> getPartsByTypeAndSocket(PartType type, CpuSocket socket) {
        // getRawName() has to equal the text stored in the socket column.
        return query("type = ? AND socket = ? AND version = ?",
                new String[]{type.name(), socket.getRawName(), Integer.toString(version)});
    }

    private List<PartItem> query(String selection, String[] selectionArgs) {
        // Read once per query; each image value is a path relative to this server.
        String server = getUpdateServer();
        List<PartItem> parts = new ArrayList<>();
        Cursor c = getReadableDatabase().query("part", COLUMNS, selection, selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                int id = c.getInt(0);
                String name = c.getString(2);
                long price = c.getLong(3);
                int priceChange = c.getInt(4);
                String brand = c.getString(5);
                String image = c.isNull(10) ? null : server + c.getString(10);
                // The type text must be a PartType constant name, or valueOf throws. CPU and
                // motherboard rows carry socket_detail (7), not socket (6); PSU rows carry their
                // wattage and case fans their size, which the PSU and size filters cast to.
                switch (PartType.valueOf(c.getString(1))) {
                    case CPU:
                    case MOTHERBOARD:
                        parts.add(new SocketPartItem(id, name, price, priceChange, brand, image, c.getString(7)));
                        break;
                    case PSU:
                        parts.add(new PsuPartItem(id, name, price, priceChange, brand, image, c.getInt(8)));
                        break;
                    case CASE_FAN:
                        parts.add(new SizedPart(id, name, price, priceChange, brand, image, c.getInt(9)));
                        break;
                    default:
                        parts.add(new PartItem(id, name, price, priceChange, brand, image));
                }
            }
        } finally {
            c.close();
        }
        return parts;
    }

    /**
     * Fetches the update server's parts data into parts and returns its version.
     */
    public int fetchUpdate(List<ContentValues> parts) throws IOException {
        // A blocking network read, which checkUpdate and downloadUpdate run on the io scheduler. A
        // failed request or data that isn't parts data throws IOException, and the connection is
        // closed either way.
        HttpURLConnection connection = (HttpURLConnection) new URL(getUpdateServer() + "parts.csv").openConnection();
        try {
            return readParts(connection.getInputStream(), parts);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Emits whether the update server has parts data newer than the catalogue in use.
     */
    public Observable<Boolean> checkUpdate() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The whole file is downloaded and parsed only to read its version, and the rows
                // are dropped. Any exception thrown here reaches the subscriber as onError through
                // Observable.create.
                emitter.onNext(fetchUpdate(new ArrayList<ContentValues>()) > version);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the newer parts data and makes it the catalogue in use; fails with
     * UpToDateException when the server has nothing newer. A failed or stopped download leaves
     * the catalogue as it was.
     */
    public Observable<Void> downloadUpdate() {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                List<ContentValues> parts = new ArrayList<>();
                int newVersion = fetchUpdate(parts);
                // Compared with the version in use at the time the subscription runs.
                if (newVersion <= version) {
                    emitter.onError(new UpToDateException());
                    return;
                }
                // Checked after the download, so a subscriber that left in the meantime causes no
                // change to the table.
                if (emitter.isDisposed()) {
                    return;
                }
                // Stored with downloaded 1 so that deleteUpdate can remove it later; older
                // downloaded versions stay until cleanUp runs.
                insertParts(getWritableDatabase(), newVersion, 1, parts);
                // Rereads the highest version, now newVersion, so the part queries switch to the
                // update.
                open();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the downloaded catalogue in use at the time of this call, so the one before it (in
     * the end the bundled one) is used again. In an update, called before the download runs, it
     * removes the update that the download replaces.
     */
    public Observable<Void> deleteUpdate() {
        // Captured when deleteUpdate is called, not when the Observable is subscribed, so an
        // update downloaded in between is not the one removed.
        final String[] args = {Integer.toString(version)};
        // With no subscribeOn, the delete runs on whichever thread subscribes.
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                // When the bundled catalogue is in use, downloaded = 1 matches nothing and only
                // open() has an effect.
                getWritableDatabase().delete("part", "downloaded = 1 AND version = ?", args);
                // open() then picks the highest version left: with bundled 1 and updates 2 and 3,
                // deleting 3 makes 2 the catalogue in use.
                open();
                emitter.onComplete();
            }
        });
    }

    /**
     * Whether the catalogue in use is a downloaded update.
     */
    public boolean canDelete() {
        // True exactly when the version in use has downloaded rows, which is when deleteUpdate
        // would remove something.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "part", "downloaded = 1 AND version = ?",
                new String[]{Integer.toString(version)}) > 0;
    }
}
