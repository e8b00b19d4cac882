/*
 * Wraps the vehicle, corporate and tag DAOs from one greenDAO session and provides the app's
 * search, save and delete helpers for them. Text searches use SQL LIKE with the keyword wrapped in
 * %, so they match substrings. Plate number and VIN are matched against the uppercased keyword.
 * Vehicle saves upsert by key, while tag and corporate saves replace the whole table. Tag levels
 * are walked through TagLevel and CorpId, and vehicles are linked to a tag by TagId.
 */
package com.talmedor.anetu.common.util

import android.content.Context
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.CorporateDao
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.TagDao
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleDao
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

class DatabaseUtil(context: Context) {

    private var vehicleDao: VehicleDao
    private var corporateDao: CorporateDao
    private var tagDao: TagDao

    init {
        // A new MyDbHelper is built for each DatabaseUtil, and all three DAOs come from that one
        // session.
        val daoSession = MyDbHelper(context.applicationContext).daoSession
        vehicleDao = daoSession.vehicleDao
        corporateDao = daoSession.corporateDao
        tagDao = daoSession.tagDao
    }

    fun queryVehicleByOwnerName(ownerName: String): MutableList<Vehicle>{
        return vehicleDao.queryBuilder().where(VehicleDao.Properties.OwnerName.like("%$ownerName%")).list()
    }

    fun queryVehicleByOwnerOrPlateNumber(key: String): MutableList<Vehicle> {
        // Owner name is matched against the key as given, and plate number against its uppercased
        // form. A row matching either one is returned.
        return vehicleDao.queryBuilder().whereOr(VehicleDao.Properties.OwnerName.like("%$key%"),
            VehicleDao.Properties.PlateNumber.like("%${key.toUpperCase()}%")).list()
    }

    fun queryCorporateByName(corporateName: String): MutableList<Corporate> {
        return corporateDao.queryBuilder().where(CorporateDao.Properties.Name.like("%$corporateName%")).list()
    }

    fun getVehiclesCount() = vehicleDao.count().toInt()

    fun addNewVehicle(vehicle: Vehicle) = vehicleDao.insertOrReplaceInTx(vehicle)

    fun addNewVehicles(vehicles: List<Vehicle>) = vehicleDao.insertOrReplaceInTx(vehicles)

    fun saveVehicles(vehicles: List<Vehicle>) = vehicleDao.insertOrReplaceInTx(vehicles)

    fun saveTags(tags: List<Tag>) {
        // Clearing first means any tag not in the list is removed, so the table ends up holding
        // exactly the given tags. An empty list leaves it empty.
        tagDao.deleteAll()
        tagDao.insertOrReplaceInTx(tags)
    }

    fun saveCorporates(list: List<Corporate>) {
        corporateDao.deleteAll()
        corporateDao.insertOrReplaceInTx(list)
    }

    fun queryAllCorporates(): MutableList<Corporate> = corporateDao.loadAll()

    /**
     * Tags whose TagNamePath is exactly "|" are left out of the result.
     */
    fun queryAllTags(corpId: Number): MutableList<Tag> = tagDao.queryBuilder()
        .where(TagDao.Properties.CorpId.eq(corpId), TagDao.Properties.TagNamePath.notEq("|"))
        .list()

    fun isCurrentLevelTagEmpty(tag: Tag): Boolean =
        vehicleDao.queryBuilder().where(VehicleDao.Properties.TagId.eq(tag.id)).limit(1).unique() == null

    fun queryVehicle(keyword: String, skip: Int? = null, limit: Int? = null): List<Vehicle>{
        val vehicleQueryBuilder: QueryBuilder<Vehicle>
        if (keyword.isNotEmpty()) vehicleQueryBuilder = vehicleDao.queryBuilder().where(queryVehicleCondition(keyword))
        else vehicleQueryBuilder = vehicleDao.queryBuilder()

        // Paging applies only when both values are given. If either is null, all matches are
        // returned.
        if (limit != null && skip != null) vehicleQueryBuilder.limit(limit).offset(skip)

        return vehicleQueryBuilder.list()
    }

