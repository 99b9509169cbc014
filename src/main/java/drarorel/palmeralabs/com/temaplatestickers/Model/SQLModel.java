package drarorel.palmeralabs.com.temaplatestickers.Model;

import android.content.Context;
import android.database.Cursor;

/**
 * Consultas de lectura sobre la base de datos de DataBaseModel
 */
public class SQLModel {

    private DataBaseModel dataBase;

    public SQLModel(Context context) {
        dataBase = DataBaseModel.newInstance(context);
    }

    /**
     * Todas las columnas de las filas de la tabla que cumplen where
     *
     * @param table nombre de la tabla
     * @param where condicion sql_alternativo, sin WHERE
     * @return cursor con las filas
     */
    public Cursor select(String table, String where) {
        // A null column array returns every column, and a null where returns every row. The caller
        // owns the cursor and must close it.
        return dataBase.getReadableDatabase().query(table, null, where, null, null, null, null);
    }
}
