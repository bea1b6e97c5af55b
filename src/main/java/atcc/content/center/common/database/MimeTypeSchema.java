/*
 * Defines the MimeType table, which maps a file extension to a MIME type, a subtype and an icon
 * name, and fills it with default entries when the database is first created. Database's helper
 * calls onCreate and onUpgrade with the SQLiteDatabase it is building, and rows are written
 * through MimetypeDAO on that same handle.
 */
package atcc.content.center.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MimeTypeSchema extends GenericSchema {

    // Database table
    public static final String TABLENAME = "MimeType";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EXTENSION = "extension";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SUBTYPE = "subtype";
    /**
     * In the database the resource column is named "ressourceId", so queries must use this
     * constant rather than a retyped name.
     */
    public static final String COLUMN_RESOURCE = "ressourceId";

    // Column ID
    public static final int COLUMN_ID_ID = 0;
    /**
     * These positions follow the column order of QUERY_TABLE_CREATE (id, extension, type, subtype,
     * resource), so a cursor over all columns can be read by index; reordering the create
     * statement means updating these too.
     */
    public static final int COLUMN_EXTENSION_ID = 1;
    public static final int COLUMN_TYPE_ID = 2;
    public static final int COLUMN_SUBTYPE_ID = 3;
    public static final int COLUMN_RESOURCE_ID = 4;

    /**
     * extension is NOT NULL UNIQUE, so each extension can appear only once, and the other three
     * text columns are NOT NULL, so every insert must supply them; SQLite assigns id through
     * AUTOINCREMENT.
     */
    private static final String QUERY_TABLE_CREATE = "create table "
            + TABLENAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_EXTENSION + " TEXT NOT NULL UNIQUE,"
            + COLUMN_TYPE + " TEXT NOT NULL," + COLUMN_SUBTYPE + " TEXT NOT NULL," +  COLUMN_RESOURCE + " TEXT NOT NULL);";

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    private static final String QUERY_TABLE_DROP = "DROP TABLE IF EXISTS " + TABLENAME;

    public MimeTypeSchema(final Context context) {
        super(context);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The table must exist before the DAO below writes any row, so it is created first.
        db.execSQL(QUERY_TABLE_CREATE);

        // The database being created is handed to the DAO, because asking the helper for a
        // database from inside onCreate would be a recursive open.
        MimetypeDAO mimetypeDAO = new MimetypeDAO(context, db);
        // Add all default mimetype supported by the client
        mimetypeDAO.insert("3g2", "audio", "3gp", "R.drawable.mimetype_audio_normal");
        // Arguments are extension, type, subtype and icon name in that order; for example "3gp"
        // becomes type "video" and subtype "3gpp", that is video/3gpp.
        mimetypeDAO.insert("3gp", "video", "3gpp", "R.drawable.mimetype_video_normal");
        // The icon value is stored as the literal text "R.drawable..." and not as a resource id,
        // so whatever reads this column must map that name to a drawable itself.
        mimetypeDAO.insert("7z", "application", "x-lzma", "R.drawable.mimetype_package_normal");
        mimetypeDAO.insert("ai", "application", "postscript", "R.drawable.mimetype_postscript");
        mimetypeDAO.insert("aif", "audio", "x-aiff", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("aifc", "audio", "x-aiff", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("aiff", "audio", "x-aiff", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("apk", "application", "apk", "R.drawable.mimetype_apk_normal");
        mimetypeDAO.insert("atom", "application", "atom+xml", "R.drawable.mimetype_xml_normal");
        mimetypeDAO.insert("au", "audio", "basic", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("avi", "video", "msvideo", "R.drawable.mimetype_video_normal");
        mimetypeDAO.insert("bin", "application", "octet-stream", "R.drawable.mimetype_octet_normal");
        mimetypeDAO.insert("bmp", "image", "bmp", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("boo", "application", "book", "R.drawable.mimetype_epub_normal");
        mimetypeDAO.insert("book", "application", "book", "R.drawable.mimetype_epub_normal");
        mimetypeDAO.insert("css", "text", "css", "R.drawable.mimetype_css_normal");
        mimetypeDAO.insert("csv", "text", "csv", "R.drawable.mimetype_sql_normal");
        mimetypeDAO.insert("doc", "application", "msword", "R.drawable.mimetype_msword_normal");
        // Long Office subtypes fit because the columns are TEXT with no length limit.
        mimetypeDAO.insert("docx", "application", "vnd.openxmlformats-officedocument.wordprocessingml.document", "R.drawable.mimetype_msword_normal");
        mimetypeDAO.insert("dotx", "application", "vnd.openxmlformats-officedocument.wordprocessingml.template", "R.drawable.mimetype_msword_normal");
        mimetypeDAO.insert("dv", "video", "dv", "R.drawable.mimetype_video_normal");
        mimetypeDAO.insert("epub", "application", "epub+zip", "R.drawable.mimetype_epub_normal");
        mimetypeDAO.insert("eps", "application", "postscript", "R.drawable.mimetype_postscript");
        // Several extensions share one type and subtype: "bin" and "exe" both give
        // application/octet-stream and differ only in their icon.
        mimetypeDAO.insert("exe", "application", "octet-stream", "R.drawable.mimetype_executable");
        mimetypeDAO.insert("gif", "image", "gif", "R.drawable.mimetype_image_normal");
        // Archives such as gtar, gz and gzip are all stored under type "multipart" with subtype
        // "x-gzip" and the package icon.
        mimetypeDAO.insert("gtar", "multipart", "x-gzip", "R.drawable.mimetype_package_normal");
        mimetypeDAO.insert("gz", "multipart", "x-gzip", "R.drawable.mimetype_package_normal");
        mimetypeDAO.insert("gzip", "multipart", "x-gzip", "R.drawable.mimetype_package_normal");
        mimetypeDAO.insert("h264", "video", "h264", "R.drawable.mimetype_video_normal");
        // Variant extensions such as htm, html and htmls get separate rows with the same values,
        // since each extension is its own key.
        mimetypeDAO.insert("htm", "text", "html", "R.drawable.mimetype_html_normal");
        mimetypeDAO.insert("html", "text", "html", "R.drawable.mimetype_html_normal");
        mimetypeDAO.insert("htmls", "text", "html", "R.drawable.mimetype_html_normal");
        mimetypeDAO.insert("ico", "image", "x-icon", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("jpeg", "image", "jpeg", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("jpg", "image", "jpeg", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("js", "application", "javascript", "R.drawable.mimetype_script_normal");
        mimetypeDAO.insert("ksh", "application", "x-ksh", "R.drawable.mimetype_script_normal");
        mimetypeDAO.insert("list", "text", "plain", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("log", "text", "plain", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("mid", "audio", "midi", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("midi", "audio", "midi", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("mov", "video", "quicktime", "R.drawable.mimetype_quicktime");
        mimetypeDAO.insert("moov", "video", "quicktime", "R.drawable.mimetype_quicktime");
        mimetypeDAO.insert("mp3", "audio", "mpeg3", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("mp4", "audio", "mp4", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("mpe", "video", "mpeg", "R.drawable.mimetype_video_normal");
        mimetypeDAO.insert("mpeg", "video", "mpeg", "R.drawable.mimetype_video_normal");
        mimetypeDAO.insert("mpg", "video", "mpeg", "R.drawable.mimetype_video_normal");
        mimetypeDAO.insert("ogg", "audio", "ogg", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("pbm", "image", "x-portable-bitmap", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("pdf", "application", "pdf", "R.drawable.mimetype_pdf_normal");
        mimetypeDAO.insert("pgm", "image", "x-portable-graymap", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("png", "image", "png", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("ppm", "image", "x-portable-pixmap", "R.drawable.mimetype_image_normal");
        // Older and newer Office formats differ only in subtype: "ppt" gives vnd.ms-powerpoint and
        // "pptx" the openxmlformats presentation subtype, and both share one icon.
        mimetypeDAO.insert("pps", "application", "vnd.ms-powerpoint", "R.drawable.mimetype_mspowerpoint_normal");
        mimetypeDAO.insert("ppsx", "application", "vnd.openxmlformats-officedocument.presentationml.slideshow", "R.drawable.mimetype_mspowerpoint_normal");
        mimetypeDAO.insert("ppt", "application", "vnd.ms-powerpoint", "R.drawable.mimetype_mspowerpoint_normal");
        mimetypeDAO.insert("pptx", "application", "vnd.openxmlformats-officedocument.presentationml.presentation", "R.drawable.mimetype_mspowerpoint_normal");
        mimetypeDAO.insert("ps", "application", "postscript", "R.drawable.mimetype_postscript");
        mimetypeDAO.insert("qt", "video", "quicktime", "R.drawable.mimetype_quicktime");
        mimetypeDAO.insert("rtf", "text", "rtf", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("rtx", "text", "richtext", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("sgml", "application", "sgml", "R.drawable.mimetype_xml_normal");
        mimetypeDAO.insert("sh", "application", "x-sh", "R.drawable.mimetype_script_normal");
        mimetypeDAO.insert("shtml", "application", "sgml", "R.drawable.mimetype_html_normal");
        mimetypeDAO.insert("snd", "audio", "basic", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("sql", "text", "tab-separated-value", "R.drawable.mimetype_sql_normal");
        mimetypeDAO.insert("svg", "image", "svg+xml", "R.drawable.mimetype_xml_normal");
        mimetypeDAO.insert("tar", "application", "x-tar", "R.drawable.mimetype_package_normal");
        mimetypeDAO.insert("tiff", "image", "tiff", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("tif", "image", "tiff", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("text", "text", "plain", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("txt", "text", "plain", "R.drawable.mimetype_text_normal");
        mimetypeDAO.insert("war", "application", "x-compressed", "R.drawable.mimetype_java_normal");
        mimetypeDAO.insert("wav", "audio", "x-wav", "R.drawable.mimetype_audio_normal");
        mimetypeDAO.insert("wmv", "video", "wmv", "R.drawable.mimetype_audio_normal");
        // "x-png" is stored as an extension key like the others and maps to image/png.
        mimetypeDAO.insert("x-png", "image", "png", "R.drawable.mimetype_image_normal");
        mimetypeDAO.insert("xl", "application", "vnd.ms-excel", "R.drawable.mimetype_msexcel_normal");
        mimetypeDAO.insert("xls", "application", "vnd.ms-excel", "R.drawable.mimetype_msexcel_normal");
        mimetypeDAO.insert("xlsx", "application", "vnd.openxmlformats-officedocument.spreadsheetml.sheet", "R.drawable.mimetype_msexcel_normal");
        mimetypeDAO.insert("xlt", "application", "vnd.ms-excel", "R.drawable.mimetype_msexcel_normal");
        mimetypeDAO.insert("xltx", "application", "vnd.openxmlformats-officedocument.spreadsheetml.template", "R.drawable.mimetype_msexcel_normal");
        mimetypeDAO.insert("xm", "audio", "xm", "R.drawable.mimetype_xml_normal");
        mimetypeDAO.insert("xml", "text", "xml", "R.drawable.mimetype_xml_normal");
        mimetypeDAO.insert("xpm", "image", "xpm", "R.drawable.mimetype_image_normal");
        // No extension repeats in this list; adding one that is already present would violate the
        // UNIQUE constraint on extension.
        mimetypeDAO.insert("zip", "application", "zip", "R.drawable.mimetype_package_normal");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade whose target version is 1 drops and rebuilds the table, losing any rows
        // added after creation; for any other target the table and its rows stay unchanged.
        if (newVersion == 1) {
            Log.w(
                    "ServersSchema: ",
                    "Upgrading database from version "
                            + oldVersion
                            + " to " + newVersion
                            + ", which will destroy all old data"
            );
            db.execSQL(QUERY_TABLE_DROP);
            // Rebuilding reruns onCreate, so the table comes back with only the default entries
            // above.
            onCreate(db);
        }
    }
}
