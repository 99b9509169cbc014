package drarorel.palmeralabs.com.temaplatestickers.Model.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import drarorel.palmeralabs.com.temaplatestickers.Model.DataBaseModel;
import drarorel.palmeralabs.com.temaplatestickers.Model.SQLModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * ContentProvider para compartir los archivos con otras apps
 *
 */
public class ShareAssets extends ContentProvider {

    /**
     * Static, so it holds whichever SQLModel the latest onCreate built.
     */
    private static SQLModel DB; //sql_alternativo por si queremos consultar si las carpetas estan creadas
    private static final int TYPE_FOLDER = 0; //typo de extracion de datos, solo carpetas
    private static final int TYPE_FILE = 1; //tipo de extraccion de datos, solo archivos

    /**
     * Abrir archivos de la carpeta assets, de la app, ya que no son accesible por defecto por los provider externos
     *
     * @param uri  string path para localizar el archivo en asset
     * @param mode leer el archivo, escribirlo, crearlo no
     * @return AssetFileDescriptor   con el fd para leer los datos del archivo.
     * @throws FileNotFoundException si no encuentra el archivo como string pasado como uri
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        AssetManager am = getContext().getAssets();

        @SuppressWarnings("ConstantConditions")//substring 1 para que no busque  con slash inicial
                String filePath = uri.getEncodedPath().substring(1);
        // Never reached on a null path: substring is called first, so a null encoded path throws
        // NullPointerException instead.
        if (filePath == null) {
            throw new FileNotFoundException();
        }
        AssetFileDescriptor afd = null;
        try {
            // openFd needs the asset to be stored uncompressed in the package; otherwise the
            // IOException is printed and the caller gets a FileNotFoundException.
            afd = am.openFd(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileNotFoundException(e.getMessage());
        }
        return afd;
    }

    /**
     * query para realizar la consulta a la base de datos sql_alternativo lite
     *
     * @param projection    columnas a realizar la seleccion para retornar
     * @param selection     consulta en string construido
     * @param selectionArgs parametros del query
     * @param sortOrder     parametros sin definir
     * @param cancellation  utilidad
     * @return cursor con la respuesta de la consulta
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellation) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellation);
    }

    /**
     * query para realizar la consulta a la base de datos sql_alternativo lite
     *
     * @param projection columnas a realizar la seleccion para retornar
     * @param selection  consulta en string construido
     * @param args       parametros del query
     * @param sortOrder  parametros sin definir
     * @return cursor con la respuesta de la consulta
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] args, @Nullable String sortOrder) {

        List<String> pathSegments = uri.getPathSegments();
        int sizePathSegments = pathSegments.size();
        // The last path segment picks the result kind ("folders" or "files"), and the segment
        // before it names the parent folder; "/stickers/files" gives parent "stickers".
        String nameTable = pathSegments.get(sizePathSegments - 1);
        String nameFolder = "";
        // With a single segment the parent is "", which matches rows whose parent is empty, such
        // as the contents of the assets root.
        if (sizePathSegments > 1) nameFolder = pathSegments.get(sizePathSegments - 2);
        // escapar comillas simples del segmento recibido antes de usarlo en la consulta
        nameFolder = nameFolder.replace("'", "''");

        // The projection, selection, args and sortOrder passed in are ignored; only the uri path
        // shapes the query.
        switch (nameTable)
        {
            case "folders":
                return DB.select(
                        DataBaseModel.TABLE_FILES
                        , DataBaseModel.COLUMN_PARENT + "='" + nameFolder+"'"+" and "
                        +DataBaseModel.COLUMN_TYPE_FILE +"=" + "'"+DataBaseModel.TYPE_FILE.FOLDER.getValue()+"'"
                );
            case "files":
                return DB.select(
                        DataBaseModel.TABLE_FILES
                        , DataBaseModel.COLUMN_PARENT + "='" + nameFolder+"'"+" and "
                        +DataBaseModel.COLUMN_TYPE_FILE +"=" + "'"+DataBaseModel.TYPE_FILE.FILE.getValue()+"'"
                );
        }

        // Any other last segment gets a null cursor, which callers have to check.
        return null;
    }

    /**
     * Metodo ciclo de vida de los objetos para que este disponible en la app donde se deploy
     *
     * @return boolean como flag para indicar que se creo correctamente
     */
    @Override
    public boolean onCreate() {
        // Runs before any query, so DB is set when query uses it.
        DB = new SQLModel(getContext());
        return true;
    }

    /**
     * Borrar un evento, no disponible.
     *
     * @return 0
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
