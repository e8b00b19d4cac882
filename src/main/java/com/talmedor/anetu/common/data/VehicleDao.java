/*
 * Maps Vehicle entities to rows of the VEHICLE SQLite table through greenDAO's AbstractDao, keyed
 * by a Long held in the _id column. The static createTable and dropTable build and remove the
 * eight-column schema. Each bindValues overload writes an entity into an insert or update
 * statement, and readKey and the two readEntity methods turn cursor rows back into keys and
 * entities. One column order is shared by the Properties ordinals, the CREATE TABLE text, the
 * 1-based bind indexes and the cursor offsets, so a change to any of them must be made in all
 * four.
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
 * DAO for table "VEHICLE".
 */
public class VehicleDao extends AbstractDao<Vehicle, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VEHICLE";

    /**
     * Properties of entity Vehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and its cursor offset; its bind index
         * is the ordinal plus one. Only Id has the primary-key flag set, and it maps to the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a primitive int, so the column is NOT NULL and a null value can never be
         * bound.
         */
        public final static Property CorporateId = new Property(1, int.class, "corporateId", false, "CORPORATE_ID");
        public final static Property TagId = new Property(2, Integer.class, "tagId", false, "TAG_ID");
        public final static Property PlateNumber = new Property(3, String.class, "plateNumber", false, "PLATE_NUMBER");
        public final static Property Vin = new Property(4, String.class, "vin", false, "VIN");
        public final static Property OwnerName = new Property(5, String.class, "ownerName", false, "OWNER_NAME");
        public final static Property VehicleType = new Property(6, int.class, "vehicleType", false, "VEHICLE_TYPE");
        public final static Property PlatFlag = new Property(7, String.class, "platFlag", false, "PLAT_FLAG");
    }


    public VehicleDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement succeeds even when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the ordinals. For example, PLATE_NUMBER is the fourth
        // column, so it is ordinal 3, bind index 4 and cursor offset + 3.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CORPORATE_ID\" INTEGER NOT NULL ," + // 1: corporateId
                "\"TAG_ID\" INTEGER," + // 2: tagId
                "\"PLATE_NUMBER\" TEXT," + // 3: plateNumber
                "\"VIN\" TEXT," + // 4: vin
                "\"OWNER_NAME\" TEXT," + // 5: ownerName
                "\"VEHICLE_TYPE\" INTEGER NOT NULL ," + // 6: vehicleType
                "\"PLAT_FLAG\" TEXT);"); // 7: platFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vehicle entity) {
        // Statements are reused, and a null field below is skipped rather than bound. Clearing
        // first makes a skipped parameter NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, so SQLite picks a new rowid for the INTEGER PRIMARY KEY on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // corporateId and vehicleType are primitives and are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getCorporateId());
 
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
 
        String plateNumber = entity.getPlateNumber();
        if (plateNumber != null) {
            stmt.bindString(4, plateNumber);
        }
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(5, vin);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
        stmt.bindLong(7, entity.getVehicleType());
 
        String platFlag = entity.getPlatFlag();
        if (platFlag != null) {
            stmt.bindString(8, platFlag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vehicle entity) {
        // Same binding for Android's own SQLiteStatement. It must keep the same indexes and null
        // handling as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCorporateId());
 
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(3, tagId);
        }
 
        String plateNumber = entity.getPlateNumber();
        if (plateNumber != null) {
            stmt.bindString(4, plateNumber);
        }
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(5, vin);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
        stmt.bindLong(7, entity.getVehicleType());
 
        String platFlag = entity.getPlatFlag();
        if (platFlag != null) {
            stmt.bindString(8, platFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so other columns may come
        // before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vehicle readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor argument order. Only the nullable columns are checked
        // with isNull; the two NOT NULL int columns are read directly.
        Vehicle entity = new Vehicle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // corporateId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tagId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // plateNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ownerName
            cursor.getInt(offset + 6), // vehicleType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // platFlag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vehicle entity, int offset) {
        // Fills an existing instance with the same offsets as the constructor form, so the two
        // readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCorporateId(cursor.getInt(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPlateNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnerName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVehicleType(cursor.getInt(offset + 6));
        entity.setPlatFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Vehicle entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so it holds its key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vehicle entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Vehicle entity) {
        // Expects a non-null entity. An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows, not only insert new ones.
        return true;
    }
    
}