    private fun queryVehicleCondition(keyword: String): WhereCondition {
        return vehicleDao.queryBuilder().or(
            VehicleDao.Properties.PlateNumber.like("%$keyword%"),
            VehicleDao.Properties.Vin.like("%${keyword.toUpperCase()}%"),
            VehicleDao.Properties.OwnerName.like("%$keyword%"))
    }

    // Ids are queried in chunks of 800 to stay below SQLite's bound-parameter limit
    fun existVehicleInIds(vids: List<Long>): Boolean {
        // Chunk bounds come from the index. For example, 1700 ids give index 0..2, so the slices
        // are [0,800), [800,1600) and [1600,1700). The loop returns as soon as one slice has a
        // match.
        if (vids.size > 800) {
            for (index in 0..vids.size / 800) {
                if (countVehicleByIds(vids.subList(
                        index * 800,
                        Math.min((index + 1) * 800, vids.size)
                    )) > 0L
                ) {
                    return true
                }
            }
        } else {
            // Lists of 800 ids or fewer, including an empty list, are counted in one query.
            if (countVehicleByIds(vids) > 0L) {
                return true
            }
        }
        return false
    }

    private fun countVehicleByIds(vids: List<Long>): Long {
        return vehicleDao.queryBuilder().where(VehicleDao.Properties.Id.`in`(vids)).count()
    }

    fun queryVehicleByIds(vids: Collection<Long>): MutableList<Vehicle> =
        vehicleDao.queryBuilder().where(VehicleDao.Properties.Id.`in`(vids)).list()

    fun queryVehicleById(vid: Long) = vehicleDao.queryBuilder().where(VehicleDao.Properties.Id.eq(vid)).unique()

    fun queryVehicle(tag: Tag, corpId: Number? = null): MutableList<Vehicle>{
        val query =
            if (!tag.isRoot) vehicleDao.queryBuilder().where(VehicleDao.Properties.TagId.eq(tag.id))
            else vehicleDao.queryBuilder().where(VehicleDao.Properties.CorporateId.eq(corpId), VehicleDao.Properties.TagId.isNull)
        return query.list()
    }

    fun queryAllTags(): MutableList<Tag> {
        val query = tagDao.queryBuilder()
        return query.list()
    }

    fun queryTag(tag: Tag?, corpId: Number? = null): MutableList<Tag> {
        // A null tag is treated as level 0, so it yields the level-1 tags of corpId. When a tag is
        // given, its own corpId is used instead of the argument.
        val level = tag?.tagLevel ?: 0
        val query = tagDao.queryBuilder().where(TagDao.Properties.CorpId.eq(tag?.corpId ?: corpId),
            TagDao.Properties.TagLevel.eq(level +1))
        return query.list()
    }

    fun queryVehicle(vehicleIds: List<Long>, keyword: String): List<Vehicle> {
        return when {
            // The keyword's OR condition is ANDed with the id filter.
            keyword.isNotEmpty() -> vehicleDao.queryBuilder().where(
                VehicleDao.Properties.Id.`in`(vehicleIds), queryVehicleCondition(keyword)
            ).list()
            else -> vehicleDao.queryBuilder().where(VehicleDao.Properties.Id.`in`(vehicleIds)).list()
        }
    }

    fun clearDeletedCustomerDevices(vids: Collection<Long>) {
        // Removes vehicles of type -1 whose ids are absent from vids. Entities already loaded in
        // the DAO's identity scope are not detached.
        vehicleDao.queryBuilder()
            .where(VehicleDao.Properties.VehicleType.eq(-1), VehicleDao.Properties.Id.notIn(vids))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    fun deleteVehicles(ids: List<Long>) {
        // All keys are deleted in a single transaction.
        vehicleDao.deleteByKeyInTx(ids)
    }

    fun clearVehicles() {
        vehicleDao.deleteAll()
    }

    fun clearUserData() {
        // Every row in the three tables is removed.
        vehicleDao.deleteAll()
        tagDao.deleteAll()
        corporateDao.deleteAll()
    }

}
