/*
 * greenDAO access object that stores Tag in the SQLite table TAG with six columns, keyed by id in
 * _id. One column order ties together the Properties ordinals, createTable, the 1-based bind
 * positions in bindValues and the 0-based cursor offsets in readEntity, so adding or moving a
 * column means changing all of them together. On insert with a null id SQLite picks the row id,
 * and updateKeyAfterInsert writes it back into the entity.
 */
package com.talmedor.anetu.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TAG".
 */
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal matches the column's position in createTable and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentTagId = new Property(1, int.class, "parentTagId", false, "PARENT_TAG_ID");
        public final static Property CorpId = new Property(2, int.class, "corpId", false, "CORP_ID");
        public final static Property TagLevel = new Property(3, int.class, "tagLevel", false, "TAG_LEVEL");
        public final static Property IdPath = new Property(4, String.class, "idPath", false, "ID_PATH");
        public final static Property TagNamePath = new Property(5, String.class, "tagNamePath", false, "TAG_NAME_PATH");
    }


    public TagDao(DaoConfig config) {
        super(config);
    }

    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY makes it the SQLite row id, so a null id on insert gets a
        // generated value; the three int fields are NOT NULL because they are Java primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARENT_TAG_ID\" INTEGER NOT NULL ," + // 1: parentTagId
                "\"CORP_ID\" INTEGER NOT NULL ," + // 2: corpId
                "\"TAG_LEVEL\" INTEGER NOT NULL ," + // 3: tagLevel
                "\"ID_PATH\" TEXT," + // 4: idPath
                "\"TAG_NAME_PATH\" TEXT);"); // 5: tagNamePath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        // Statements are reused between entities and null fields below are skipped rather than
        // bound, so clearing first leaves those parameters NULL instead of carrying the previous
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive ints are always bound; only id and the two strings can stay unbound.
        stmt.bindLong(2, entity.getParentTagId());
        stmt.bindLong(3, entity.getCorpId());
        stmt.bindLong(4, entity.getTagLevel());

        String idPath = entity.getIdPath();
        if (idPath != null) {
            stmt.bindString(5, idPath);
        }

        String tagNamePath = entity.getTagNamePath();
        if (tagNamePath != null) {
            stmt.bindString(6, tagNamePath);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement; the two must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentTagId());
        stmt.bindLong(3, entity.getCorpId());
        stmt.bindLong(4, entity.getTagLevel());

        String idPath = entity.getIdPath();
        if (idPath != null) {
            stmt.bindString(5, idPath);
        }

        String tagNamePath = entity.getTagNamePath();
        if (tagNamePath != null) {
            stmt.bindString(6, tagNamePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, e.g. offset 3 reads id from
        // column 3 and tagNamePath from column 8; int columns are read directly because the table
        // forbids NULL there.
        Tag entity = new Tag( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // parentTagId
                cursor.getInt(offset + 2), // corpId
                cursor.getInt(offset + 3), // tagLevel
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // tagNamePath
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Refreshes an existing instance in place, with the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentTagId(cursor.getInt(offset + 1));
        entity.setCorpId(cursor.getInt(offset + 2));
        entity.setTagLevel(cursor.getInt(offset + 3));
        entity.setIdPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTagNamePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Tag entity, long rowId) {
        // Stores the SQLite row id as the tag id so later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tag entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tag entity) {
        // Unlike getKey, this does not check for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this entity rather than treat it as insert-only.
        return true;
    }

}
