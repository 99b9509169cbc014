package drarorel.palmeralabs.com.temaplatestickers.Model;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * Listos Models para gestionar los archivos y las carpetas en sql_alternativo lite
 */
public class DataBaseModel extends SQLiteOpenHelper {

    /**
     * Nombres de las columnas de la tablas
     */
    public static final String TABLE_FILES = "files";
    public static final String COLUMN_ID_ROW = "_id";
    public static final String COLUMN_NAME_FILE = "file_name";
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TYPE_FILE = "type";
    /**
     * Database file name handed to SQLiteOpenHelper; changing it makes the app open a fresh, empty
     * database and leave the old file on disk.
     */
    private static String DATABASE_NAME = "stickers.db"; //base de datos
    /**
     * Run before the CREATE so onCreate can also rebuild an existing schema when onUpgrade calls
     * it.
     */
    private final String DROP_TABLE_FILES = "DROP TABLE IF EXISTS \"files\";";
    /**
     * Column names here must match the COLUMN_ constants above, since queries elsewhere are built
     * from those constants.
     */
    private final String CREATE_TABLE_FILES = "CREATE TABLE `files` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`file_name` TEXT,`type` TEXT,`parent` TEXT,`uri` TEXT);";
    /**
     * Constructr para inicializar la base de datos
     *
     * @param context context con el content de la app, para leer archivos de raw u otras carpetas. Por asset leemos y generamos el arbol de directorios
     */
    private DataBaseModel(Context context) {
        // A change in BuildConfig.DATABASE_VERSION is what triggers onUpgrade on devices that
        // already have the database.
        super(context, DATABASE_NAME, null, BuildConfig.DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Metodo para instancioar el objeto DataBaseModel
     *
     * @param context context de la app [PLApplication]
     * @return DataBaseModel
     */
    public static DataBaseModel newInstance(Context context) {
        return new DataBaseModel(context);
    }

    /**
     * Contexto para leer los recursos de la carpeta assets
     */
    private Context context;

    /**
     * Creacion de la tabla y de la base de datos
     *
     * @param db base de datos sql_alternativo
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * creacion de la tabla para la manipulacion de los archivos y las carpetas
         */
        db.execSQL(DROP_TABLE_FILES);
        db.execSQL(CREATE_TABLE_FILES);


        /**
         * Cargamos los dato del archivo sql en formato string para
         * poder recorrerlo o manipularlo; si no existe, leemos
         * recursivamente la carpeta de assets
         */
        String queriesSQL = loadDataFromAsset(FILE_DB);

        // A readable stickers.sql asset wins; the asset-folder scan runs only when that file
        // cannot be opened.
        if(queriesSQL!=null)
        {
            Log.d("INIT DB","init");
            // readSQLFile loads the same asset a second time rather than reusing queriesSQL.
            readSQLFile(db);
        }else
            {
                // Empty path and empty name start the scan at the assets root, which is inserted
                // as a folder row with an empty name and parent.
                readAssets("", "", db);
            }
    }

    public static String FILE_DB = "stickers.sql";

    /**
     * Leer el archivo y sus rows para luego recorrer los parametros
     *
     * @param db SqlLiteDatabase
     */
    private void readSQLFile(SQLiteDatabase db) {

        // Returns without touching the table when the asset cannot be read, leaving it empty after
        // the drop and create in onCreate.
        String queriesSQL = loadDataFromAsset(FILE_DB);

        if(queriesSQL==null) return;

        // Splitting on every ';' assumes no statement holds a semicolon inside a string literal;
        // such a statement would be cut in two and both halves would fail.
        String[] values = queriesSQL.split(";");

        for (String string : values) {
            Log.d("INIT DB",string);
            try {
                // Each statement runs on its own, so one failing statement is logged and the rest
                // still run, giving partial data rather than an abort.
                db.execSQL(string);
            } catch (Exception e) {
                Log.d(
                        "queryDB"
                        , queriesSQL + " Exception -> " + " Type: " + e.toString()
                );
            }
        }

    }

    /**
     * Carga el archivo desde asset
     *
     * @param inFile nombre del archivo en la carpeta assets
     * @return contenido del archivo, o null si no se puede leer
     */
    public String loadDataFromAsset(String inFile)
    {
        String tContents = null;

        try
        {
            // Any IOException, including a missing asset, ends in null, which callers read as "no
            // SQL file".
            InputStream stream = context.getAssets().open(inFile);

            // get size of file (bytes)
            int size = stream.available();

            // create buffer for file
            byte[] buffer = new byte[size];

            // get file from assets directory
            size = stream.available();
            stream.read(buffer);
            stream.close();

            // Bytes are decoded with the platform default charset.
            tContents = new String(buffer);
        }
        catch (IOException e)
        {
            // Handle exceptions here
            return null;
        }

        return tContents;

    }

    /**
     * Cuando se actualiza el numero de la versión de la base de datos
     *
     * @param db         SqllLiteDatabase
     * @param oldVersion si el antiguo es diferente del seteado se pone true par borrar la base de datos
     * @param newVersion BuildConfig.DATABASE_VERSION
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, up or down, drops and rebuilds the whole table, so no rows survive
        // an upgrade.
        if (oldVersion != newVersion) {
            onCreate(db);
        }
    }

    /**
     * Lee la carpeta de assets de la app y crea la estructura de la carpeta en la base de dato sqllt
     *
     * @param path     string Path del directorio leer
     * @param db       SQLiteDatabase para insertar los archivos o carpetas que van leyendo
     * @param old_name string nombre del padre para ver si es una carpeta, y en ella leer los archivos
     */
    private void readAssets(String path, String old_name, SQLiteDatabase db) {
        AssetManager assets = context.getResources().getAssets();


        try {
            String[] files = assets.list(path);

            // The root is listed with "", so the slash is added only for subfolders; "a/b" becomes
            // "a/b/", which is also the stored uri suffix.
            if (path.length() > 0) {
                path += "/";
            }
            String[] path_segments = path.split("/");

            // After the trailing slash, the second-to-last segment is the parent: for "a/b/" the
            // split is [a, b] and the parent is "a"; one level down gives "".
            String name_father = (path_segments.length > 1) ? path_segments[path_segments.length - 2] : "";

            // Names are concatenated into the SQL, so an asset name with a single quote breaks the
            // statement and ends the scan through the catch below.
            db.execSQL("INSERT INTO " +
                    TABLE_FILES
                    + "( " + COLUMN_NAME_FILE + "," + COLUMN_PARENT + "," + COLUMN_URI + "," + COLUMN_TYPE_FILE + ") values(" +
                    "'" + old_name + "', '" + name_father + "', '" + BuildConfig.CONTENT_PROVIDER_URI + path + "', '" + TYPE_FILE.FOLDER.getValue() + "' );");

            for (String dir : files) {
                String child_path = "";
                if (path.length() == 0) {
                    child_path = dir;
                } else {
                    child_path = path + dir;
                }

                String[] testFiles = assets.list(child_path);
                // A path that lists children is handled as a folder by recursion; an empty folder
                // lists nothing and is stored as a file.
                if (testFiles.length > 0) {
                    readAssets(child_path, dir, db);
                } else {
                    db.execSQL("INSERT INTO " +
                            TABLE_FILES
                            + "( " + COLUMN_NAME_FILE + "," + COLUMN_PARENT + "," + COLUMN_URI + "," + COLUMN_TYPE_FILE + ") values(" +
                            "'" + dir + "', '" + old_name + "', '" + BuildConfig.CONTENT_PROVIDER_URI + path + dir + "', '" + TYPE_FILE.FILE.getValue() + "' );");

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The strings returned by getValue are what the type column stores and what ShareAssets
     * filters on.
     */
    public enum TYPE_FILE {
        FOLDER(0),
        FILE(1);

        String values = "";

        private TYPE_FILE(int value_index) {
            switch (value_index) {
                case 0:
                    values = "folder";
                    break;
                case 1:
                    values = "file";
                    break;
            }
        }

        public String getValue() {
            return values;
        }
    }
}
