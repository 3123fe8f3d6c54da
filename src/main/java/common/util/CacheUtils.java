/*
 * Stores objects as JSON files under the app's files/cache directory, one file per class, named by
 * the class's full name, plus one file with a .list suffix for a list of that class. Reads give
 * null, or an empty list, when the file is missing or cannot be read or parsed. Each write
 * replaces the whole file.
 */
package common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Keeps one object, or one list, per class as JSON in the app's files. */
public class CacheUtils {
    private static final Gson GSON = new Gson();

    private static File file(Context context, Class<?> cls, String suffix) {
        File dir = new File(context.getFilesDir(), "cache");
        // The result of mkdirs is ignored; it also returns false when the directory already
        // exists.
        dir.mkdirs();
        return new File(dir, cls.getName() + suffix + ".json");
    }

    public static <T> T read(Context context, Class<T> cls) {
        return load(file(context, cls, ""), cls);
    }

    public static void save(Context context, Object value) {
        // Filed under the runtime class, so an instance of a subclass lands in a file that read
        // with the base class will not find.
        store(file(context, value.getClass(), ""), value);
    }

    /** Never null: an empty list when nothing was saved. */
    public static <T> List<T> getList(Context context, Class<T> cls) {
        // TypeToken builds List of cls, so Gson creates elements of that class rather than generic
        // maps.
        List<T> list = load(file(context, cls, ".list"), TypeToken.getParameterized(List.class, cls).getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** The list is filed under its elements' class, so an empty list has nothing to file under. */
    public static <T> void saveList(Context context, List<T> list) {
        if (list != null && !list.isEmpty()) {
            // The first element's runtime class names the file. An empty or null list writes
            // nothing, so any earlier file for that class stays as it was.
            store(file(context, list.get(0).getClass(), ".list"), list);
        }
    }

    private static <T> T load(File file, java.lang.reflect.Type type) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            // Runtime exceptions are caught as well, so malformed JSON or a type mismatch reads as
            // nothing saved instead of throwing to the caller.
            return null;
        }
    }

    private static void store(File file, Object value) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(value, writer);
        } catch (IOException e) {
            app.core.util.Logger.debug("cache write failed " + e.getMessage());
        }
    }
}
